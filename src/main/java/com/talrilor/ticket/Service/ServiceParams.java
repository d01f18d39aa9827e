package com.talrilor.ticket.Service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so it can travel between screens. The short constructor starts with every flag
 * false and with empty lists.
 */
public class ServiceParams implements Serializable {
    private String originName, destName, dateMove, time;
    private boolean excludeSameRoute, onlyOpen, onlyActive, excludeFree, morningOnly, noonOnly, afternoonOnly, eveningOnly;
    private long price, timestamp;
    private ArrayList<String> stops, companies, carTypes;

    public ServiceParams(String originName, String destName, String dateMove, String time, long price, long timestamp) {
        this.dateMove = dateMove;
        this.destName = destName;
        this.originName = originName;
        this.time = time;
        this.timestamp = timestamp;
        this.price = price;
        this.excludeSameRoute = false;
        this.onlyOpen = false;
        this.onlyActive = false;
        this.excludeFree = false;
        this.morningOnly = false;
        this.noonOnly = false;
        this.afternoonOnly = false;
        this.eveningOnly = false;
        this.stops = new ArrayList<>();
        this.companies = new ArrayList<>();
        this.carTypes = new ArrayList<>();
    }

    /**
     * The lists are stored as given, not copied, so later changes by the caller are visible here.
     * Null lists are stored as null.
     */
    public ServiceParams(String originName, String destName, String dateMove, String time, long price, long timestamp, boolean excludeSameRoute, boolean onlyOpen, boolean onlyActive, boolean excludeFree, boolean morningOnly, boolean noonOnly, boolean afternoonOnly, boolean eveningOnly, ArrayList<String> stops, ArrayList<String> companies, ArrayList<String> carTypes) {
        this.dateMove = dateMove;
        this.destName = destName;
        this.originName = originName;
        this.time = time;
        this.timestamp = timestamp;
        this.price = price;
        this.excludeSameRoute = excludeSameRoute;
        this.onlyOpen = onlyOpen;
        this.onlyActive = onlyActive;
        this.excludeFree = excludeFree;
        this.morningOnly = morningOnly;
        this.noonOnly = noonOnly;
        this.afternoonOnly = afternoonOnly;
        this.eveningOnly = eveningOnly;
        this.stops = stops;
        this.companies = companies;
        this.carTypes = carTypes;
    }

    public ArrayList<String> getStops() {
        return stops;
    }

    /**
     * Changes only the price, date and time. The route, flags and timestamp stay as they are.
     */
    public void updateSchedule(long price, String dateMove, String time) {
        this.price = price;
        this.dateMove = dateMove;
        this.time = time;
    }

    public ArrayList<String> getCarTypes() {
        return carTypes;
    }

    public String getDateMove() {
        return dateMove;
    }

    public String getTime() {
        return time;
    }

    public String getDestName() {
        return destName;
    }

    public long getPrice() {
        return price;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getOriginName() {
        return originName;
    }

    public ArrayList<String> getCompanies() {
        return companies;
    }

    public boolean isOnlyOpen() {
        return onlyOpen;
    }

    public boolean isExcludeSameRoute() {
        return excludeSameRoute;
    }

    public boolean isOnlyActive() {
        return onlyActive;
    }

    public boolean isExcludeFree() {
        return excludeFree;
    }

    public boolean isAfternoonOnly() {
        return afternoonOnly;
    }

    public boolean isMorningOnly() {
        return morningOnly;
    }

    public boolean isEveningOnly() {
        return eveningOnly;
    }

    public boolean isNoonOnly() {
        return noonOnly;
    }

    @Override
    public String toString() {
        return "ServiceParams [originName=" + originName + ", destName=" + destName + ", dateMove=" + dateMove + "]";
    }
}
