/*
 * Stand-in for Google Play services' Marker: a snapshot of its MarkerOptions. Equality is
 * identity, so it works as a map key as the real one does.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /** No info window is drawn, so there is nothing to hide. */
    public void hideInfoWindow() {
    }
}
