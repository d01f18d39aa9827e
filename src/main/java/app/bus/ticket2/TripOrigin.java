/*
 * One stop in a bus service's StationList, filled by Gson from the annotated keys, with its date
 * and time kept as text.
 */
package app.bus.ticket2;

import com.google.gson.annotations.SerializedName;

public class TripOrigin {
    /**
     * Parsed from the JSON but not exposed by any getter in this class.
     */
    @SerializedName("Activity")
    private boolean activity;
    @SerializedName("DateMove")
    private String dateMove;
    @SerializedName("OriginCode")
    private String originCode;
    @SerializedName("OriginName")
    private String originName;
    @SerializedName("OriginStation")
    private String originStation;
    @SerializedName("TimeMove")
    private String timeMove;

    public String getDateMove() {
        return this.dateMove;
    }

    public String getOriginName() {
        return this.originName;
    }

    public String getOriginStation() {
        return this.originStation;
    }

    public String getTimeMove() {
        return this.timeMove;
    }
}
