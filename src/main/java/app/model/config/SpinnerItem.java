/*
 * A Text/Value pair for spinners; the constructor takes text first and value second.
 */
package app.model.config;

import com.google.gson.annotations.SerializedName;

public class SpinnerItem {
    @SerializedName("Value")
    private String value;
    @SerializedName("Text")
    private String text;
    public SpinnerItem(String text, String value){
        this.value=value;
        this.text=text;
    }
    public String getText() {
        return text;
    }
    public String getValue() {
        return value;
    }
}
