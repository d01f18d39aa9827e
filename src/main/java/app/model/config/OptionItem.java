/*
 * Gson-mapped Value/Text option whose fields are populated by deserialization and exposed through
 * getters.
 */
package app.model.config;

import com.google.gson.annotations.SerializedName;

public class OptionItem {
    @SerializedName("Value")
    private String value;
    @SerializedName("Text")
    private String text;
    public String getText() {
        return text;
    }
    public String getValue() {
        return value;
    }
}
