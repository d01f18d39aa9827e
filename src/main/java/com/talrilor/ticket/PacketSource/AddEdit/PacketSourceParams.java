/*
 * Serializable bundle describing one origin address, passed to and from PacketAddSourceActivity
 * under the ParamsDataIntent extra. The no-argument constructor makes a new, editable source with
 * every text field empty and no address requirement. The full constructor describes an existing
 * source to edit, with newSource false. Only setLocationChosen changes a field after construction.
 */
package com.talrilor.ticket.PacketSource.AddEdit;

import java.io.Serializable;

public class PacketSourceParams implements Serializable
{


    /**
     * terminalName is compared with terminal ids when an edit is restored. Latitude and longitude
     * are kept as strings, empty when no location is known.
     */
    private String stateName, cityName, phoneNumber, postalCode, path, latitude, longitude, sourceId, terminalName;
    private boolean newSource = true, locationChosen = false, editable = false, addressRequired = false;


    public PacketSourceParams()
    {
        this.phoneNumber = "";
        this.stateName = "";
        this.cityName = "";
        this.postalCode = "";
        this.terminalName = "";
        this.path = "";
        this.latitude = "";
        this.longitude = "";
        this.sourceId = "";
        this.newSource = true;
        this.editable = true;
        this.locationChosen = false;
        this.addressRequired = false;
    }

    /**
     * Arguments are stored as given; locationChosen starts false and changes only through
     * setLocationChosen.
     */
    public PacketSourceParams(String phone, String stateName, String cityName, String postalCode, String path, String latitude, String longitude, boolean editable, String sourceId, boolean addressRequired, String terminalName)
    {
        this.longitude = longitude;
        this.latitude = latitude;
        this.phoneNumber = phone;
        this.stateName = stateName;
        this.cityName = cityName;
        this.postalCode = postalCode;
        this.path = path;
        this.sourceId = sourceId;
        this.newSource = false;
        this.locationChosen = false;
        this.editable = editable;
        this.terminalName = terminalName;
        this.addressRequired = addressRequired;
    }


    /**
     * Changes this object and returns it, so the activity can put the updated params straight into
     * its result intent.
     */
    public PacketSourceParams setLocationChosen(boolean locationChosen)
    {
        this.locationChosen = locationChosen;
        return this;
    }

    public String getCityName()
    {
        return cityName;
    }

    public String getSourceId()
    {
        return sourceId;
    }


    public String getLatitude()
    {
        return latitude;
    }


    public String getLongitude()
    {
        return longitude;
    }


    public String getPath()
    {
        return path;
    }


    public String getPhoneNumber()
    {
        return phoneNumber;
    }


    public String getPostalCode()
    {
        return postalCode;
    }


    public String getStateName()
    {
        return stateName;
    }


    public String getTerminalName()
    {
        return terminalName;
    }


    public boolean isNewSource()
    {
        return newSource;
    }


    public boolean isEditable()
    {
        return editable;
    }


    public boolean isAddressRequired()
    {
        return addressRequired;
    }


    public boolean isLocationChosen()
    {
        return locationChosen;
    }


}
