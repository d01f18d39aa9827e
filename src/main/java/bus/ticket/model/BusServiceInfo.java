/*
 * Holds one bus service as Gson reads it from the ServiceInfo object of a PassengerTicket. Each
 * private field is bound to its JSON key by @SerializedName, so Gson fills it by reflection
 * without setters or constructors. The fields form two groups of raw strings: a Main trip with
 * origin and destination names, codes, stations and departure or arrival date and time, and a BW
 * leg with its own origin, destination, move date, move time and price. Getters expose only some
 * of the fields. Implementing Serializable lets it be serialized along with its PassengerTicket.
 */
package bus.ticket.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BusServiceInfo implements Serializable {
    @SerializedName("BWDestStation")
    private String bwDestStation;
    @SerializedName("Plaque1")
    private String plaque1;
    @SerializedName("Plaque2")
    private String plaque2;
    @SerializedName("Plaque3")
    private String plaque3;
    @SerializedName("BusColor")
    private String busColor;
    @SerializedName("StationList")
    private List<Object> stationList;
    @SerializedName("IDStatementBW")
    private String idStatementBw;
    @SerializedName("CompanyName")
    private String companyName;
    @SerializedName("BaseCompany")
    private String baseCompany;
    @SerializedName("OriginTerminal")
    private String originTerminal;
    @SerializedName("CarType")
    private String carType;
    public String getBwDestStation() {
        return bwDestStation ;
    }
    /**
     * The BW date and time arrive as separate, unparsed strings, and each is null when its key is
     * missing from the JSON.
     */
    public String getBwDateMove() {
        return bwDateMove ;
    }
    public String getCompanyName() {
        return companyName ;
    }
    public String getCarType() {
        return carType ;
    }
    public String getBaseCompany() {
        return baseCompany ;
    }
    public String getBwDestName() {
        return bwDestName ;
    }
    public String getBwOriginName() {
        return bwOriginName ;
    }
    public String getBwOriginStation() {
        return bwOriginStation ;
    }
    /**
     * The price stays the raw JSON string, so callers must parse it themselves.
     */
    public String getBwPrice() {
        return bwPrice ;
    }
    public String getBwTimeMove() {
        return bwTimeMove ;
    }
    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("MainOriginName")
    private String mainOriginName;
    @SerializedName("MainOriginCode")
    private String mainOriginCode;
    @SerializedName("MainOriginDateMove")
    private String mainOriginDateMove;
    @SerializedName("MainOriginTimeMove")
    private String mainOriginTimeMove;
    @SerializedName("MainOriginStation")
    private String mainOriginStation;
    @SerializedName("MainDestName")
    private String mainDestName;
    @SerializedName("MainDestCode")
    private String mainDestCode;
    @SerializedName("MainDestDateArrive")
    private String mainDestDateArrive;
    @SerializedName("MainDestTimeArrive")
    private String mainDestTimeArrive;
    @SerializedName("MainDestStation")
    private String mainDestStation;
    @SerializedName("BWOriginName")
    private String bwOriginName;
    @SerializedName("BWOriginCode")
    private String bwOriginCode;
    @SerializedName("BWDestName")
    private String bwDestName;
    @SerializedName("BWDestCode")
    private String bwDestCode;
    @SerializedName("BWDateMove")
    private String bwDateMove;
    @SerializedName("BWTimeMove")
    private String bwTimeMove;
    @SerializedName("BWPrice")
    private String bwPrice;
    @SerializedName("BWOriginStation")
    private String bwOriginStation;
}
