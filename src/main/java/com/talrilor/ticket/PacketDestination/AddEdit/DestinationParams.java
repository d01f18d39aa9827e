/*
 * Carries one destination's contact, address, terminal and location fields between screens as a
 * Serializable intent extra. The long constructor fills every field from an existing record and
 * marks it as an edit (add false). The two-argument constructor starts a blank add form, with
 * every text field an empty string, editable true and location not required. After construction
 * only the confirmed flag can change, through setConfirmed.
 */
package com.talrilor.ticket.PacketDestination.AddEdit;

import java.io.Serializable;

public class DestinationParams implements Serializable {
    /**
     * add picks add or edit mode for the form screen; confirmed starts false in both constructors
     * and is set once the screen's save succeeds.
     */
    private boolean add, confirmed;
    private String family, mobile, phone, destinationId, originId, terminalName, cityName, stateName, postalCode, address, terminalCode, latitude, longitude, nationalCode;
    private boolean editable, locationRequired;

    /**
     * Parameter order differs from field order: termName comes last and is stored as terminalName,
     * and confirmed always starts false here.
     */
    public DestinationParams(String family, String mobile, String phone, String stateName, String cityName, String nationalCode, String postalCode, String address, String latitude, String longitude, boolean editable, String originId, boolean locationRequired, String terminalCode, String destinationId, String termName) {
        this.terminalName = termName;
        this.destinationId = destinationId;

        this.longitude = longitude;
        this.latitude = latitude;

        this.stateName = stateName;
        this.cityName = cityName;

        this.family = family;
        this.mobile = mobile;
        this.phone = phone;
        this.nationalCode = nationalCode;
        this.postalCode = postalCode;
        this.address = address;

        this.originId = originId;

        this.add = false;
        this.confirmed = false;
        this.editable=editable;
        this.locationRequired = locationRequired;
        this.terminalCode = terminalCode;
    }

    /**
     * Empty strings instead of null let the form call setText and isEmpty on each field, such as
     * latitude and address, without null checks.
     */
    public DestinationParams(String destinationId, String termName) {
        this.terminalName = termName;
        this.destinationId = destinationId;

        this.family = "";
        this.mobile = "";
        this.phone = "";
        this.nationalCode = "";

        this.stateName = "";
        this.cityName = "";

        this.postalCode = "";
        this.terminalCode = "";
        this.address = "";

        this.latitude = "";
        this.longitude = "";

        this.originId = "";

        this.add = true;
        this.confirmed = false;
        this.editable=true;
        this.locationRequired = false;
    }

    /**
     * Changes this instance and returns it, so a caller can pass the result straight to
     * Intent.putExtra.
     */
    public DestinationParams setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
        return this;
    }

    public String getCityName() {
        return cityName;
    }

    public String getFamily() {
        return family;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public String getOriginId() {
        return originId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getStateName() {
        return stateName;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public boolean isAdd() {
        return add;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isLocationRequired() {
        return locationRequired;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
