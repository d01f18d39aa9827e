/*
 * Carries one charter request's form values to CharterPreFactorActivity as a Serializable intent
 * extra. Every field is a String, so counts, dates and phone numbers stay unparsed text. Values
 * are set only through the constructor and read back through getters. The activity shows them,
 * sends them with the price, SMS and booking requests, and saves them after a booking succeeds.
 */
package com.talrilor.ticket.CharterPreFactor;

import java.io.Serializable;

public class CharterUserParams implements Serializable {

    /**
     * Counts such as passengerCount and vehicleCount are shown and sent exactly as stored. The
     * activity trims busCode when the vehicle type's position is not 1 or 2 and compares
     * serviceType with TripType texts, so those values should not be null.
     */
    private  String originName,destName,dateWent,returnDate,serviceType,passengerCount
            ,vehicleType,vehicleCount,busCode,userName,nationalCode,mobile,email,phoneNumber,
            pathBetween,description,travelCompany,tripKind,seatCount,serviceCode,originCode,destCode,
            timeReturn,dateGo;

    public String getDateWent() {
        return dateWent;
    }

    public String getDescription() {
        return description;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDestName() {
        return destName;
    }

    public String getDestCode() {
        return destCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getEmail() {
        return email;
    }

    public String getSeatCount() {
        return seatCount;
    }

    public String getOriginName() {
        return originName;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getPassengerCount() {
        return passengerCount;
    }

    public String getUserName() {
        return userName;
    }

    public String getPathBetween() {
        return pathBetween;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTravelCompany() {
        return travelCompany;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getTimeReturn() {
        return timeReturn;
    }

    public String getDateGo() {
        return dateGo;
    }

    public String getTripKind() {
        return tripKind;
    }

    public String getVehicleCount() {
        return vehicleCount;
    }

    public String getBusCode() {
        return busCode;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * The parameter order differs from the field order: for example, seatCount comes second and
     * serviceCode fourth. Every parameter is a String, so a swapped argument compiles and only
     * shows up as a wrong value on screen or in a request.
     */
    public CharterUserParams(String originName, String seatCount, String destName, String serviceCode,
                             String dateWent, String returnDate, String vehicleType,
                             String busCode, String vehicleCount, String serviceType, String passengerCount,
                             String dateGo, String timeReturn, String userName,
                             String nationalCode, String mobile, String email, String phoneNumber,
                             String pathBetween, String description, String travelCompany, String tripKind,
                             String travel_type,String originCode, String destCode) {

        this.originCode= originCode;
        this.destCode= destCode;
        this.tripKind=tripKind;
        this.travelCompany=travelCompany;
        this.busCode=busCode;
        this.originName=originName;
        this.destName=destName;
        this.seatCount=seatCount;
        this.serviceCode=serviceCode;
        this.dateWent=dateWent;
        this.returnDate=returnDate;
        this.vehicleType=vehicleType;
        this.vehicleCount=vehicleCount;
        this.serviceType=serviceType;
        this.passengerCount=passengerCount;
        this.timeReturn=timeReturn;
        this.dateGo=dateGo;
        this.userName=userName;
        this.nationalCode=nationalCode;
        this.mobile=mobile;
        this.email=email;
        this.phoneNumber=phoneNumber;
        this.pathBetween=pathBetween;
        this.description=description;


    }

    @Override
    public String toString() {
        return "CharterUserParams [originName=" + originName + " ,destName="
                + destName+"  ,dateWent=" + dateWent + " " +
                " ,returnDate=" + returnDate
                + " " +
                " ,serviceType=" + serviceType

                + " " +
                " ,passengerCount=" + passengerCount

                + " ,vehicleType=" + vehicleType

                + " ,vehicleCount=" + vehicleCount+" ]";
    }
}
