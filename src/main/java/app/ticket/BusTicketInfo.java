/*
 * Plain data holder for one bus ticket as the ticket services' JSON replies describe it. Gson
 * fills each field from the key named in its @SerializedName, covering the trip (company, date,
 * time, route, stations), the passenger, the vehicle and its plate parts, the status, and the
 * feedback score. Values, prices and passenger counts included, stay as strings exactly as sent.
 * The class has no setters and does no conversion, so callers must parse any numbers themselves.
 */
package app.ticket;

import com.google.gson.annotations.SerializedName;

public class BusTicketInfo {
    /**
     * Keys must match these names exactly, case included; a key absent from the reply leaves its
     * String field null.
     */
    @SerializedName("IDBWPassenger")
    private String passengerBwId;
    @SerializedName("IDBWStatement")
    private String statementBwId;
    @SerializedName("CompanyName")
    private String companyName;
    @SerializedName("DateMove")
    private String moveDate;
    @SerializedName("TimeMove")
    private String moveTime;
    @SerializedName("OriginName")
    private String originName;
    @SerializedName("DestName")
    private String destName;
    @SerializedName("Price")
    private String price;
    @SerializedName("TotalPrice")
    private String totalPrice;
    @SerializedName("FullName")
    private String fullName;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("BWCode")
    private String bwCode;
    @SerializedName("BaseCompany")
    private String baseCompany;
    @SerializedName("CarType")
    private String carType;
    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("NationalCode")
    private String nationalCode;
    @SerializedName("Nationality")
    private String nationality;
    @SerializedName("MenCount")
    private String menCount;
    @SerializedName("WomenCount")
    private String womenCount;
    @SerializedName("ApproximateTime")
    private String approximateTime;
    @SerializedName("VehicleType")
    private String vehicleType;
    @SerializedName("OriginStation")
    private String originStation;
    @SerializedName("DestStation")
    private String destStation;
    /**
     * Booleans stay false when their key is missing, so false can mean either "not allowed" or
     * "not sent".
     */
    @SerializedName("AllowSupport")
    private boolean allowSupport;
    @SerializedName("DriverMobile")
    private String driverMobile;
    @SerializedName("Status")
    private String status;
    @SerializedName("StatusText")
    private String statusText;
    @SerializedName("StatusDateTime")
    private String statusDateTime;
    @SerializedName("RequestFromBW")
    private String requestFromBw;
    /**
     * The plate arrives as separate parts, and each getter returns its part unchanged; nothing
     * here combines them.
     */
    @SerializedName("Plaque1")
    private String plaque1;
    @SerializedName("Plaque2")
    private String plaque2;
    @SerializedName("Plaque3")
    private String plaque3;
    @SerializedName("PlaqueSeri ")
    private String plaqueSerial;
    @SerializedName("BusColor")
    private String busColor;
    /**
     * False both when the trip is unfinished and when IsFinished is absent from the reply.
     */
    @SerializedName("IsFinished")
    private boolean finished;
    @SerializedName("HasFeedBack")
    private boolean hasFeedBack;
    /**
     * Score and TotalScore are kept as text; parse them before comparing numerically, since "10"
     * sorts before "9" as a string.
     */
    @SerializedName("Score")
    private String score;
    @SerializedName("TotalScore")
    private String totalScore;

    /**
     * No-argument constructor lets Gson create an instance before it sets the fields by
     * reflection.
     */
    public BusTicketInfo() {
    }

    public String getBwCode() {
        return bwCode;
    }

    public String getBaseCompany() {
        return baseCompany;
    }

    public String getBusColor() {
        return busColor;
    }

    public String getCarType() {
        return carType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMoveDate() {
        return moveDate;
    }

    public String getDestName() {
        return destName;
    }

    public String getDestStation() {
        return destStation;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public String getPassengerBwId() {
        return passengerBwId;
    }

    public String getStatementBwId() {
        return statementBwId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOriginName() {
        return originName;
    }

    public String getOriginStation() {
        return originStation;
    }

    public String getPlaque1() {
        return plaque1;
    }

    public String getPlaque2() {
        return plaque2;
    }

    public String getPlaque3() {
        return plaque3;
    }

    public String getPlaqueSerial() {
        return plaqueSerial;
    }

    public String getScore() {
        return score;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getMoveTime() {
        return moveTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public boolean isAllowSupport() {
        return allowSupport;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Named without the "is" prefix; returns the HasFeedBack value, which is false when that key
     * was absent.
     */
    public boolean hasFeedBack() {
        return hasFeedBack;
    }
}
