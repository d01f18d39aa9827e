/*
 * Serializable carrier of the source key that PacketListSourceActivity reads from its
 * ParamsDataIntent extra.
 */
package com.talrilor.ticket.PacketSource;

import java.io.Serializable;

public class PacketSourceParams implements Serializable {
    private String sourceKey;


    public PacketSourceParams(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }


}
