/*
 * Holds the price lines of a successful order reply, filled by Gson from the JSON keys named in
 * each SerializedName. Every amount is kept as a string, and a key missing from the reply leaves
 * its getter returning null.
 */
package app.ticket.order2;

import com.google.gson.annotations.SerializedName;

public class PriceBreakdown {
    @SerializedName("TotalMain")
    private String totalMain;
    @SerializedName("TotalSub")
    private String totalSub;
    @SerializedName("OriginCourier")
    private String originCourier;
    @SerializedName("DestCourier")
    private String destCourier;
    @SerializedName("Packaging")
    private String packaging;
    @SerializedName("Insurance")
    private String insurance;

    public String getDestCourier() {
        return destCourier;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getOriginCourier() {
        return originCourier;
    }

    public String getPackaging() {
        return packaging;
    }

    public String getTotalMain() {
        return totalMain;
    }

    public String getTotalSub() {
        return totalSub;
    }
}
