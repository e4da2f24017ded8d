/*
 * Checks the static lookup tables directly, with no Android runtime. FeatureCodes turns class and
 * code letters into names and descriptions, RegionNames turns codes into province and region
 * names, and TileFiles builds an asset path from a coordinate. The asserts pin the fallbacks that
 * callers meet: an empty string for an unknown feature code or region, null for an unknown class,
 * and "Canada" for an unknown or empty province code.
 */
package org.cydalor.offlinelocationfinder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The tables behind a record's text: FeatureCodes, RegionNames and TileFiles. */
public class LookupTest {

    @Test
    public void featureCodes() {
        assertEquals("lake", FeatureCodes.getFeatureName("H", "LK"));
        assertEquals("a large inland body of standing water", FeatureCodes.getFeatureDescription("H", "LK"));
        // A known code can carry a single-space description, which differs from the empty string
        // returned for an unknown code.
        assertEquals(" ", FeatureCodes.getFeatureDescription("A", "PCL"));
        assertEquals("", FeatureCodes.getFeatureName("H", "NOPE"));
        assertEquals("", FeatureCodes.getFeatureDescription("H", "NOPE"));
        assertEquals("stream, lake, etc.", FeatureCodes.getClassDescription("H"));
        assertNull(FeatureCodes.getClassDescription("X"));
    }

    @Test
    public void regionNamesFallBack() {
        assertEquals("Ontario", RegionNames.getProvinceName("08"));
        assertEquals("Canada", RegionNames.getProvinceName("99"));
        assertEquals("Canada", RegionNames.getProvinceName(""));
        assertEquals("Greater Vancouver Regional District", RegionNames.getRegionName("02", "5915"));
        assertEquals("", RegionNames.getRegionName("02", "1"));
        assertEquals("", RegionNames.getRegionName("02", ""));
    }

    @Test
    public void tileFileNameTruncatesTowardZeroLatitudeFirst() {
        // Arguments go longitude first, yet the name puts latitude first. Both values truncate, so
        // 45.99 gives 45 and -73.99 gives -73, not -74.
        assertEquals("res/CA_45_-73.txt", TileFiles.tileFileName(-73.99, 45.99));
        // Truncation toward zero puts -0.5 and 0.5 into the same 0_0 tile.
        assertEquals("res/CA_0_0.txt", TileFiles.tileFileName(-0.5, 0.5));
    }
}
