/*
 * Gson model for the delivery details of an order. Its getters return the fields exactly as
 * stored, so a missing key reads as null rather than an empty string.
 */
package app.ticket.order;

import com.google.gson.annotations.SerializedName;

public class DeliveryInfo {
    /**
     * Has no getter; callers read the public field directly.
     */
    @SerializedName("NationalCode")
    public String nationalCode;
    @SerializedName("Mobile")

    public String mobile;
    @SerializedName("FullName")

    public String fullName;
    @SerializedName("DeliveryStatus")

    public String deliveryStatus;
    @SerializedName("DeliveryDate")

    public String deliveryDate;

    public DeliveryInfo(String nationalCode, String mobile, String fullName, String deliveryStatus, String deliveryDate) {
        this.nationalCode = nationalCode;
        this.mobile = mobile;
        this.fullName = fullName;
        this.deliveryStatus = deliveryStatus;
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMobile() {
        return mobile;
    }
}
