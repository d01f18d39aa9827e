/*
 * Describes one courier vehicle type from the CourierVehicleList array: id, name, description,
 * weight limit, an active flag, and green and gray image URLs. The two image getters complete URLs
 * that have no .png part, and the other getters return the stored values.
 */
package app.shipping.model;

import com.google.gson.annotations.SerializedName;

public class CourierVehicle {

    public boolean isActive() {
        return isActive;
    }

    public String getDescription() {
        return description;
    }

    @SerializedName("ID")
    private int id;

    public int getId() {
        return id;
    }

    /**
     * Appends ".png" only when the URL is non-null and contains ".png" nowhere, so "img/bike"
     * becomes "img/bike.png", "a.png?x" stays as it is and null stays null; the green getter below
     * follows the same rule.
     */
    public String getGrayImageUrl() {
        if (grayImageUrl != null && !grayImageUrl.contains(".png"))
            return grayImageUrl + ".png";
        return grayImageUrl;
    }

    public String getGreenImageUrl() {
        if (greenImageUrl != null && !greenImageUrl.contains(".png"))
            return greenImageUrl + ".png";
        return greenImageUrl;
    }

    public int getMaxWeight() {
        return maxWeight;
    }

    public String getName() {
        return name;
    }

    @SerializedName("Name")
    private String name;

    @SerializedName("GreenImgUrl")
    private String greenImageUrl;

    @SerializedName("GrayImgUrl")
    private String grayImageUrl;

    @SerializedName("Description")
    private String description;

    @SerializedName("MaxWeight")
    private int maxWeight;

    @SerializedName("IsActive")
    private boolean isActive;

    public CourierVehicle(int id, String name, String greenImageUrl, String grayImageUrl, boolean isActive, String description, int maxWeight) {
        this.maxWeight = maxWeight;
        this.id = id;
        this.name = name;
        this.greenImageUrl = greenImageUrl;
        this.grayImageUrl = grayImageUrl;
        this.isActive = isActive;
        this.description = description;
    }
}
