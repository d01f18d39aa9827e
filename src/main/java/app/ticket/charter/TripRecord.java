/*
 * Holds one charter trip as Gson maps it from a JSON object, each field bound to the server key in
 * its SerializedName annotation. Values arrive only through deserialization and leave only through
 * getters. Some getters turn a missing string into an empty one, while the rest pass null through.
 */
package app.ticket.charter;

import com.google.gson.annotations.SerializedName;

public class TripRecord {
    @SerializedName("OriginCode")
    private String originCode;
    @SerializedName("DestCode")
    private String destCode;
    /**
     * Gson fills this and the other two boolean flags from JSON booleans, and a key missing from
     * the object leaves the Java default, false.
     */
    @SerializedName("IsExpired")
    private boolean expired;
    @SerializedName("IsPayment")
    private boolean payment;
    @SerializedName("IsCanceled")
    private boolean canceled;
    @SerializedName("TypeTrip")
    private String typeTrip;
    @SerializedName("TypeBusCharter")
    private String typeBusCharter;
    @SerializedName("OrganName")
    private String organName;
    @SerializedName("CreateUtc")
    private String createUtc;
    @SerializedName("FullName")
    private String fullName;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("Tell")
    private String tell;
    @SerializedName("NationalCode")
    private String nationalCode;
    @SerializedName("OriginName")
    private String originName;
    @SerializedName("DestName")
    private String destName;
    @SerializedName("Way")
    private String way;
    @SerializedName("VehicleType")
    private String vehicleType;
    /**
     * Counts are held as text exactly as received, so no number parsing happens here and any
     * conversion, with its failure cases, belongs to the caller.
     */
    @SerializedName("VehicleCount")
    private String vehicleCount;
    @SerializedName("PassengersCount")
    private String passengersCount;
    @SerializedName("ServiceType")
    private String serviceType;
    @SerializedName("DateMove")
    private String dateMove;
    @SerializedName("TimeMove")
    private String timeMove;
    @SerializedName("ReturnDate")
    private String returnDate;
    @SerializedName("ReturnTime")
    private String returnTime;
    @SerializedName("Comment")
    private String comment;
    @SerializedName("OriginStation")
    private String originStation;
    @SerializedName("DestStation")
    private String destStation;
    @SerializedName("OwnerShip")
    private String ownership;
    /**
     * Kept as text rather than a boolean, so isActivity interprets it.
     */
    @SerializedName("Activity")
    private String activity;
    @SerializedName("ActivityDateTime")
    private String activityDateTime;
    @SerializedName("TrackingCode")
    private String trackingCode;

    public boolean isExpired() {
        return expired;
    }

    public boolean isPayment() {
        return payment;
    }

    public String getComment() {
        return comment;
    }

    public String getDateMove() {
        return dateMove;
    }

    /**
     * Returns "" in place of null so callers can compare or concatenate without a null check; the
     * same rule holds for the origin code, both stations, the return date and time, and the way.
     */
    public String getDestCode() {
        return destCode == null ? "" : destCode;
    }

    public String getDestName() {
        return destName;
    }

    public String getDestStation() {
        return destStation == null ? "" : destStation;
    }

    /**
     * Like the other plain getters, this returns null when the key was absent from the JSON,
     * unlike the getters that fall back to "".
     */
    public String getFullName() {
        return fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getOrganName() {
        return organName;
    }

    public String getOriginCode() {
        return originCode == null ? "" : originCode;
    }

    public String getOriginName() {
        return originName;
    }

    public String getOriginStation() {
        return originStation == null ? "" : originStation;
    }

    public String getPassengersCount() {
        return passengersCount;
    }

    public String getReturnDate() {
        return returnDate == null ? "" : returnDate;
    }

    public String getReturnTime() {
        return returnTime == null ? "" : returnTime;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getTell() {
        return tell;
    }

    public String getTimeMove() {
        return timeMove;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public String getTypeBusCharter() {
        return typeBusCharter;
    }

    public String getTypeTrip() {
        return typeTrip;
    }

    public String getVehicleCount() {
        return vehicleCount;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getWay() {
        return way == null ? "" : way;
    }

    /**
     * True only for the text "true" in any letter case, so "TRUE" gives true, while "1", "yes" or
     * a missing value give false.
     */
    public boolean isActivity(){
        return activity != null && activity.equalsIgnoreCase("true");
    }

    public boolean isCanceled() {
        return canceled;
    }
}
