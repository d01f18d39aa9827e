/*
 * Holds one facility's title and image string as Gson reads them; Payment.hasFacility matches on
 * the title.
 */
package app.ticket.payment2;

import com.google.gson.annotations.SerializedName;

public class Facility {
    @SerializedName("FarsiTitle")
    private String farsiTitle;
    @SerializedName("PngImage")
    private String pngImage;

    public String getFarsiTitle() {
        return farsiTitle;
    }

    public String getPngImage() {
        return pngImage;
    }
}
