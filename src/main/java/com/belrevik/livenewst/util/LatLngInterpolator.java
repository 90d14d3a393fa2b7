package com.belrevik.livenewst.util;

import com.google.android.gms.maps.model.LatLng;

/** A point between a (fraction 0) and b (fraction 1). */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /** Along the great circle through a and b. */
    class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat1 = Math.toRadians(a.latitude);
            double lng1 = Math.toRadians(a.longitude);
            double lat2 = Math.toRadians(b.latitude);
            double lng2 = Math.toRadians(b.longitude);

            // angle between a and b seen from the earth's centre (haversine)
            double sinHalfLat = Math.sin((lat2 - lat1) / 2);
            double sinHalfLng = Math.sin((lng2 - lng1) / 2);
            double angle = 2 * Math.asin(Math.sqrt(sinHalfLat * sinHalfLat
                    + Math.cos(lat1) * Math.cos(lat2) * sinHalfLng * sinHalfLng));
            if (angle == 0) {
                return a;
            }

            // weights of a and b on the unit sphere
            double wa = Math.sin((1 - fraction) * angle) / Math.sin(angle);
            double wb = Math.sin(fraction * angle) / Math.sin(angle);
            double x = wa * Math.cos(lat1) * Math.cos(lng1) + wb * Math.cos(lat2) * Math.cos(lng2);
            double y = wa * Math.cos(lat1) * Math.sin(lng1) + wb * Math.cos(lat2) * Math.sin(lng2);
            double z = wa * Math.sin(lat1) + wb * Math.sin(lat2);

            return new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))),
                    Math.toDegrees(Math.atan2(y, x)));
        }
    }
}
