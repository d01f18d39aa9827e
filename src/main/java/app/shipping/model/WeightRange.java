/*
 * Holds one entry of WeightList, with a string id and FromWeight and ToWeight bounds as sent.
 * Unlike ValueRange, the id is a string and a constructor allows entries to be built directly.
 */
package app.shipping.model;

import com.google.gson.annotations.SerializedName;

public class WeightRange {
    @SerializedName("ID")
    private String id;

    public String getFromWeight() {
        return fromWeight;
    }

    public String getId() {
        return id;
    }

    public String getToWeight() {
        return toWeight;
    }

    @SerializedName("FromWeight")
    private String fromWeight;

    @SerializedName("ToWeight")
    private String toWeight;

    public WeightRange(String id, String fromWeight, String toWeight) {
        this.id = id;
        this.fromWeight = fromWeight;
        this.toWeight = toWeight;
    }
}
