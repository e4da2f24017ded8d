/*
 * Builds one search result from a data line, which the GeoLocation superclass parses into latitude
 * and longitude, and measures it against an origin point. The constructor stores the distance in
 * kilometres and miles, plus compass bearings in both directions. Results sort nearest first
 * through compareTo.
 */
package org.cydalor.offlinelocationfinder;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class LocationResult extends GeoLocation implements Comparable {
    double originLat;
    double originLng;
    double distanceKm;
    double distanceMiles;
    String bearing;
    String bearingToTarget;

    public LocationResult(String data, final double olat, final double olong) {
        super(data);
        originLat = olat;
        originLng = olong;
        // Bearing is taken from the result toward the origin; bearingToTarget is from the origin
        // toward the result.
        distanceKm = distanceBetween(latitude, longitude, olat, olong, 'K');
        distanceMiles = distanceBetween(latitude, longitude, olat, olong, 'M');
        bearing = bearingBetween(latitude, longitude, olat, olong);
        bearingToTarget = bearingBetween(olat, olong, latitude, longitude);

    }

    private static double degreesToRadians(final double deg) {
        return (deg * Math.PI) / 180.0;
    }

    private static double distanceBetween(final double lat1, final double lon1, final double lat2, final double lon2,
                                          final char unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(degreesToRadians(lat1)) * Math.sin(degreesToRadians(lat2)) + Math.cos(degreesToRadians(lat1))
                * Math.cos(degreesToRadians(lat2)) * Math.cos(degreesToRadians(theta));

        // Arc degrees times 60 gives nautical miles, and times 1.1515 gives statute miles. So one
        // degree of arc is about 69.09 miles, and 'K' turns that into about 111.19 km. 'M' leaves
        // the value in miles.
        dist = Math.acos(dist) * 180.0 / Math.PI * 60.0 * 1.1515;

        if (unit == 'K') {
            dist *= 1.609344;
        } else if (unit == 'N') {
            dist *= 0.8684;
        }
        return dist;
    }

    private static String bearingBetween(double lat1, double lon1, double lat2, double lon2) {

        double dLon = Math.toRadians(lon2 - lon1);

        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.toDegrees((Math.atan2(y, x)));
        // atan2 gives a value in (-180, 180]; adding 360 and taking the remainder maps it to [0,
        // 360).
        brng = (brng + 360) % 360;


        String[] bearings = new String[]{"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W",
                "WNW", "NW", "NNW", "N"};

        // Rounding to the nearest 22.5° sector can give 16, for example at 350°, since 350 / 22.5
        // is about 15.56. The seventeenth array entry maps that case back to "N".
        double temp = Math.round(brng / 22.5);
        if (temp < 0) {
            temp += 16;
        }
        String direction = bearings[(int) temp];
        return (new BigDecimal(brng).setScale(2, RoundingMode.HALF_UP)).doubleValue() + "\u00b0 " + direction;
    }

    @Override
    public final int compareTo(final Object o) {
        // The kilometre difference times 1000 is truncated to an int. Results less than one metre
        // apart compare as equal.
        return (int) (((distanceKm - ((LocationResult) o).distanceKm) * 1000));
    }

    @Override
    public final String toString() {
        return super.toString() +
                "Result{" +
                "olat=" + originLat +
                ", olng=" + originLng +
                ", distance=" + distanceKm +
                ", distanceMiles=" + distanceMiles +
                ", bearing='" + bearing + '\'' +
                ", bearingToGoTo='" + bearingToTarget + '\'' +
                '}';
    }


}
