/*
 * Holds one city's code and name, filled by Gson from the JSON keys Code and Name or built
 * directly.
 */
package app.city.list;

import com.google.gson.annotations.SerializedName;

public class CityItem {

    @SerializedName("Code")
    private String code;
    @SerializedName("Name")
    private String name;

    public CityItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
