/*
 * Describes one package option from PackageList: id, title, type, green and gray image URLs, and
 * width, height and length kept as strings. The getters return the stored values with no
 * defaulting.
 */
package app.shipping.model;

import com.google.gson.annotations.SerializedName;

public class ParcelPackage {
    @SerializedName("ID")
    private int id;

    @SerializedName("Title")
    private String title;

    @SerializedName("GreenImgUrl")
    private String greenImageUrl;

    @SerializedName("GrayImgUrl")
    private String grayImageUrl;

    /**
     * Dimensions stay strings as sent, and nothing here checks that they are numeric.
     */
    @SerializedName("Width")
    private String width;

    @SerializedName("Height")
    private String height;

    @SerializedName("Length")
    private String length;

    @SerializedName("PackageType")
    private String packageType;

    /**
     * The arguments run type, width, height, length, which differs from the field order above, so
     * a call site must pass packageType before the three dimensions.
     */
    public ParcelPackage(int id, String title, String greenImageUrl, String grayImageUrl, String packageType, String width, String height, String length) {
        this.id = id;
        this.title = title;
        this.greenImageUrl = greenImageUrl;
        this.grayImageUrl = grayImageUrl;
        this.packageType = packageType;
        this.width = width;
        this.height = height;
        this.length = length;
    }

    public String getGrayImageUrl() {
        return grayImageUrl;
    }

    public String getGreenImageUrl() {
        return greenImageUrl;
    }

    public String getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getLength() {
        return length;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getTitle() {
        return title;
    }

    public String getWidth() {
        return width;
    }
}
