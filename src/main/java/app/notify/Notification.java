/*
 * Carries one notification, filled either by Gson from JSON keys or by the constructors when
 * NotifyDao rebuilds stored rows, plus local state such as the read flag, a preformatted Shamsi
 * date and a params tag. Getters normalise missing values: timestamps fall back to "0", and
 * description and params fall back to an empty string when they are null or the text "null". The
 * boolean helpers turn the string flags and the execute type into simple checks. setParams and
 * setTaggedParams return the same object, so they can be chained onto a constructor call.
 */
package app.notify;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notification implements Serializable {

    /**
     * Local fields with no JSON key annotation; read mirrors the stored status, shamsiDate is
     * display text, and params defaults to empty.
     */
    private boolean read = false;
    private String shamsiDate;
    private String params = "" ;

    @SerializedName("NotifyID")
    private String id;

    @SerializedName("MaxTimeStamp")
    private String maxTimestamp;

    @SerializedName("MinTimeStamp")
    private String minTimestamp;

    @SerializedName("ShowAlarm")
    private String showAlarm;

    @SerializedName("SoundPlay")
    private String soundPlay;

    @SerializedName("Vibration")
    private String vibration;

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("TypeExecute")
    private String typeExecute;

    @SerializedName("LinkExecute")
    private String linkExecute;

    /**
     * Builds an instance without a Shamsi date by delegating with an empty string.
     */
    public Notification(String id, String max_timestamp, String min_timestamp, String showalarm, String soundplay, String vibration, String title, String description, String type_execute, String link_execute, boolean read) {
        this(id, max_timestamp, min_timestamp, showalarm, soundplay, vibration, title, description, type_execute, link_execute, read , "");
    }

    public Notification(String id, String max_timestamp, String min_timestamp, String showalarm, String soundplay, String vibration, String title, String description, String type_execute, String link_execute, boolean read , String shamsiDate) {
        this.id = id;
        this.maxTimestamp = max_timestamp;
        this.minTimestamp = min_timestamp;
        this.showAlarm = showalarm;
        this.soundPlay = soundplay;
        this.vibration = vibration;
        this.title = title;
        this.description = description;
        this.typeExecute = type_execute;
        this.linkExecute = link_execute;
        this.read = read;
        this.shamsiDate = shamsiDate;
    }

    public Notification setParams(String params){
        this.params = params  ;
        return this ;
    }

    public void setRead(boolean read) {
        this.read = read;
    }


    public boolean isExecuteOut() {
        if (this.typeExecute == null) return false;
        return this.typeExecute.equalsIgnoreCase("out");
    }

    /**
     * Ensures the stored params carry the "T-O-" prefix exactly once, the form
     * NotifyDao.deleteByParams matches on: null becomes "T-O-", "42" becomes "T-O-42", and
     * "T-O-42" stays as it is.
     */
    public Notification setTaggedParams(String params) {

        if (params == null) params = "" ;

        if (!params.startsWith("T-O-")) params = "T-O-" + params;

        this.params = params;

        return this;
    }

    /**
     * Case-insensitive match on "intentupdate", the execute type written for the update
     * notification row.
     */
    public boolean isIntentUpdate() {
        if (this.typeExecute == null) return false;
        return this.typeExecute.equalsIgnoreCase("intentupdate");
    }

    public String getShamsiDate() {
        return shamsiDate;
    }

    public String getDescription() {
        if (this.description == null || this.description.equalsIgnoreCase("null")) return "";
        return description;
    }

    public String getLinkExecute() {
        return linkExecute;
    }

    /**
     * An empty or missing bound reads as "0", which is what NotifyDao.insert then stores.
     */
    public String getMaxTimestamp() {
        if (maxTimestamp == null || maxTimestamp.equalsIgnoreCase("")) return "0";
        return maxTimestamp;
    }

    public String getMinTimestamp() {

        if (this.minTimestamp == null || this.minTimestamp.equalsIgnoreCase("")) return "0";
        return minTimestamp;
    }

    public String getId() {
        return id;
    }

    public String getParams() {
        if (this.params == null || this.params.equalsIgnoreCase("null")) return "";
        return params;
    }

    public String getShowAlarm() {
        return showAlarm;
    }

    public String getSoundPlay() {
        return soundPlay;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeExecute() {
        return typeExecute;
    }

    public String getVibration() {
        return vibration;
    }

    /**
     * Only the exact flag "1" enables sound; any other value, including null, leaves it off.
     */
    public boolean isSoundEnabled() {
        if (this.soundPlay == null) return false;
        return this.soundPlay.equalsIgnoreCase("1");
    }

    public boolean isVibrationEnabled() {
        if (this.vibration == null) return false;
        return this.vibration.equalsIgnoreCase("1");
    }

    public boolean isRead() {
        return this.read;
    }
}
