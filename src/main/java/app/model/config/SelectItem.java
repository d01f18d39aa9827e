/*
 * A Title/Type pair read from JSON or built directly; AppConfigLoader receives a list of them as
 * bus types and stores them.
 */
package app.model.config;

import com.google.gson.annotations.SerializedName;

public class SelectItem {
    @SerializedName("Title")
    private String title;
    @SerializedName("Type")
    private String type;
    public SelectItem(String type, String title) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
