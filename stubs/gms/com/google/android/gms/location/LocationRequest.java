// Stands in for Google Play services (com.google.android.gms), which needs a device: only what the map screen calls.
package com.google.android.gms.location;

public class LocationRequest {
    private int priority;
    private long interval, fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }
}
