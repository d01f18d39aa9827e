/*
 * Holds one entry of TimeList as a Text string and a Value string, filled by Gson or the
 * constructor and returned unchanged.
 */
package app.shipping.model;

import com.google.gson.annotations.SerializedName;

public class TimeSlot {
    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    @SerializedName("Text")
    private String text;

    @SerializedName("Value")
    private String value;

    public TimeSlot(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
