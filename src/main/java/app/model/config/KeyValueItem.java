/*
 * Gson model for a server item with Value and Text fields, read only through getters.
 */
package app.model.config;

import com.google.gson.annotations.SerializedName;

public class KeyValueItem {
    @SerializedName("Value")
    private String Value;
    @SerializedName("Text")
    private String Text;
    public String getText() {
        return Text;
    }
    public String getValue() {
        return Value;
    }
}
