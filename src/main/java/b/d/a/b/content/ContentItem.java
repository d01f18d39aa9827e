/*
 * Holds one content entry that Gson parses from the server's item list. It maps each JSON key
 * named in SerializedName to a field, and two methods turn the raw alignment and colour strings
 * into an Android Gravity constant or a checked colour.
 */
package b.d.a.b.content;

import android.view.Gravity;

import com.google.gson.annotations.SerializedName;

public class ContentItem {

    @SerializedName(value = "ImgUrl")
    private String imgUrl;
    @SerializedName(value = "KeyContent")
    private String keyContent;
    @SerializedName(value = "KeyValue")
    private String keyValue;
    @SerializedName(value = "IsBold")
    private boolean bold = false;
    @SerializedName(value = "Alignment")
    private String alignment;
    @SerializedName(value = "Color")
    private String color;
    private boolean flagged=false;

    // -1 when the alignment is not recognised
    public int getAlignmentGravity(){
        // Also returns -1 if the server sends no Alignment.
        if("center".equalsIgnoreCase(alignment))
            return Gravity.CENTER;

        else if("right".equalsIgnoreCase(alignment))
            return Gravity.RIGHT;

        else if("left".equalsIgnoreCase(alignment))
            return Gravity.LEFT;

        else
            return -1;
    }

    public ContentItem setKeyContent(String keyContent){
        this.keyContent=keyContent;
        return this;
    }

    /**
     * Returns this so the call can be chained.
     */
    public ContentItem setKeyContentFlagged(String keyContent,boolean flagged){
        this.keyContent = keyContent;
        this.flagged = flagged;
        return this;
    }

    public String getValidColor(){
        // Only a 7-character string starting with "#" passes, so "#1A2B3C" is returned while
        // "#FFF", "red" or null give null; the null test comes first so length is never read on
        // null.
        if(color == null || color.isEmpty() || color.equalsIgnoreCase("null") || color.length() != 7 || !color.startsWith("#"))
            return null ;

        else
            return color ;

    }


    public String getImgUrl() {
        return imgUrl;
    }

    public String getKeyContent() {
        return keyContent;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isFlagged() {
        return flagged;
    }

}
