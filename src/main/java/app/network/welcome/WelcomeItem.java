/*
 * Holds one entry of the list that WelcomeLoader decodes with Gson, with each field filled from
 * the JSON key in its annotation; the ID field has no getter.
 */
package app.network.welcome;

import com.google.gson.annotations.SerializedName;

public class WelcomeItem {


    @SerializedName("ID")
    private String id;

    @SerializedName("Title")
    private String title;

    @SerializedName("DescriptionText")
    private String descriptionText;

    @SerializedName("ImgUrl")
    private String imgUrl;

    @SerializedName("BgColorCode")
    private String bgColorCode;


    @SerializedName("Type")
    private String type;

    /**
     * A missing Sort key leaves 0, and a non-numeric value makes Gson fail to decode the whole
     * list.
     */
    @SerializedName("Sort")
    private int sort;

    public String getBgColorCode() {
        return bgColorCode;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
