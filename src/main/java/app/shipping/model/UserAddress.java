/*
 * Holds one saved user address from UserAddressList: owner and type, contact details, city and
 * province, zip code, coordinates and a terminal. Most getters turn a missing value, or the
 * literal text "null", into an empty string, so callers always get a non-null string. getId,
 * getUserId and isDefault return raw values. getCityName is the only method that touches storage,
 * looking the city up in OriginStore.
 */
package app.shipping.model;

import android.content.Context;

import app.origin.OriginStore;

import com.google.gson.annotations.SerializedName;

public class UserAddress {
    @SerializedName("AddressType")
    private String addressType;

    @SerializedName("UserID")
    private String userId;

    @SerializedName("IsDefault")
    private boolean isDefault;

    @SerializedName("ID")
    private String id;

    @SerializedName("Address")
    private String address;

    @SerializedName("FullName")
    private String fullName;

    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("NationalCode")
    private String nationalCode;

    @SerializedName("Province")
    private String province;

    @SerializedName("City")
    private String city;

    @SerializedName("Tell")
    private String phone;

    @SerializedName("ZipCode")
    private String zipCode;

    @SerializedName("Terminal")
    private String terminal;

    @SerializedName("IDTerminal")
    private String terminalId;

    /**
     * Takes sixteen arguments in an order unlike the field declarations (name, national code,
     * mobile, phone, city, province, zip, address, coordinates, terminal id, terminal), so the
     * arguments must be matched by position with care.
     */
    public UserAddress(String addressType, String userId, boolean isDefault, String id, String fullName, String nationalCode, String mobile, String phone, String city, String province, String zipCode, String address, String latitude, String longitude, String terminalId, String terminal) {
        this.addressType = addressType;
        this.userId = userId;
        this.isDefault = isDefault;
        this.id = id;
        this.fullName = fullName;
        this.nationalCode = nationalCode;
        this.mobile = mobile;
        this.phone = phone;
        this.city = city;
        this.province = province;
        this.zipCode = zipCode;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.terminalId = terminalId;
        this.terminal = terminal;
    }

    /**
     * Only null is mapped to "" here; a literal "null" address is returned as it is.
     */
    public String getAddress() {
        if (address == null)
            return "";
        return address;
    }

    /**
     * Passes the city, "" when unset, to OriginStore.getOriginId and returns whatever that lookup
     * gives; each call creates a new OriginStore.
     */
    public String getCityName(Context context) {
        OriginStore originDB = new OriginStore(context);
        return originDB.getOriginId(getCity());
    }

    public String getAddressType() {
        if ((addressType == null) || (addressType.equalsIgnoreCase("null")))
            return "";
        return addressType;
    }

    /**
     * As in getAddress, only null becomes "", so the text "null" passes through.
     */
    public String getCity() {
        if ((city == null))
            return "";
        return city;
    }

    public String getFullName() {
        if ((fullName == null) || (fullName.equalsIgnoreCase("null")))
            return "";
        return fullName;
    }

    public String getId() {
        return id;
    }

    public String getTerminalId() {
        if ((terminalId == null) || (terminalId.equalsIgnoreCase("null")))
            return "";
        return terminalId;
    }

    /**
     * Also treats "0" and "0.0" as unset and trims the rest: " 35.7 " gives "35.7" and "0.0" gives
     * "". Longitude below follows the same rule.
     */
    public String getLatitude() {
        if ((latitude == null) || (latitude.equalsIgnoreCase("null")) || (latitude.equalsIgnoreCase("0")) || (latitude.equalsIgnoreCase("0.0")))
            return "";
        return latitude.trim();
    }

    public String getLongitude() {
        if (longitude == null || longitude.equalsIgnoreCase("null") || longitude.equalsIgnoreCase("0") || longitude.equalsIgnoreCase("0.0"))
            return "";
        return longitude.trim();
    }

    public String getMobile() {
        if (mobile == null || mobile.equalsIgnoreCase("null"))
            return "";
        return mobile;
    }

    public String getNationalCode() {
        if (nationalCode == null || nationalCode.equalsIgnoreCase("null"))
            return "";
        return nationalCode;
    }

    public String getProvince() {
        if (province == null || province.equalsIgnoreCase("null"))
            return "";
        return province;
    }

    public String getPhone() {
        if (phone == null || phone.equalsIgnoreCase("null"))
            return "";
        return phone;
    }

    public String getTerminal() {
        if (terminal == null || terminal.equalsIgnoreCase("null"))
            return "";
        return terminal;
    }

    public String getUserId() {
        return userId;
    }

    public String getZipCode() {
        if (zipCode == null || zipCode.equalsIgnoreCase("null"))
            return "";
        return zipCode;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
