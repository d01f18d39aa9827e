package com.talrilor.ticket.ServiceTaxi;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceTaxiParams implements Serializable {


    private String dateMove, time, destName , originName;

    private boolean  returnTrip = false;
    private boolean sameDay=false , discounted= false, refundable=false ,expired=false;
    private long departureMillis, arrivalMillis;


    private ArrayList<String> stations;

    public ArrayList<String> getStations() {
        return stations;
    }


    public void updateSchedule(long millis , String newDate, String newTime)
    {
        departureMillis = millis;
        dateMove = newDate;
        time = newTime;
    }

    public ServiceTaxiParams(String originName, String destName, String dateMove, String time ,long departureMillis,long arrivalMillis)
    {
        this.dateMove= dateMove;
        this.destName= destName;
        this.originName = originName;
        this.time = time;
        this.arrivalMillis =arrivalMillis;
        this.departureMillis =departureMillis;
        sameDay = false ;
        discounted = false;
        refundable = false;
        expired = false;

        stations = new ArrayList<>();
    }

    public String getDateMove()
    {
        return dateMove;
    }

    public String getTime()
    {
        return time;
    }

    public String getDestName()
    {
        return destName;
    }

    public long getDepartureMillis() {return departureMillis;}

    public long getArrivalMillis() {return arrivalMillis;}

    public String getOriginName() {
        return originName;
    }

    public boolean isReturnTrip(){return returnTrip;}



    public boolean isRefundable() {
        return refundable;
    }

    public boolean isSameDay() {
        return sameDay;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isDiscounted() {
        return discounted;
    }

    @Override
    public String toString() {
        return "ServiceTaxiParams [originName=" + originName + ", destName=" + destName + ", dateMove=" + dateMove + "]";
    }

}
