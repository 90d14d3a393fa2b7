// Stand-in for Google Maps (no Play services here): a marker kept in its GoogleMap's list, drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> markers;
    private LatLng position;
    private final String title;
    private float rotation;
    private boolean flat;
    private Object tag;

    /** Made by GoogleMap.addMarker; markers is the map's list, which remove() takes it out of. */
    public Marker(MarkerOptions options, List<Marker> markers) {
        this.markers = markers;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The stand-in shows no info window. */
    public void hideInfoWindow() {
    }

    public void remove() {
        markers.remove(this);
    }
}
