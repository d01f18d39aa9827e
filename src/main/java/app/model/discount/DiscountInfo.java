package app.model.discount;

import b.c.b.t.c;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountInfo implements Serializable {

    public ArrayList<String> getCompanyList() {
        return companyList;
    }

    @c("CompanyList")
    private ArrayList<String> companyList;

    @c("ProviderList")
    private ArrayList<String> providerList;

    @c("OriginCodeList")
    private ArrayList<String> originCodeList;

    @c("DestCodeList")
    private ArrayList<String> destCodeList;

    @c("DiscountValue")
    private int discountValue;

    @c("DiscountType")
    private String discountType;

    @c("MinAmount")
    private String minAmount;

    @c("NumberOfUse")
    private String numberOfUse;

    @c("ServiceType")
    private String serviceType;

    @c("DiscountCode")
    private String discountCode;

    @c("NoOtherDiscount")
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
     * A missing or non-numeric minimum amount counts as 0, i.e. no minimum.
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
     * Plain codes match the given code ignoring case; codes beginning with "$" always return
     * false.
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
