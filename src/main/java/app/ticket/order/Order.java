/*
 * Gson model of a single order as the server returns it, and the element type of OrderList. It
 * groups S-prefixed and R-prefixed contact fields, prices, courier and delivery details, a status
 * timeline, parcel lines and refund data. Almost every value is a string. Some getters clean the
 * value on read, turning null or the text "null" into "" and stripping commas from amounts, while
 * the rest return the field unchanged, so callers must know which kind of getter they use.
 */
package app.ticket.order;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Order {


    /**
     * Yes/no values such as HasInsurance and HasPackage stay as JSON text; their getters return it
     * without conversion.
     */
    @SerializedName("HasInsurance")
    private String hasInsurance;

    @SerializedName("OrderTypeName")
    private String orderTypeName;

    @SerializedName("RFullName")
    private String rFullName;

    @SerializedName("RMobile")
    private String rMobile;

    @SerializedName("RAddress")
    private String rAddress;

    @SerializedName("RTell")
    private String rTell;

    @SerializedName("RParcelCityName")
    private String rParcelCityName;

    @SerializedName("OrderType")
    private String orderType;

    @SerializedName("HasPackage")
    private String hasPackage;

    @SerializedName("VehicleTypeName")
    private String vehicleTypeName;

    @SerializedName("SZipCode")
    private String sZipCode;

    @SerializedName("SendDate")
    private String sendDate;

    @SerializedName("BLCode")
    private String blCode;

    @SerializedName("ParcelCompanyName")
    private String parcelCompanyName;

    @SerializedName("RNationalCode")
    private String rNationalCode;

    @SerializedName("CourierVehicleTypeName")
    private String courierVehicleTypeName;

    @SerializedName("SParcelCityName")
    private String sParcelCityName;

    @SerializedName("DateRequest")
    private String dateRequest;

    /**
     * Kept as the text received; getRemainingTimeWaiting does no parsing or cleanup.
     */
    @SerializedName("RemainingTimeWaiting")
    private String remainingTimeWaiting;

    @SerializedName("DestCourierType")
    private String destCourierType;

    @SerializedName("DestCourierText")
    private String destCourierText;

    /**
     * Raw amount text; getTotalAmount returns it with commas removed.
     */
    @SerializedName("TotalAmount")
    private String totalAmount;

    @SerializedName("OriginCourierType")
    private String originCourierType;

    @SerializedName("Comment")
    private String comment;

    @SerializedName("DatePay")
    private String datePay;

    @SerializedName("OrderStatusTypeName")
    private String orderStatusTypeName;

    @SerializedName("OriginCourierText")
    private String originCourierText;

    /**
     * Has no SerializedName, so Gson reads and writes it under the field name isAvailable. A JSON
     * without that key leaves it false.
     */
    private boolean isAvailable = false;

    @SerializedName("SNationalCode")
    private String sNationalCode;

    @SerializedName("SFullName")
    private String sFullName;

    /**
     * Read as a JSON boolean; a missing IsRefund reads as false.
     */
    @SerializedName("IsRefund")
    private boolean isRefund;

    @SerializedName("STell")
    private String sTell;

    /**
     * The constructor starts this as an empty list; JSON or setParcelSubList replace it.
     */
    @SerializedName("ParcelSubList")
    private List<ParcelInfo> parcelSubList;

    /**
     * Not set by the constructor, so it stays null until JSON or setOrderStatusList fills it.
     */
    @SerializedName("OrderStatusList")
    private List<OrderStatus> orderStatusList;

    /**
     * Filled only from JSON; no constructor argument or setter sets it.
     */
    @SerializedName("ParcelInquiryRefund")
    private ParcelRefund parcelInquiryRefund;

    @SerializedName("SAddress")
    private String sAddress;

    @SerializedName("SMobile")
    private String sMobile;

    @SerializedName("OwnerShipTypeName")
    private String ownerShipTypeName;

    @SerializedName("UserMessage")
    private String userMessage;

    @SerializedName("IDBill")
    private String idBill;

    /**
     * Nested objects are returned by their getters as they are, so each may be null when its key
     * is missing.
     */
    @SerializedName("DeliveryInfo")
    private DeliveryInfo deliveryInfo;

    @SerializedName("DestCourierDriver")
    private CourierDriver destCourierDriver;

    @SerializedName("OriginCourierDriver")
    private CourierDriver originCourierDriver;

    /**
     * Kept as text like the other flags; getIsFollowUpOriginCourier returns it raw.
     */
    @SerializedName("IsFollowUpOriginCourier")
    private String isFollowUpOriginCourier;

    /**
     * insurancePrice, originCourierPrice, destCourierPrice, totalSubPrice and packagingPrice are
     * read through getters that also strip commas and map null or "null" to "".
     */
    @SerializedName("InsurancePrice")
    private String insurancePrice;

    @SerializedName("OriginCourierPrice")
    private String originCourierPrice;

    @SerializedName("DestCourierPrice")
    private String destCourierPrice;

    @SerializedName("TotalSubPrice")
    private String totalSubPrice;

    @SerializedName("PackagingPrice")
    private String packagingPrice;

    /**
     * Its getter maps only a Java null to "".
     */
    @SerializedName("OriginCourierFollowUpType")
    private String originCourierFollowUpType;

    /**
     * Copies every argument into its field and starts parcelSubList as an empty list.
     * orderStatusList and parcelInquiryRefund have no parameter and stay null.
     */
    public Order(String sFullName, String sNationalCode, String sMobile, String sTell, String sZipCode, String sAddress, String sParcelCityName, String rFullName, String rNationalCode, String rMobile, String rTell, String rZipCode, String rAddress, String rParcelCityName, String hasPackage, String hasInsurance, String orderTypeName, String parcelCompanyName, String sendDate, String courierVehicleTypeName, String vehicleTypeName, String comment, String dateRequest, String totalAmount, String blCode, String datePay, String orderStatusTypeName, boolean isAvailable, String originCourierType, String originCourierText, String destCourierType, String destCourierText, String remainingTimeWaiting, boolean isRefund, CourierDriver originCourierDriver, CourierDriver destCourierDriver, DeliveryInfo deliveryInfo, String idBill, String orderType, String isFollowUpOriginCourier, String userMessage, String ownerShipTypeName, String insurancePrice, String originCourierPrice, String destCourierPrice, String totalSubPrice, String packagingPrice, String originCourierFollowUpType) {
        this.originCourierFollowUpType = originCourierFollowUpType;
        this.packagingPrice = packagingPrice;
        this.totalSubPrice = totalSubPrice;
        this.destCourierPrice = destCourierPrice;
        this.originCourierPrice = originCourierPrice;
        this.insurancePrice = insurancePrice;
        this.orderType = orderType;
        this.isFollowUpOriginCourier = isFollowUpOriginCourier;
        this.deliveryInfo = deliveryInfo;
        this.destCourierDriver = destCourierDriver;
        this.originCourierDriver = originCourierDriver;
        this.isRefund = isRefund;
        this.remainingTimeWaiting = remainingTimeWaiting;
        this.destCourierType = destCourierType;
        this.destCourierText = destCourierText;
        this.originCourierType = originCourierType;
        this.originCourierText = originCourierText;
        this.sFullName = sFullName;
        this.sNationalCode = sNationalCode;
        this.sMobile = sMobile;
        this.sTell = sTell;
        this.sZipCode = sZipCode;
        this.sAddress = sAddress;
        this.sParcelCityName = sParcelCityName;
        this.rFullName = rFullName;
        this.rNationalCode = rNationalCode;
        this.rMobile = rMobile;
        this.rTell = rTell;
        this.rZipCode = rZipCode;
        this.rAddress = rAddress;
        this.rParcelCityName = rParcelCityName;
        this.hasPackage = hasPackage;
        this.hasInsurance = hasInsurance;
        this.orderTypeName = orderTypeName;
        this.parcelCompanyName = parcelCompanyName;
        this.sendDate = sendDate;
        this.courierVehicleTypeName = courierVehicleTypeName;
        this.vehicleTypeName = vehicleTypeName;
        this.comment = comment;
        this.dateRequest = dateRequest;
        this.totalAmount = totalAmount;
        this.blCode = blCode;
        this.datePay = datePay;
        this.orderStatusTypeName = orderStatusTypeName;
        this.isAvailable = isAvailable;
        this.idBill = idBill;
        this.ownerShipTypeName = ownerShipTypeName;
        this.userMessage = userMessage;
        this.parcelSubList = new ArrayList<>();
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this order.
     */
    public List<ParcelInfo> getParcelSubList() {
        return parcelSubList;
    }

    /**
     * Unlike the city and zip getters, the plain contact getters return null or "null" unchanged.
     */
    public String getRAddress() {
        return rAddress;
    }

    public String getRFullName() {
        return rFullName;
    }

    public String getRMobile() {
        return rMobile;
    }

    public String getRNationalCode() {
        return rNationalCode;
    }

    /**
     * Returns "" for null and for "null" in any letter case, e.g. "NULL". Other text, including
     * blanks, is returned unchanged.
     */
    public String getRParcelCityName() {
        if (rParcelCityName != null && !rParcelCityName.equalsIgnoreCase("null"))
            return rParcelCityName;
        else
            return "";

    }

    public String getRTell() {
        return rTell;
    }

    /**
     * Same null cleanup as getRParcelCityName, without comma stripping.
     */
    public String getRZipCode() {
        if (rZipCode != null && !rZipCode.equalsIgnoreCase("null"))
            return rZipCode;
        else
            return "";

    }

    public String getRemainingTimeWaiting() {
        return remainingTimeWaiting;
    }

    public String getSAddress() {
        return sAddress;
    }

    public String getSFullName() {
        return sFullName;
    }

    public String getSMobile() {
        return sMobile;
    }

    public String getSNationalCode() {
        return sNationalCode;
    }

    public String getSParcelCityName() {
        if (sParcelCityName != null && !sParcelCityName.equalsIgnoreCase("null"))
            return sParcelCityName;
        else
            return "";
    }

    public String getSTell() {
        return sTell;
    }

    public String getSZipCode() {
        if (sZipCode != null && !sZipCode.equalsIgnoreCase("null"))
            return sZipCode;
        else
            return "";
    }

    public String getSendDate() {
        return sendDate;
    }

    /**
     * Strips every comma after the null check, e.g. "1,250,000" becomes "1250000", while null or
     * "null" gives "". Other characters, such as spaces, are kept.
     */
    public String getTotalAmount() {
        if (totalAmount != null && !totalAmount.equalsIgnoreCase("null"))
            return totalAmount.replace(",","");
        else
            return "";
    }

    /**
     * Same cleanup as getTotalAmount.
     */
    public String getTotalSubPrice() {
        if (totalSubPrice != null && !totalSubPrice.equalsIgnoreCase("null"))
            return totalSubPrice.replace(",","");
        else
            return "";
    }

    public String getUserMessage() {
        return userMessage;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public String getBlCode() {
        return blCode;
    }

    /**
     * Stores the given list reference without copying.
     */
    public void setOrderStatusList(List<OrderStatus> orderStatusList) {
        this.orderStatusList = orderStatusList;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Replaces the list created by the constructor with the given reference.
     */
    public void setParcelSubList(List<ParcelInfo> parcelSubList) {
        this.parcelSubList = parcelSubList;
    }

    public String getCourierVehicleTypeName() {
        return courierVehicleTypeName;
    }

    public String getDatePay() {
        return datePay;
    }

    public String getDateRequest() {
        return dateRequest;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    /**
     * Either driver may be null when its key is missing. A driver object's own getters already
     * return "" for empty values.
     */
    public CourierDriver getDestCourierDriver() {
        return destCourierDriver;
    }

    /**
     * Same comma stripping and null handling as getTotalAmount.
     */
    public String getDestCourierPrice() {
        if (destCourierPrice != null && !destCourierPrice.equalsIgnoreCase("null"))
            return destCourierPrice.replace(",","");
        else
            return "";
    }

    public String getDestCourierText() {
        return destCourierText;
    }

    public String getDestCourierType() {
        return destCourierType;
    }

    public String getHasInsurance() {
        return hasInsurance;
    }

    public String getHasPackage() {
        return hasPackage;
    }

    public String getIdBill() {
        return idBill;
    }

    /**
     * Same cleanup as getTotalAmount.
     */
    public String getInsurancePrice() {
        if (insurancePrice != null && !insurancePrice.equalsIgnoreCase("null"))
            return insurancePrice.replace(",","");
        else
            return "";
    }

    public List<OrderStatus> getOrderStatusList() {
        return orderStatusList;
    }

    public String getOrderStatusTypeName() {
        return orderStatusTypeName;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getIsFollowUpOriginCourier() {
        return isFollowUpOriginCourier;
    }

    public CourierDriver getOriginCourierDriver() {
        return originCourierDriver;
    }

    /**
     * Only a Java null becomes ""; the text "null" comes back as is, unlike the price getters.
     */
    public String getOriginCourierFollowUpType() {
        if(originCourierFollowUpType==null)
            return "";
        return originCourierFollowUpType;
    }

    /**
     * Same cleanup as getTotalAmount.
     */
    public String getOriginCourierPrice() {
        if (originCourierPrice != null && !originCourierPrice.equalsIgnoreCase("null"))
            return originCourierPrice.replace(",","");
        else
            return "";
    }

    public String getOriginCourierText() {
        return originCourierText;
    }

    public String getOriginCourierType() {
        return originCourierType;
    }

    public String getOwnerShipTypeName() {
        return ownerShipTypeName;
    }

    /**
     * Same cleanup as getTotalAmount.
     */
    public String getPackagingPrice() {
        if (packagingPrice != null && !packagingPrice.equalsIgnoreCase("null"))
            return packagingPrice.replace(",","");
        else
            return "";
    }

    public String getParcelCompanyName() {
        return parcelCompanyName;
    }

    /**
     * May be null when the JSON has no ParcelInquiryRefund.
     */
    public ParcelRefund getParcelInquiryRefund() {
        return parcelInquiryRefund;
    }

    /**
     * Declared last but handled like the other fields. Gson maps RZipCode here, the constructor
     * sets it and getRZipCode cleans it.
     */
    @SerializedName("RZipCode")
    private String rZipCode;


}
