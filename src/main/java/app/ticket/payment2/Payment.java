/*
 * Holds one payment as Gson maps it from JSON, mostly as raw strings, and derives yes-or-no
 * answers from those strings with case-insensitive text checks rather than typed fields. Several
 * getters turn null into an empty string, and the others return null.
 */
package app.ticket.payment2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payment implements Serializable {
    @SerializedName("CreateUtc")
    private String createUtc;
    @SerializedName("Amount")
    private String amount;
    @SerializedName("PaymentMethod")
    private String paymentMethod;
    @SerializedName("PrimitivePay")
    private String primitivePay;
    @SerializedName("RemainingPay")
    private String remainingPay;
    @SerializedName("RemainingPayDate")
    private String remainingPayDate;
    @SerializedName("OtherPayment")
    private String otherPayment;
    @SerializedName("Comment")
    private String comment;
    @SerializedName("CreditDate")
    private String creditDate;
    @SerializedName("OnlinePayment")
    private String onlinePayment;
    @SerializedName("TenderCode")
    private String tenderCode;
    /**
     * A string rather than a boolean, so isExpired compares its text with "true" regardless of
     * case.
     */
    @SerializedName("IsExpired")
    private String expired;
    @SerializedName("VehicleModel")
    private String vehicleModel;
    @SerializedName("VehicleAge")
    private String vehicleAge;
    @SerializedName("FakeAmount")
    private String fakeAmount;
    @SerializedName("FacilityList")
    private FacilityList facilityList;

    public String getAmount() {
        return amount;
    }

    /**
     * Scans the facilities in order and returns at the first title equal to the argument ignoring
     * case, so "wifi" matches "WiFi"; an empty list gives false.
     */
    public boolean hasFacility(String title){
        for (int i=0;i<facilityList.size();i++){
            if (title.equalsIgnoreCase(facilityList.get(i).getFarsiTitle())){
                return true;
            }
        }
        return false;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public String getCreditDate() {
        return creditDate == null ? "" : creditDate;
    }

    public FacilityList getFacilityList() {
        return facilityList;
    }

    public String getFakeAmount() {
        return fakeAmount;
    }

    public String getOnlinePayment() {
        return onlinePayment;
    }

    public String getOtherPayment() {
        return otherPayment;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPrimitivePay() {
        return primitivePay;
    }

    public String getRemainingPayDate() {
        return remainingPayDate == null ? "" : remainingPayDate;
    }

    public String getTenderCode() {
        return tenderCode;
    }

    public String getVehicleAge() {
        return vehicleAge;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    /**
     * Case-insensitive, so "Agreement" and "AGREEMENT" both count.
     */
    public boolean isAgreement(){
        return getPaymentMethod().equalsIgnoreCase("agreement");
    }

    public boolean isExpired(){
        return expired.equalsIgnoreCase("true");
    }

    /**
     * False for both a missing value and an empty one, so "" counts the same as having no fake
     * amount.
     */
    public boolean hasFakeAmount(){
        return fakeAmount != null && !fakeAmount.isEmpty();
    }
}
