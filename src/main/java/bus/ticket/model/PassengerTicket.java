/*
 * Passenger ticket that Gson parses from the Response text in BusTicketRequest; it holds passenger
 * details, counts of men and women as strings, and a nested BusServiceInfo. The two helper methods
 * parse those counts. Serializable lets the whole ticket, including its service info, be passed as
 * one object.
 */
package bus.ticket.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PassengerTicket implements Serializable {

    /**
     * Returns 0 if either count is null or not a number, instead of a partial sum. For example,
     * "2" and "3" give 5, while "2" and null give 0.
     */
    public int getPassengerTotal(){
        try {
            int m = Integer.parseInt(this.getMenCount());
            int w = Integer.parseInt(this.getWomenCount());
            return m + w;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "0" (woman) only when women outnumber men, as InWayServiceActivity picks the passenger's
     * icon; otherwise "1" (man).
     */
    public String getGender() {
        // Unlike getPassengerTotal, this throws NumberFormatException for a null or non-numeric
        // count. A tie such as 2 and 2 gives "1".
        return Integer.parseInt(getWomenCount()) > Integer.parseInt(getMenCount()) ? "0" : "1";
    }

    @SerializedName("OriginName")
    private String originName;
    public String getDestName() {
        return destName ;
    }
    public String getFullName() {
        return fullName ;
    }
    public String getMenCount() {
        return menCount ;
    }
    public String getMobile() {
        return mobile ;
    }
    public String getNationalCode() {
        return nationalCode ;
    }
    public String getOriginName() {
        return originName ;
    }
    public BusServiceInfo getServiceInfo() {
        return serviceInfo ;
    }
    public String getWomenCount() {
        return womenCount ;
    }
    @SerializedName("DestName")
    private String destName;
    @SerializedName("FullName")
    private String fullName;
    @SerializedName("NationalCode")
    private String nationalCode;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("Nationality")
    private String nationality;
    @SerializedName("ApproximateTime")
    private String approximateTime;
    @SerializedName("VehicleType")
    private String vehicleType;
    @SerializedName("MenCount")
    private String menCount;
    @SerializedName("WomenCount")
    private String womenCount;
    @SerializedName("RequestFromBW")
    private String requestFromBw;
    @SerializedName("DriverMobileNumber")
    private String driverMobileNumber;
    @SerializedName("ServiceInfo")
    private BusServiceInfo serviceInfo;


}
