/*
 * Gson model for one status step of an order: an id, a name, an active flag, a description and two
 * image URLs.
 */
package app.ticket.order;

import com.google.gson.annotations.SerializedName;

public class OrderStatus {
    /**
     * JSON key "ID" maps to statusId, exposed through getId.
     */
    @SerializedName("ID")
    private int statusId;


    @SerializedName("Name")
    private String name;

    @SerializedName("IsActive")
    private boolean isActive;


    @SerializedName("Description")
    private String description;

    @SerializedName("GreenImgUrl")
    private String greenImgUrl;

    @SerializedName("GrayImgUrl")
    private String grayImgUrl;

    public OrderStatus(int statusId, String name, boolean isActive, String description, String greenImgUrl, String grayImgUrl) {
        this.statusId = statusId;
        this.name = name;
        this.isActive = isActive;
        this.description = description;
        this.greenImgUrl = greenImgUrl;
        this.grayImgUrl = grayImgUrl;
    }

    /**
     * Only a Java null becomes ""; the text "null" is returned as is.
     */
    public String getDescription() {
        if(description==null)
            return "";
        else
            return description;
    }

    public String getGrayImgUrl() {
        return grayImgUrl;
    }

    public String getGreenImgUrl() {
        return greenImgUrl;
    }

    public int getId(){
        return  statusId;
    }
    public String getName() {
        return name;
    }

    /**
     * Reads false when IsActive is missing from the JSON.
     */
    public boolean isActive() {
        return isActive;
    }
}
