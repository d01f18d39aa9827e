/*
 * Serializable holder, passed as the ParamsDataIntent extra, for a service code, station codes,
 * date and time. The constructor sets every field and the getters only read them.
 */
package com.talrilor.ticket.InWayWaiting;

import java.io.Serializable;
import java.util.List;

public class InWayUserParams implements Serializable {
    private String serviceCode;
    private String date;
    private String time;

    public InWayUserParams(String serviceCode, List<String> stationCodes, String date, String time) {
        this.serviceCode = serviceCode;
        this.stationCodes = stationCodes;
        this.date = date;
        this.time = time;
    }
    public String getTime() {
        return time;
    }
    private List<String> stationCodes;

    public String getServiceCode() {
        return serviceCode;
    }

    public List<String> getStationCodes() {
        return stationCodes;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        // Only the service code is printed; station codes, date and time are left out.
        return "InWayUserParams [serviceCode=" + serviceCode + "   ]";
    }
}
