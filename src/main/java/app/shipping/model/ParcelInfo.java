/*
 * Mirrors the Response object of the parcel-info call. It groups the lookup lists a shipment form
 * draws on (vehicles, contents, origins, packages, addresses, value and weight ranges, time slots)
 * with scalar limits and dates. Gson fills each field by its serialized name, and ParcelInfoLoader
 * then copies the scalars into preferences and hands each list to its own store. Numeric limits
 * and dates arrive as strings and are passed on without parsing.
 */
package app.shipping.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParcelInfo {
    /**
     * Package-private like times below, so code in this package can reach both lists without going
     * through their getters.
     */
    @SerializedName("CourierVehicleList")
    List<CourierVehicle> vehicles;
    @SerializedName("ContentList")
    private List<ContentItem> contents;
    @SerializedName("OriginList")
    private List<Province> origins;
    @SerializedName("PackageList")
    private List<ParcelPackage> packages;
    /**
     * A real boolean, unlike the string flags here; the loader turns it into "true" or "false"
     * before storing it.
     */
    @SerializedName("RequiredInsurance")
    private boolean requiredInsurance;
    @SerializedName("UserAddressList")
    private List<UserAddress> addresses;
    /**
     * These limits, the value bounds and the unconventional dimensions below are kept as strings
     * exactly as sent, so whoever reads them must parse them.
     */
    @SerializedName("MaxNumberOfEachSub")
    private String maxNumberOfEachSub;
    @SerializedName("MaxNumberOfSubs")
    private String maxNumberOfSubs;
    @SerializedName("MaxParcelValue")
    private String maxParcelValue;
    @SerializedName("MinParcelValue")
    private String minParcelValue;
    @SerializedName("ProvinceList")
    private List<Object> provinces;
    @SerializedName("UnconventionalHeight")
    private String unconventionalHeight;
    @SerializedName("UnconventionalLength")
    private String unconventionalLength;
    @SerializedName("UnconventionalWidth")
    private String unconventionalWidth;
    @SerializedName("ValueList")
    private List<ValueRange> values;
    @SerializedName("WeightList")
    private List<WeightRange> weights;
    @SerializedName("WaitingForCourier")
    private String waitingForCourier;
    @SerializedName("HasLiquidAndBreakingInSystem")
    private String hasLiquidAndBreakingInSystem;
    @SerializedName("TimeList")
    List<TimeSlot> times;
    /**
     * Both dates are opaque strings; the loader stores them under KeyParcelStartDate and
     * KeyParcelEndDate.
     */
    @SerializedName("ParcelStartDate")
    private String parcelStartDate;
    @SerializedName("ParcelEndDate")
    private String parcelEndDate;

    public List<ContentItem> getContents() {
        return contents;
    }

    public List<CourierVehicle> getVehicles() {
        return vehicles;
    }

    public String getHasLiquidAndBreakingInSystem() {
        return hasLiquidAndBreakingInSystem;
    }

    public String getMaxNumberOfEachSub() {
        return maxNumberOfEachSub;
    }

    public String getMaxNumberOfSubs() {
        return maxNumberOfSubs;
    }

    public String getMaxParcelValue() {
        return maxParcelValue;
    }

    public String getMinParcelValue() {
        return minParcelValue;
    }

    public List<Province> getOrigins() {
        return origins;
    }

    public List<ParcelPackage> getPackages() {
        return packages;
    }

    public String getParcelEndDate() {
        return parcelEndDate;
    }

    public String getParcelStartDate() {
        return parcelStartDate;
    }

    public List<TimeSlot> getTimes() {
        return times;
    }

    public String getUnconventionalHeight() {
        return unconventionalHeight;
    }

    public String getUnconventionalLength() {
        return unconventionalLength;
    }

    public String getUnconventionalWidth() {
        return unconventionalWidth;
    }

    public List<UserAddress> getAddresses() {
        return addresses;
    }

    public List<ValueRange> getValues() {
        return values;
    }

    public String getWaitingForCourier() {
        return waitingForCourier;
    }

    public List<WeightRange> getWeights() {
        return weights;
    }

    public boolean isRequiredInsurance() {
        return requiredInsurance;
    }
}
