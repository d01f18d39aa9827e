package com.talrilor.ticket.PacketRequestUser;

import java.io.Serializable;

/**
 * Passed from the destination list to the box screen as the "ParamsDataIntent" extra, in the
 * order PacketListDestinationActivity builds it. The later screens read originName as the order
 * type, destinationName as the source address id and addressId as the destination address id; the
 * city ids fill the local Boxes table and the codes (terminal ids) go to the server.
 */
public class PacketRequestParams implements Serializable {

    /**
     * All fields are set once in the constructor; none has a setter.
     */
    private String originName;
    private String destinationName;
    private String originCityId;
    private String addressId;
    private String destinationCityId;
    private String originCode;
    private String destinationCode;

    /**
     * Arguments are positional and addressId sits between the two city ids, so callers must follow
     * this exact order; swapping two strings still compiles.
     */
    public PacketRequestParams(String originName, String destinationName, String originCityId, String addressId,
                               String destinationCityId, String originCode, String destinationCode) {
        this.originName = originName;
        this.destinationName = destinationName;
        this.originCityId = originCityId;
        this.addressId = addressId;
        this.destinationCityId = destinationCityId;
        this.originCode = originCode;
        this.destinationCode = destinationCode;
    }

    public String getOriginName() {
        return originName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getOriginCityId() {
        return originCityId;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getDestinationCityId() {
        return destinationCityId;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }
}
