/*
 * Holds one discount rule as mapped by Gson from the JSON keys named in the @SerializedName
 * annotations. These cover company, provider, origin and destination code lists, plus a value,
 * type, minimum amount, use count, service type and code. Callers read the lists through getters,
 * get the minimum amount as a number, and test a typed code with matchesDiscountCode.
 */
package app.model.discount;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountInfo implements Serializable {

    public ArrayList<String> getCompanyList() {
        return companyList;
    }

    @SerializedName("CompanyList")
    private ArrayList<String> companyList;

    @SerializedName("ProviderList")
    private ArrayList<String> providerList;

    @SerializedName("OriginCodeList")
    private ArrayList<String> originCodeList;

    @SerializedName("DestCodeList")
    private ArrayList<String> destCodeList;

    @SerializedName("DiscountValue")
    private int discountValue;

    @SerializedName("DiscountType")
    private String discountType;

    /**
     * Kept as text from JSON; getMinAmountValue converts it on each call.
     */
    @SerializedName("MinAmount")
    private String minAmount;

    @SerializedName("NumberOfUse")
    private String numberOfUse;

    @SerializedName("ServiceType")
    private String serviceType;

    @SerializedName("DiscountCode")
    private String discountCode;

    @SerializedName("NoOtherDiscount")
    private boolean noOtherDiscount;

    public String getServiceType() {
        return serviceType;
    }

    public boolean isNoOtherDiscount() {
        return noOtherDiscount;
    }

    public ArrayList<String> getDestCodeList() {
        return destCodeList;
    }

    /**
     * Parses the text amount, so "150.5" gives 150.5, while a missing or non-numeric value such as
     * "abc" gives 0.0 instead of an exception.
     */
    public Double getMinAmountValue() {
        try {
            return Double.parseDouble(minAmount);
        } catch (Exception ex) {
            return 0d;
        }
    }

    public ArrayList<String> getOriginCodeList() {
        return originCodeList;
    }

    public ArrayList<String> getProviderList() {
        return providerList;
    }

    /**
     * For a stored code without the '$' prefix, the match ignores case, so "SUMMER" matches
     * "summer"; a null stored code makes startsWith throw to the caller.
     */
    public boolean matchesDiscountCode(String discountCode) {
        if (this.discountCode.startsWith("$")) {
            // codes starting with '$' never match a typed code
            String[] discountCodesArr = this.discountCode.substring(1).split(":");
            for (int i = 0; i < discountCodesArr.length; i++) {
                for (int j = 0; j < discountCodesArr.length; j++) {
                }
            }
            return false;
        }
        else {
            if (this.discountCode.equalsIgnoreCase(discountCode)) {
                return true;
            }
            return false;
        }
    }
}
