/*
 * Holds the details of one bus booking so they can be passed between screens as a Serializable
 * extra. The values are fixed text fields, two flags and a passenger list. Every value is set once
 * by the constructor and read back through getters, and no setter exists. Prices, dates, times and
 * seat numbers stay unparsed strings. The passenger list is stored and returned as the same
 * object, so changes made through getPassengers() show up in this instance.
 */
package com.talrilor.ticket.BusUserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class BusUserParams implements Serializable {

    private  String serviceCode;
    private  String  originName;
    private  String destName;
    private  String dateMove;
    private  String companyName;
    private  String timeMove;
    private  String dateLabelHtml;
    private  String price;
    /**
     * The list is serialized with the rest of the object, and it holds only Strings.
     */
    private  ArrayList<String> passengers;
    private  String seatNumbers;
    private  String carType;
    private  String originalPrice;
    private  String baseCompany;
    private  String cancellationTime;
    private  String companyTel;
    private  String originCode;
    private  String destCode;
    private  boolean roundTrip;
    private boolean taxi;


    /**
     * The parameter order differs from the field order: passengers and isTaxi come last, after
     * roundTrip. Most parameters are Strings, so swapping two of them still compiles and only
     * shows up later as a wrong value.
     */
    public BusUserParams(String serviceCode,String originName,String destName,String dateMove
            ,String companyName,String timeMove, String dateLabelHtml,
                         String price,String seatNumbers,String carType
            ,String originalPrice,String baseCompany
            ,String cancellationTime, String companyTel,String originCode,String destCode
            ,boolean roundTrip,ArrayList<String> passengers,boolean isTaxi){
        this.passengers=passengers;
        this.roundTrip=roundTrip;
        this.originCode=originCode;
        this.destCode=destCode;
        this.serviceCode=serviceCode;
        this.dateLabelHtml=dateLabelHtml;
        this.originName=originName;
        this.destName=destName;
        this.dateMove=dateMove;
        this.companyName=companyName;
        this.timeMove=timeMove;
        this.price=price;
        this.seatNumbers=seatNumbers;
        this.carType=carType;
        this.originalPrice=originalPrice;
        this.baseCompany=baseCompany;
        this.cancellationTime=cancellationTime;
        this.companyTel=companyTel;
        // The isTaxi argument is stored as taxi and read back through isTaxi().
        this.taxi = isTaxi;
    }
    public String getBaseCompany() {
        return baseCompany;
    }

    public String getCancellationTime() {
        return cancellationTime;
    }

    public String getCarType() {
        return carType;
    }

    public String getSeatNumbers() {
        return seatNumbers;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyTel() {
        return companyTel;
    }
    public String getDateMove()
    {return  dateMove;}

    public String getDateLabelHtml()
    {return dateLabelHtml;}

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

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns the stored list itself, so changing it also changes what this instance holds.
     */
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

    public boolean isTaxi() {
        return taxi;
    }

    /**
     * Only service, schedule, company and route names appear here. National code, cancellationTime, companyTel
     * and passengers are left out of the text.
     */
    @Override
    public String toString() {
        return "BusUserParams [serviceCode=" + serviceCode + " ,dateMove=" + dateMove
                + "  ,companyName=" + companyName + "  ,timeMove=" + timeMove
                + " ,originName=" + originName + " ,destName="+ destName+" ]";
    }

}
