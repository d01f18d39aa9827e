/*
 * Serializable holder of one trip's details, passed between screens as an intent extra and read
 * through plain getters.
 */
package com.talrilor.ticket.Seat;

import java.io.Serializable;
import java.util.ArrayList;

public class SeatParams implements Serializable {
    private String serviceCode;
    private String moveDate;
    private String companyName;
    private String moveTime;
    private String originName;
    private String destName;
    /**
     * Passed on unchanged to the user-info params. The constructor keeps the given list object
     * itself.
     */
    private ArrayList<String> chairList;
    /**
     * Holds markup, not plain text, because it is inserted into the HTML that bindTripInfo
     * renders.
     */
    private String dateLabelHtml;
    /**
     * Kept as text; SeatActivity parses it with Double.parseDouble to total the fare.
     */
    private String price;
    private String baseCompany;
    private String destCode;
    private String originCode;
    /**
     * Read through isRoundTrip and forwarded to the user-info params.
     */
    private boolean roundTrip;

    /**
     * carType, originalPrice and cancellationTime are accepted but never stored. dateMove and timeMove are
     * stored as moveDate and moveTime.
     */
    public SeatParams(String serviceCode,
                      String originName,
                      String destName,
                      String dateMove,
                      String companyName,
                      String timeMove,
                      String dateLabelHtml,
                      String price,
                      String carType,
                      String originalPrice,
                      String baseCompany,
                      String cancellationTime,
                      String originCode,
                      String destCode,
                      boolean isRoundTrip,
                      ArrayList<String> chairList) {
        // Almost all arguments are Strings taken in a fixed order, so a caller that swaps two of
        // them still compiles and silently stores wrong values.
        this.chairList = chairList;
        this.roundTrip = isRoundTrip;
        this.originCode = originCode;
        this.destCode=destCode;
        this.serviceCode = serviceCode;
        this.dateLabelHtml = dateLabelHtml;
        this.originName = originName;
        this.destName = destName;
        this.moveDate = dateMove;
        this.companyName = companyName;
        this.moveTime = timeMove;
        this.price = price;
        this.baseCompany = baseCompany;
    }

    public String getBaseCompany() {
        return baseCompany;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMoveDate() {
        return moveDate;
    }

    public String getDateLabelHtml() {
        return dateLabelHtml;
    }

    public String getDestCode() {
        return destCode;
    }

    public String getDestName() {
        return destName;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getOriginName() {
        return originName;
    }

    public String getPrice() {
        return price;
    }

    public ArrayList<String> getChairList() {
        return chairList;
    }

    public String getServiceCode() { return serviceCode; }

    public String getMoveTime() { return moveTime; }

    public boolean isRoundTrip() { return roundTrip; }

    /**
     * Lists only the service code, date, company, time and route names. Codes, price, chair list
     * and the round-trip flag are left out.
     */
    @Override
    public String toString() {
        return "SeatParams [serviceCode=" + serviceCode
                + " ,dateMove=" + moveDate
                + "  ,companyName=" + companyName
                + "  ,timeMove=" + moveTime
                + " ,originName=" + originName
                + " ,destName=" + destName + " ]";
    }

}
