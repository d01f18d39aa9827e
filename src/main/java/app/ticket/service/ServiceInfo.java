/*
 * Gson model of one service's details as returned by ServiceInfoLoader, including its seat layout
 * as a SeatList. Gson fills fields by their serialized JSON keys, and callers read them through
 * plain getters.
 */
package app.ticket.service;

import com.google.gson.annotations.SerializedName;

public class ServiceInfo {
    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("OriginName")
    private String originName;
    @SerializedName("FinalDestName")
    private String finalDestName;
    @SerializedName("SelectedDestName")
    private String selectedDestName;
    @SerializedName("TimeMove")
    private String timeMove;
    @SerializedName("CarType")
    private String carType;
    /**
     * The JSON key is spelled "ComanyName", and it must match the server's key exactly for
     * companyName to be filled.
     */
    @SerializedName("ComanyName")
    private String companyName;
    @SerializedName("CancellationTime")
    private String cancellationTime;
    @SerializedName("CompanyTel")
    private String companyTel;
    @SerializedName("Price")
    private String price;
    @SerializedName("OriginalPrice")
    private String originalPrice;
    /**
     * The free-chair count arrives as a number, while CountChairs below is kept as a string.
     */
    @SerializedName("CountFreeChairs")
    private int freeChairCount;
    @SerializedName("ServiceMessage")
    private String serviceMessage;
    @SerializedName("IsTaxi")
    private boolean taxi;
    @SerializedName("SeatList")
    private SeatList seats;
    @SerializedName("OriginTerminal")
    private String originTerminal;

    @SerializedName("CountChairs")
    private String chairCount;
    /**
     * ServiceInfoLoader treats negative values as an error. An absent Result stays at 0 and counts
     * as success.
     */
    @SerializedName("Result")
    private int result;

    public String getOriginName() {
        return originName;
    }


    /**
     * Prices keep the server's string form; no numeric parsing happens here.
     */
    public String getPrice() {
        return price;

    }

    public String getTimeMove() {
        return timeMove;
    }

    public String getCarType() {
        return carType;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public boolean isTaxi() {
        return taxi;
    }

    public SeatList getSeatList() {
        return seats;

    }

    public String getCompanyTel() {
        return companyTel;

    }

    public int getResult() {
        return result;
    }

    public String getCancellationTime() {
        return cancellationTime;
    }
}
