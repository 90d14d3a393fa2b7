/*
 * Slides a map marker to a new position by re-posting a frame task on the main looper until the
 * time fraction reaches one.
 */
package com.belrevik.livenewst.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MarkerAnimation {

    /** Moves the marker from where it is to finalPosition along the interpolator in duration ms. */
    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition,
            final LatLngInterpolator latLngInterpolator, final long duration) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fraction of duration elapsed, capped at 1: with 500 ms and 250 ms gone, t is
                // 0.5; the cap makes the last frame land on finalPosition.
                float t = Math.min(1f, (float) (SystemClock.uptimeMillis() - start) / duration);
                marker.setPosition(latLngInterpolator.interpolate(t, startPosition, finalPosition));
                if (t < 1f) {
                    // Next frame in 16 ms.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
}
