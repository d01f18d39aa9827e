// Stands in for Google Play services (com.google.android.gms), which needs a device: only what the map screen calls.
package com.google.android.gms.maps.model;

import java.util.List;

/** An overlay on the stand-in map: it stays in the map's list until removed. */
public final class GroundOverlay {
    private final List<GroundOverlay> map;
    private LatLng position;
    private float width;

    public GroundOverlay(List<GroundOverlay> map, GroundOverlayOptions options) {
        this.map = map;
        this.position = options.position;
        this.width = options.width;
        map.add(this);
    }

    /**
     * Only the width changes; the Maps SDK also adapts the height to keep the image's aspect
     * ratio.
     */
    public void setDimensions(float width) {
        this.width = width;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        map.remove(this);
    }
}
