/*
 * Carries the chosen service's vehicle, price and insurance details into
 * PocketVehicleTypeActivity, which reads it from the "ParamsDataIntent" extra. Being Serializable
 * lets it travel in an Intent, and its fields are set once in the constructor and exposed only
 * through getters.
 */
package com.talrilor.ticket.PocketVehicleType;

import java.io.Serializable;
import java.math.BigDecimal;

public class VehicleTypeParams implements Serializable {
    /**
     * Codes "0", "1" and "2" make the activity require a vehicle pick; "3" hides the picker.
     */
    private String vehicleCode;
    private String vehicleTitle;
    private String vehicleDetail;
    private String vehicleName;
    private String vehicleLimit;
    private String priceText;
    /**
     * These flags decide whether the activity shows the box and insurance sections.
     */
    private boolean packageVisible;
    private boolean insuranceVisible;
    /**
     * Kept as strings and parsed into BigDecimal by updatePrice, so both must hold decimal
     * numbers.
     */
    private String basePrice;
    private String insurancePercent;
    private String serviceCode;
    private String pocketDescription;
    private String companyName;
    /**
     * Passed to VehicleTypeAdapter as its max-weight bound.
     */
    private int vehicleId;
    /**
     * The premium is the base for the insurance fee, and it is compared with maxCompensation
     * before insurance may stay off.
     */
    private BigDecimal premium;
    private BigDecimal maxCompensation;
    private String vehicleIcon;

    /**
     * Arguments are positional and many are Strings, so a swapped pair compiles but mixes up
     * values; the premium and compensation are the two BigDecimals near the end.
     */
    public VehicleTypeParams(String vehicleCode, String vehicleTitle, String vehicleDetail, String vehicleName,
                             String vehicleLimit, String priceText, boolean packageVisible, boolean insuranceVisible, String basePrice,
                             String insurancePercent, String serviceCode, String pocketDescription, String companyName, int vehicleId,
                             BigDecimal _premium, BigDecimal _compensation, String icon) {
        this.vehicleId = vehicleId;
        this.vehicleCode = vehicleCode;
        this.vehicleTitle = vehicleTitle;
        this.vehicleDetail = vehicleDetail;
        this.vehicleName = vehicleName;
        this.vehicleLimit = vehicleLimit;
        this.priceText = priceText;
        this.packageVisible = packageVisible;
        this.insuranceVisible = insuranceVisible;
        this.basePrice = basePrice;
        this.insurancePercent = insurancePercent;
        this.serviceCode = serviceCode;
        this.pocketDescription = pocketDescription;
        this.companyName = companyName;
        this.premium = _premium;
        this.maxCompensation = _compensation;
        this.vehicleIcon = icon;
    }

    public String getInsurancePercent() {
        return insurancePercent;
    }

    public String getPocketDescription() {
        return pocketDescription;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleLimit() {
        return vehicleLimit;
    }

    public String getVehicleIcon() {
        return vehicleIcon;
    }

    public String getPriceText() {
        return priceText;
    }


    public BigDecimal getMaxCompensation() {
        return maxCompensation;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getVehicleTitle() {
        return vehicleTitle;
    }

    public String getVehicleDetail() {
        return vehicleDetail;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public BigDecimal getPremium() {
        return premium;
    }

    public boolean isPackageVisible() {
        return packageVisible;
    }

    public boolean isInsuranceVisible() {
        return insuranceVisible;
    }
}
