/*
 * Top-level reply that Gson fills for the bus service list: a payment timestamp pair and the
 * services themselves, each matched by its annotated key.
 */
package app.bus.ticket2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceResponse {
    @SerializedName("PayTimeStamp")
    private String payTimeStamp;
    @SerializedName("PayTimeSecond")
    private String payTimeSecond;
    @SerializedName("ServiceList")
    private List<BusService> serviceList;

    public String getPayTimeStamp() {
        return this.payTimeStamp;
    }

    public List<BusService> getServiceList() {
        return this.serviceList;
    }
}
