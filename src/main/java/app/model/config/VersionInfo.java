/*
 * A Type and Version pair parsed by Gson; AppConfigLoader saves each page content version into
 * VersionCache.
 */
package app.model.config;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {
    @SerializedName("Version")
    private String version;
    @SerializedName("Type")
    private String type;
    public String getType() {
        return type;
    }
    public String getVersion() {
        return version;
    }
}
