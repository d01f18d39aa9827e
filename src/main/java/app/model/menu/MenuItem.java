/*
 * Holds one menu entry as read from JSON by Gson, which maps the capitalised keys onto the fields,
 * and exposes the values through read-only getters; it is Serializable so the whole entry can be
 * passed along.
 */
package app.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuItem implements Serializable {

    @SerializedName("ID")
    private String id;

    @SerializedName("Type")
    private String type;

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("Image")
    private String image;

    @SerializedName("LinkExecute")
    private String linkExecute;

    @SerializedName("TypeExecute")
    private String typeExecute;

    /**
     * True only when TypeExecute equals "out" ignoring case; a missing type counts as false.
     */
    public boolean isExecuteOut() {
        if (this.typeExecute == null) return false;
        return this.typeExecute.equalsIgnoreCase("out");
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLinkExecute() {
        return linkExecute;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
