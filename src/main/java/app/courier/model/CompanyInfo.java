/*
 * Holds one courier offer as Gson builds it from the server's JSON, with each field bound to its
 * capitalised key by @SerializedName. The getters only read those fields. getMaxCompensationAmount
 * is the one method that converts anything: it turns the amount text into a BigDecimal.
 */
package app.courier.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

/**
 * Gson model of one courier offer; the same fields go back to the server as "serviceInfo" when
 * the offer is chosen.
 */
public class CompanyInfo {
    @SerializedName("IDCompany")
    private String companyId;
    @SerializedName("CompanyName")
    private String companyName;
    @SerializedName("Logo")
    private String logo;
    @SerializedName("CourierStatus")
    private String courierStatus;
    @SerializedName("ServiceMessage")
    private String serviceMessage;
    @SerializedName("IDOriginCity")
    private String originCityId;
    @SerializedName("NameOriginCity")
    private String originCityName;
    @SerializedName("IDDestCity")
    private String destCityId;
    @SerializedName("NameDestCity")
    private String destCityName;
    @SerializedName("VehicleType")
    private String vehicleType;
    @SerializedName("VehicleTypeName")
    private String vehicleTypeName;
    /**
     * Kept as the text the server sends, and nothing here parses it, unlike maxCompensation below.
     */
    @SerializedName("CompanyInsurancePercent")
    private String insurancePercent;
    @SerializedName("MaxCompensation")
    private String maxCompensation;
    /**
     * Gson leaves a boolean false when its key is missing from the JSON, so an absent HasInsurance
     * reads as no insurance.
     */
    @SerializedName("HasInsurance")
    private boolean hasInsurance;
    @SerializedName("HasPackage")
    private boolean hasPackage;
    @SerializedName("OriginHasCourier")
    private boolean originHasCourier;
    @SerializedName("DestHasCourier")
    private boolean destHasCourier;
    /**
     * Null rather than an empty list when the server omits TimeMoveList, because Gson only sets
     * fields whose keys are present.
     */
    @SerializedName("TimeMoveList")
    private List<String> timeMoveList;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLogo() {
        return logo;
    }

    public String getCourierStatus() {
        return courierStatus;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public String getOriginCityId() {
        return originCityId;
    }

    public String getOriginCityName() {
        return originCityName;
    }

    public String getDestCityId() {
        return destCityId;
    }

    public String getDestCityName() {
        return destCityName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public String getInsurancePercent() {
        return insurancePercent;
    }

    public String getMaxCompensation() {
        return maxCompensation;
    }

    /**
     * Parses the text again on each call: "250000" gives 250000, while a null or non-numeric value
     * throws, so callers that may get either should guard the call.
     */
    public BigDecimal getMaxCompensationAmount() {
        return new BigDecimal(maxCompensation);
    }

    public boolean hasInsurance() {
        return hasInsurance;
    }

    public boolean hasPackage() {
        return hasPackage;
    }

    public boolean isOriginHasCourier() {
        return originHasCourier;
    }

    public boolean isDestHasCourier() {
        return destHasCourier;
    }

    public List<String> getTimeMoveList() {
        return timeMoveList;
    }
}
