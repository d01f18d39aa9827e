/*
 * Gson model pairing a tab type with its version status, read from the TabType and VersionStatus
 * keys.
 */
package app.model.config;

import com.google.gson.annotations.SerializedName;

public class TabInfo {
    @SerializedName("TabType")
    private String tabType;
    @SerializedName("VersionStatus")
    private String VersionStatus;
    public String getTabType() {
        return tabType;
    }
    public String getVersionStatus() {
        return VersionStatus;
    }
}
