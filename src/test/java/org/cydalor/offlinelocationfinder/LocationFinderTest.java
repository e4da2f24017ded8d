/*
 * Runs LocationFinder.findNearby against the bundled tiles under Robolectric, which supplies the
 * application context the lookup reads its assets from. One test checks each of four points: at
 * least five results, no repeated text and non-decreasing distance. Another checks that the
 * nearest place is still found when the default locale writes numbers with a decimal comma. A
 * third checks that a point outside Canada yields an empty Vector.
 */
package org.cydalor.offlinelocationfinder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** LocationFinder.findNearby over the tiles shipped in the assets. */
@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {

    /**
     * Caps each test at 20 seconds, so a lookup that loops or reads far too much fails instead of
     * hanging the build.
     */
    @Rule
    public final Timeout timeout = Timeout.seconds(20);

    private static Vector<LocationResult> find(double lat, double lon) throws Exception {
        // Argument order as ScrollingActivity passes it.
        return LocationFinder.findNearby(lat, lon, RuntimeEnvironment.getApplication());
    }

    @Test
    public void findsPlacesNearEachCityNearestFirstEachOnce() throws Exception {
        // The three city centres, then a point by Bowen Island, where the first pass finds too few
        // lines and the second matches the island again.
        double[][] centres = {{45.5017, -73.5673}, {43.6532, -79.3832}, {49.2827, -123.1207}, {49.33, -123.33}};
        for (double[] centre : centres) {
            Vector<LocationResult> results = find(centre[0], centre[1]);
            // Fewer than five results for any of the points fails the test, the island point
            // included.
            assertTrue(results.size() >= 5);
            Set<String> lines = new HashSet<>();
            for (int i = 0; i < results.size(); i++) {
                // Set.add returns false on a repeat, so two results with the same toString text
                // fail here.
                assertTrue(lines.add(results.get(i).toString()));
                // Pairwise order check with 0.001 km of slack: 0.9275 after 0.9280 still passes,
                // since 0.9280 <= 0.9285.
                if (i > 0) assertTrue(results.get(i - 1).distanceKm <= results.get(i).distanceKm + 0.001);
            }
        }
        // An ordered, duplicate-free list can still start with the wrong place, so the first entry
        // is pinned as well.
        assertEquals("Basilique Notre-Dame", find(45.5017, -73.5673).get(0).name);
    }

    @Test
    public void findsPlacesWhereTheLocaleWritesADecimalComma() throws Exception {
        // The old default is saved and restored in finally, so later tests in the same JVM never
        // run under the French format, even when the assertion fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals("Basilique Notre-Dame", find(45.5017, -73.5673).get(0).name);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void returnsNothingOutsideCanada() throws Exception {
        // An empty result is expected here, not an exception.
        assertEquals(0, find(48.8566, 2.3522).size());
    }
}
