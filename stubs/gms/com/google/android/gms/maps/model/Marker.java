// Stands in for Google Play services (com.google.android.gms), which needs a device: only what the map screen calls.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on the stand-in map: it stays in the map's list until removed. */
public final class Marker {
    private final List<Marker> map;
    final LatLng position;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }
}
