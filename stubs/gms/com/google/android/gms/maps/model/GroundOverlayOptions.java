// Stands in for Google Play services (com.google.android.gms), which needs a device: only what the map screen calls.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    LatLng position;
    float width, transparency;
    BitmapDescriptor image;

    /**
     * Any width is kept; the Maps SDK rejects a negative one.
     */
    public GroundOverlayOptions position(LatLng location, float width) {
        this.position = location;
        this.width = width;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }
}
