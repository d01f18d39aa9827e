/*
 * Gson model for a courier driver's details, filled from JSON through the SerializedName keys.
 * Every getter turns both a Java null and the literal text "null" into an empty string, so display
 * code can use the result without null checks. The public fields still hold the raw values, so
 * reading them directly skips that cleanup.
 */
package app.ticket.order;

import com.google.gson.annotations.SerializedName;

public class CourierDriver {
    @SerializedName("FirstName")
    public String firstName;

    @SerializedName("LastName")
    public String lastName;

    @SerializedName("Mobile")
    public String mobile;

    @SerializedName("NationalCode")
    public String nationalCode;

    /**
     * Kept as text, like every field here; no field is parsed into a number or date.
     */
    @SerializedName("CourierVehicleType")
    public String courierVehicleType;


    @SerializedName("PlateNumber")
    public String plateNumber;


    /**
     * Returned exactly as received apart from the null cleanup, with no date parsing.
     */
    @SerializedName("DateDispatch")
    public String dateDispatch;

    /**
     * Stores each argument unchanged; the cleanup happens only on read in the getters.
     */
    public CourierDriver(String firstName, String lastName, String mobile, String nationalCode, String courierVehicleType, String plateNumber, String dateDispatch) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobile = mobile;
        this.nationalCode = nationalCode;
        this.courierVehicleType = courierVehicleType;
        this.plateNumber = plateNumber;
        this.dateDispatch = dateDispatch;
    }

    /**
     * equalsIgnoreCase also matches "NULL" or "Null", so each of these returns "" just like a Java
     * null. Blank text is returned unchanged.
     */
    public String getCourierVehicleType() {
        if (courierVehicleType != null && !courierVehicleType.equalsIgnoreCase("null"))
            return courierVehicleType;
        else
            return "";
    }

    public String getDateDispatch() {
        if (dateDispatch != null && !dateDispatch.equalsIgnoreCase("null"))
            return dateDispatch;
        else
            return "";
    }

    public String getFirstName() {
        if (firstName != null && !firstName.equalsIgnoreCase("null"))
            return firstName;
        else
            return "";
    }

    public String getLastName() {
        if (lastName != null && !lastName.equalsIgnoreCase("null"))
            return lastName;
        else
            return "";
    }

    public String getMobile() {
        if (mobile != null && !mobile.equalsIgnoreCase("null"))
            return mobile;
        else
            return "";
    }

    public String getNationalCode() {
        if (nationalCode != null && !nationalCode.equalsIgnoreCase("null"))
            return nationalCode;
        else
            return "";
    }

    public String getPlateNumber() {
        if (plateNumber != null && !plateNumber.equalsIgnoreCase("null"))
            return plateNumber;
        else
            return "";
    }
}
