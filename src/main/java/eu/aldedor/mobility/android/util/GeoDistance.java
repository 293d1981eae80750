/*
 * Computes great-circle distances with the haversine formula, either from raw degrees or from two
 * Locations, and also a signed change of heading across three Locations. The unit string only
 * picks the sphere radius, so each distance comes out in that unit.
 */
package eu.aldedor.mobility.android.util;

import android.location.Location;

public class GeoDistance {

    public static float toRadians(double degrees) {
        return (float) (degrees * Math.PI / 180);
    }

    public static double haversineDistance(double originLat, double originLon, double destinationLat, double destinationLon, String dimension) {
        // An unknown unit string keeps this kilometre radius, and a null one throws
        // NullPointerException.
        double radius = 6372; // default km
        if (dimension.equals("km")) {
            radius = 6372;
        } else if (dimension.equals("miles")) {
            radius = 3963;
        } else if (dimension.equals("meters")) {
            radius = 6378000;
        } else if (dimension.equals("feet")) {
            radius = 20925525;
        }
        double latDif = (destinationLat - originLat) * (Math.PI / 180);
        double lonDif = (destinationLon - originLon) * (Math.PI / 180);

        originLat = originLat * (Math.PI / 180);
        destinationLat = destinationLat * (Math.PI / 180);

        double a = Math.sin(latDif / 2) * Math.sin(latDif / 2) +
                Math.sin(lonDif / 2) * Math.sin(lonDif / 2) * Math.cos(originLat) * Math.cos(destinationLat);

        // Example: one degree of latitude along a meridian gives latDif ≈ 0.017453, a ≈ 7.6e-5 and
        // c ≈ 0.017453, so in km the result is about 111.2.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return radius * c;
    }

    /**
     * Each atan2 gives a heading in degrees, counterclockwise from east, treating latitude and
     * longitude as flat y and x. The two 360 terms cancel, leaving heading a→b minus heading b→c;
     * for example, east then north gives 0 − 90 = −90.
     */
    public static double turnAngle(Location a, Location b, Location c) {
        return 360 + Math.atan2((b.getLatitude() - a.getLatitude()), (b.getLongitude() - a.getLongitude()))
                * (180 / Math.PI)
                - (360 + Math.atan2((c.getLatitude() - b.getLatitude()), (c.getLongitude() - b.getLongitude()))
                * (180 / Math.PI));
    }

    /**
     * Runs the same haversine steps as haversineDistance, with the coordinates read from the two
     * Locations.
     */
    public static double distanceBetween(Location locationA, Location locationB, String dimension) {
        double radius = 6372; // default km
        if (dimension.equals("km")) {
            radius = 6372;
        } else if (dimension.equals("miles")) {
            radius = 3963;
        } else if (dimension.equals("meters")) {
            radius = 6378000;
        } else if (dimension.equals("feet")) {
            radius = 20925525;
        }
        double dLat = (locationB.getLatitude() - locationA.getLatitude()) * (Math.PI / 180);
        double dLon = (locationB.getLongitude() - locationA.getLongitude()) * (Math.PI / 180);

        double latFrom = locationA.getLatitude() * (Math.PI / 180);
        double latTo = locationB.getLatitude() * (Math.PI / 180);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(latFrom) * Math.cos(latTo);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return radius * c;
    }

}
