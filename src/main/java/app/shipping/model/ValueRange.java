/*
 * Holds one entry of ValueList: an integer id with FromValue and ToValue bounds kept as strings.
 * It has no setters and no constructor arguments, so its fields come from Gson.
 */
package app.shipping.model;

import com.google.gson.annotations.SerializedName;

public class ValueRange {
    public int getId() {
        return id;
    }

    public String getFromValue() {
        return fromValue;
    }

    public String getToValue() {
        return toValue;
    }

    @SerializedName("ID")
    private int id;

    @SerializedName("FromValue")
    private String fromValue;

    @SerializedName("ToValue")
    private String toValue;
}
