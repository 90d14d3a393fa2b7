// Stand-in for Google Maps (no Play services here): a line kept in its GoogleMap's list, drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final PolylineOptions options;
    private final List<Polyline> polylines;

    /** Made by GoogleMap.addPolyline; polylines is the map's list, which remove() takes it out of. */
    public Polyline(PolylineOptions options, List<Polyline> polylines) {
        this.options = options;
        this.polylines = polylines;
    }

    /** Whether it is still on its map. */
    public boolean isVisible() {
        return polylines.contains(this);
    }

    public void remove() {
        polylines.remove(this);
    }
}
