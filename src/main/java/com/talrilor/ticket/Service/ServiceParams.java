package com.talrilor.ticket.Service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so it can travel between screens. The short constructor starts with every flag
 * false and with empty lists.
 */
public class ServiceParams implements Serializable {
    private String originName, destName, dateMove, time;
    private boolean direct, sleeper, vipSeat, womenOnly, smoking, wifi, airConditioned, refundable;
    private long price, timestamp;
    private ArrayList<String> stops, companies, carTypes;

    public ServiceParams(String originName, String destName, String dateMove, String time, long price, long timestamp) {
        this.dateMove = dateMove;
        this.destName = destName;
        this.originName = originName;
        this.time = time;
        this.timestamp = timestamp;
        this.price = price;
        this.direct = false;
        this.sleeper = false;
        this.vipSeat = false;
        this.womenOnly = false;
        this.smoking = false;
        this.wifi = false;
        this.airConditioned = false;
        this.refundable = false;
        this.stops = new ArrayList<>();
        this.companies = new ArrayList<>();
        this.carTypes = new ArrayList<>();
    }

    /**
     * The lists are stored as given, not copied, so later changes by the caller are visible here.
     * Null lists are stored as null.
     */
    public ServiceParams(String originName, String destName, String dateMove, String time, long price, long timestamp, boolean direct, boolean sleeper, boolean vipSeat, boolean womenOnly, boolean smoking, boolean wifi, boolean airConditioned, boolean refundable, ArrayList<String> stops, ArrayList<String> companies, ArrayList<String> carTypes) {
        this.dateMove = dateMove;
        this.destName = destName;
        this.originName = originName;
        this.time = time;
        this.timestamp = timestamp;
        this.price = price;
        this.direct = direct;
        this.sleeper = sleeper;
        this.vipSeat = vipSeat;
        this.womenOnly = womenOnly;
        this.smoking = smoking;
        this.wifi = wifi;
        this.airConditioned = airConditioned;
        this.refundable = refundable;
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

    public boolean isSleeper() {
        return sleeper;
    }

    public boolean isDirect() {
        return direct;
    }

    public boolean isVipSeat() {
        return vipSeat;
    }

    public boolean isWomenOnly() {
        return womenOnly;
    }

    public boolean isAirConditioned() {
        return airConditioned;
    }

    public boolean isSmoking() {
        return smoking;
    }

    public boolean isRefundable() {
        return refundable;
    }

    public boolean isWifi() {
        return wifi;
    }

    @Override
    public String toString() {
        return "ServiceParams [originName=" + originName + ", destName=" + destName + ", dateMove=" + dateMove + "]";
    }
}
