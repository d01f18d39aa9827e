/*
 * Carries the trip choices from the charter search screens into the user-info activity as a
 * serializable intent extra, exposing each choice through a getter. Counts, dates and codes are
 * all kept as Strings.
 */
package com.talrilor.ticket.CharterUserInfo;

import java.io.Serializable;

public class CharterUserParams implements Serializable {
    private String origin;
    private String destination;
    private String requestType;

    private String dateWent;
    private String returnDate;
    private String extraInfo;

    private String serviceType;
    private String sourceCity;
    private String tripType;
    private String travelClass;

    private String vehicleCount;
    private String vehicleType;

    private String stationCode;
    private String passengerCount;


    /**
     * Parameter order differs from field order, and every argument is a String, so a swapped pair
     * still compiles. Callers must follow this exact order. extraInfo must not be null, because
     * equalsIgnoreCase is called on it.
     */
    public CharterUserParams(String originName, String sourceCity, String destName,
                             String tripType, String dateWent, String returnDate,
                             String vehicleType, String travelClass, String vehicleCount,
                             String serviceType, String passengerCount, String stationCode, String extraInfo, String requestType) {
        this.origin = originName;
        this.destination = destName;
        this.dateWent = dateWent;
        this.travelClass = travelClass;
        this.sourceCity = sourceCity;
        this.tripType = tripType;
        this.returnDate = returnDate;
        this.vehicleType = vehicleType;
        this.vehicleCount = vehicleCount;
        this.serviceType = serviceType;
        this.passengerCount = passengerCount;
        // "none" in any letter case becomes an empty string; any other value is stored unchanged.
        this.extraInfo = extraInfo.equalsIgnoreCase("none") ? "" : extraInfo;
        this.stationCode = stationCode;
        this.requestType = requestType;
    }

    public String getDateWent() {
        return dateWent;
    }

    public String getTripType() {
        return tripType;
    }

    public String getDestination() {
        return destination;
    }

    public String getSourceCity() {
        return sourceCity;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPassengerCount() {
        return passengerCount;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getVehicleCount() {
        return vehicleCount;
    }

    public String getTravelClass() {
        return travelClass;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    @Override
    public String toString() {
        // Prints only some fields: source city, trip type, travel class, station code, extra info
        // and request type are left out.
        return "CharterUserParams [" +
                "originName=" + origin +
                " ," + "destName=" + destination +
                "  ," + "dateWent=" + dateWent +
                "  ," + "returnDate=" + returnDate +
                "  ," + "serviceType=" + serviceType +
                "  ," + "passengerCount=" + passengerCount +
                " ," + "vehicleType=" + vehicleType +
                " ," + "vehicleCount=" + vehicleCount +
                " ]";
    }
}
