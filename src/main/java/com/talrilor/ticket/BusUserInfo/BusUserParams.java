package com.talrilor.ticket.BusUserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so it can travel between screens as an Intent extra. Every field is set once in the
 * constructor and there are no setters.
 */
public class BusUserParams implements Serializable {

    private  String serviceCode;
    private  String  originName;
    private  String destName;
    private  String dateMove;
    private  String companyName;
    private  String timeMove;
    private  String journeyType;
    private  String passengerType;
    /**
     * The list is kept by reference. The caller's list and the one getPassengers returns are the
     * same object, so a change through either is seen by both.
     */
    private  ArrayList<String> passengers;
    private  String departureDate;
    private  String seatCount;
    private  String busType;
    private  String nationalCode;
    private  String mobile;
    private  String email;
    private  String originCode;
    private  String destCode;
    private  boolean roundTrip;
    private boolean confirmed;


    /**
     * The parameters are in a different order from the fields, and most are Strings. A swapped
     * argument still compiles, so callers must follow this exact parameter order.
     */
    public BusUserParams(String serviceCode,String originName,String destName,String dateMove
            ,String companyName,String timeMove, String journeyType,
                         String passengerType,String departureDate,String seatCount
            ,String busType,String nationalCode
            ,String mobile, String email,String originCode,String destCode
            ,boolean roundTrip,ArrayList<String> passengers,boolean isConfirmed){
        this.passengers=passengers;
        this.roundTrip=roundTrip;
        this.originCode=originCode;
        this.destCode=destCode;
        this.serviceCode=serviceCode;
        this.journeyType=journeyType;
        this.originName=originName;
        this.destName=destName;
        this.dateMove=dateMove;
        this.companyName=companyName;
        this.timeMove=timeMove;
        this.passengerType=passengerType;
        this.departureDate=departureDate;
        this.seatCount=seatCount;
        this.busType=busType;
        this.nationalCode=nationalCode;
        this.mobile=mobile;
        this.email=email;
        // The isConfirmed argument is stored as confirmed and read back through isConfirmed().
        this.confirmed = isConfirmed;
    }
    public String getNationalCode() {
        return nationalCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSeatCount() {
        return seatCount;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEmail() {
        return email;
    }
    public String getDateMove()
    {return  dateMove;}

    public String getJourneyType()
    {return journeyType;}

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

    public String getBusType() {
        return busType;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public ArrayList<String>  getPassengers() {
        return passengers;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getTimeMove() {
        return timeMove;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Only service, schedule, company and route names appear here. National code, mobile, email
     * and passengers are left out of the text.
     */
    @Override
    public String toString() {
        return "BusUserParams [serviceCode=" + serviceCode + " ,dateMove=" + dateMove
                + "  ,companyName=" + companyName + "  ,timeMove=" + timeMove
                + " ,originName=" + originName + " ,destName="+ destName+" ]";
    }

}
