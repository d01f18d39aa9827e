/*
 * Gson target for one parcel price entry, mapping the JSON ID and Price fields.
 */
package b.d.a.b.parcel;

import com.google.gson.annotations.SerializedName;

public class ParcelPriceItem {

    @SerializedName(value = "ID")
    private String itemId;

    @SerializedName(value = "Price")
    private String price;

    public String getPrice() {
        return price;
    }
}
