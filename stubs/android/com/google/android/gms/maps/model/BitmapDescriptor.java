// Stand-in for Google Maps (no Play services here): a marker image, made by BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    /** 0 when made from a bitmap */
    final int resourceId;
    /** null when made from a resource */
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
