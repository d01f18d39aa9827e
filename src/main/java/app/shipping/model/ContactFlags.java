/*
 * Holds a contact's phone number and two flags, HasSMS and HasCall, filled from JSON by Gson; the
 * getters return the deserialized values unchanged.
 */
package app.shipping.model;

import com.google.gson.annotations.SerializedName;

public class ContactFlags {

    @SerializedName("HasSMS")
    private boolean hasSms;

    @SerializedName("HasCall")
    private boolean hasCall;

    @SerializedName("Tell")
    private String phone;

    public String getPhone() {
        return phone;
    }

    public boolean getHasCall() {
        return hasCall;
    }

    public boolean getHasSms() {
        return hasSms;
    }
}
