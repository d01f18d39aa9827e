/*
 * Carries one ticket search as a Serializable object: origin and destination names, travel date,
 * an HTML day label, two julian day numbers, eight on/off flags and three string lists for stops,
 * companies and car types. The eight flags have the same names as the ones TicketFilter holds.
 * Apart from updateSchedule, which moves the search to another day, the object is only read
 * through its getters.
 */
package com.talrilor.ticket.Service;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceParams implements Serializable {
    private String originName, destName, dateMove, dayLabelHtml;
    private boolean excludeSameRoute, onlyOpen, onlyActive, excludeFree, morningOnly, noonOnly, afternoonOnly, eveningOnly;
    /**
     * Both day numbers are set by the constructors; only julianDay is changed later, by
     * updateSchedule.
     */
    private long julianDay, baseJulianDay;
    private ArrayList<String> stops, companies, carTypes;

    /**
     * Starts a search with every flag false and all three lists empty but not null, so callers can
     * add to them through the getters.
     */
    public ServiceParams(String originName, String destName, String dateMove, String dayLabelHtml, long julianDay, long baseJulianDay) {
        this.dateMove = dateMove;
        this.destName = destName;
        this.originName = originName;
        this.dayLabelHtml = dayLabelHtml;
        this.baseJulianDay = baseJulianDay;
        this.julianDay = julianDay;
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
     * Stores the three lists as given, without copying, so later changes by the caller show in
     * this object, and a null list stays null.
     */
    public ServiceParams(String originName, String destName, String dateMove, String dayLabelHtml, long julianDay, long baseJulianDay, boolean excludeSameRoute, boolean onlyOpen, boolean onlyActive, boolean excludeFree, boolean morningOnly, boolean noonOnly, boolean afternoonOnly, boolean eveningOnly, ArrayList<String> stops, ArrayList<String> companies, ArrayList<String> carTypes) {
        this.dateMove = dateMove;
        this.destName = destName;
        this.originName = originName;
        this.dayLabelHtml = dayLabelHtml;
        this.baseJulianDay = baseJulianDay;
        this.julianDay = julianDay;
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

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public ArrayList<String> getStops() {
        return stops;
    }

    /**
     * Changes only the julianDay, date and dayLabelHtml. The route, flags and baseJulianDay stay as they are.
     */
    public void updateSchedule(long julianDay, String dateMove, String dayLabelHtml) {
        this.julianDay = julianDay;
        this.dateMove = dateMove;
        this.dayLabelHtml = dayLabelHtml;
    }

    public ArrayList<String> getCarTypes() {
        return carTypes;
    }

    public String getDateMove() {
        return dateMove;
    }

    public String getDayLabelHtml() {
        return dayLabelHtml;
    }

    public String getDestName() {
        return destName;
    }

    public long getJulianDay() {
        return julianDay;
    }

    public long getBaseJulianDay() {
        return baseJulianDay;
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
        // Only the route and the date are printed; the flags and lists are left out.
        return "ServiceParams [originName=" + originName + ", destName=" + destName + ", dateMove=" + dateMove + "]";
    }
}
