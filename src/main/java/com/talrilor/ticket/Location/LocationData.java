package com.talrilor.ticket.Location;

import java.io.Serializable;

/**
 * A map point as text, passed to the map screen and back under "ParamsDataIntent"; source tells
 * whether it is the sender's point or the receiver's.
 */
public class LocationData implements Serializable {
    /**
     * Coordinates stay as the caller's strings; this class never parses them.
     */
    private String latitude, longitude;
    private boolean source;

    /**
     * Fixed once built; there are no setters.
     */
    public LocationData(String latitude, String longitude, boolean source) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.source = source;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isSource() {
        return source;
    }
}
