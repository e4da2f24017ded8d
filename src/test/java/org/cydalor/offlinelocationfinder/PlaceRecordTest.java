/*
 * Builds tab-separated place records by hand and checks what GeoLocation and LocationResult derive
 * from them. The record helper sets only the coordinates and keeps the class, code, country and
 * admin columns fixed. The tests check that those codes come back as readable text, that a short
 * or non-numeric line is refused, and that distance and both bearings come out right from a
 * reference point.
 */
package org.cydalor.offlinelocationfinder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** GeoLocation's parse of one record and LocationResult's distance and bearings. */
public class PlaceRecordTest {

    /**
     * Latitude and longitude go into the fifth and sixth tab-separated fields. The fixed columns
     * after them hold the codes that the readable class, code, province and region come from.
     */
    private static String record(double lat, double lon) {
        return "6077243\tMontréal\tMontreal\tMontreal\t" + lat + "\t" + lon
                + "\tP\tPPLA2\tCA\t\t10\t06\t\t\t1600000\t\t\tAmerica/Toronto\t2026-12-16";
    }

    @Test
    public void parsesOneRecord() {
        GeoLocation place = new GeoLocation(record(45.50884, -73.58781));
        assertEquals("Montréal", place.name);
        assertEquals(45.50884, place.latitude, 0);
        assertEquals(-73.58781, place.longitude, 0);
        assertEquals("city, village, etc.", place.featureClass);
        assertEquals("seat of a second-order administrative division", place.featureCode);
        assertEquals("Quebec", place.province);
        assertEquals("Montréal", place.region);
        assertEquals("2026-12-16", place.modificationDate);
        // Changing the class as well as the code gives a different featureCode: A with ADM1 reads
        // as a first-order division.
        assertEquals("first-order administrative division", new GeoLocation(record(46, -72).replace("P\tPPLA2", "A\tADM1")).featureCode);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesABrokenLine() {
        // Five fields with a non-numeric latitude must throw IllegalArgumentException rather than
        // build a partial record.
        new GeoLocation("42\tNowhere\tNowhere\t\tnorth");
    }

    @Test
    public void measuresOneDegreeOfLatitude() {
        // The place is one degree north of the reference on the same meridian. That gives 111.19
        // km, and 111.19 / 1.609344 gives 69.09 miles.
        LocationResult north = new LocationResult(record(46, -73), 45, -73);
        assertEquals(111.19, north.distanceKm, 0.01);
        assertEquals(69.09, north.distanceMiles, 0.01);
        // bearingToTarget points from the reference to the place, here due north. bearing is the
        // reverse direction.
        assertEquals("0.0° N", north.bearingToTarget);
        assertEquals("180.0° S", north.bearing);
    }

    @Test
    public void bearingsNear360WrapToNorth() {
        // The place lies just west of north, so the forward bearing is just under 360 and its
        // label wraps to N. The reverse, 171.95, is not 352.09 - 180, because great-circle
        // bearings change along the path.
        LocationResult result = new LocationResult(record(46, -73.2), 45, -73);
        assertEquals("352.09° N", result.bearingToTarget);
        assertEquals("171.95° S", result.bearing);
    }
}
