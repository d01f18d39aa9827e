package com.talrilor.ticket.Seat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Trip details handed to SeatActivity as a Serializable intent extra under "ParamsDataIntent".
 */
public class SeatParams implements Serializable {
    private String serviceCode;
    private String moveDate;
    private String companyName;
    private String moveTime;
    private String originName;
    private String destName;
    private ArrayList<String> chairList;
    private String vehicleType;
    /**
     * Kept as text; SeatActivity parses it as a double when it computes totals, so it must be
     * numeric.
     */
    private String price;
    private String tripId;
    private String vehicleNumber;
    private String companyCode;
    private boolean roundTrip;

    /**
     * otherInfo, moreInfo and extraInfo are accepted but never stored. dateMove and timeMove are
     * stored as moveDate and moveTime.
     */
    public SeatParams(String serviceCode,
                      String originName,
                      String destName,
                      String dateMove,
                      String companyName,
                      String timeMove,
                      String vehicleType,
                      String price,
                      String otherInfo,
                      String moreInfo,
                      String tripId,
                      String extraInfo,
                      String companyCode,
                      String vehicleNumber,
                      boolean isRoundTrip,
                      ArrayList<String> chairList) {
        // The list is stored as given, not copied, so the caller and this object share it.
        this.chairList = chairList;
        this.roundTrip = isRoundTrip;
        this.companyCode = companyCode;
        this.vehicleNumber=vehicleNumber;
        this.serviceCode = serviceCode;
        this.vehicleType = vehicleType;
        this.originName = originName;
        this.destName = destName;
        this.moveDate = dateMove;
        this.companyName = companyName;
        this.moveTime = timeMove;
        this.price = price;
        this.tripId = tripId;
    }

    public String getTripId() {
        return tripId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMoveDate() {
        return moveDate;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getDestName() {
        return destName;
    }

    public String getCompanyCode() {
        return companyCode;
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
     * Shows only the route and timing fields; the price, the IDs and the chair list are left out.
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
