/*
 * Holds the Code and RemainingTime strings of a road charter reply. The Gson names match those
 * JSON keys, though RoadCharterRequest fills it through the constructor.
 */
package app.charter;

import com.google.gson.annotations.SerializedName;

public class CharterResult {
    @SerializedName("Code")
    private String code;
    @SerializedName("RemainingTime")
    private String remainingTime;

    public CharterResult(String code, String remainingTime) {
        this.code = code;
        this.remainingTime = remainingTime;
    }

    public String getCode() {
        return code;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

}
