// Stands in for Google Play services (com.google.android.gms), which needs a device: only what the map screen calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    /**
     * A null position is kept; the Maps SDK throws, since a marker needs a position.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
