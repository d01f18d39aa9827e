/*
 * A Serializable holder for the type, source id, city, destination id and zone read by
 * PacketListDestinationActivity from its intent extra. All fields are set in the constructor and
 * only read after that.
 */
package com.talrilor.ticket.PacketDestination;

import java.io.Serializable;

public class PacketDestinationParams implements Serializable {

    private String type;
    private String sourceId;
    private String city;
    private String destinationId;
    private String zone;

    public PacketDestinationParams( String type, String sourceId, String city,
                                   String destinationId, String zone) {
        this.type = type;
        this.sourceId = sourceId;
        this.city = city;
        this.destinationId = destinationId;
        this.zone = zone;
    }

    public String getCity() {
        return this.city;
    }

    public String getType() {
        return this.type;
    }

    public String getZone() {
        return this.zone;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public String getDestinationId() {
        return this.destinationId;
    }
}
