/*
 * Describes one parcel content option: an id, a title, two image URLs and a comment. Gson fills it
 * from the ContentList array, or the constructor builds it directly.
 */
package app.shipping.model;

import com.google.gson.annotations.SerializedName;

public class ContentItem {

    @SerializedName("ID")
    private int id;

    @SerializedName("Title")
    private String title;

    @SerializedName("GreenImgUrl")
    private String greenImageUrl;

    @SerializedName("GrayImgUrl")
    private String grayImageUrl;

    @SerializedName("Comment")
    private String comment;

    public ContentItem(int id, String title, String greenImageUrl, String grayImageUrl, String comment) {
        this.id = id;
        this.title = title;
        this.greenImageUrl = greenImageUrl;
        this.grayImageUrl = grayImageUrl;
        this.comment = comment;
    }

    /**
     * Maps both a missing comment and the literal text "null" in any case to an empty string, so
     * "NULL" gives "" while "Fragile" is returned as is.
     */
    public String getComment() {
        if ((comment == null) || (comment.equalsIgnoreCase("null")))
            return "";
        return comment;
    }

    public String getGrayImageUrl() {
        return grayImageUrl;
    }

    public String getGreenImageUrl() {
        return greenImageUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
