/*
 * Holds one bus service entry as Gson reads it from the server's service list. Each field takes
 * the JSON key named in its annotation, and StationList becomes a list of TripOrigin stops.
 * Prices, dates and times all stay as text. The selected flag has no annotation, so Gson matches
 * it by its plain field name, and otherwise only the constructors set it.
 */
package app.bus.ticket2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusService {
    /**
     * Dates, times and the price arrive as strings, and nothing here parses or checks their
     * format, so callers must handle null or unexpected text themselves.
     */
    @SerializedName("BWDateMove")
    private String bwDateMove;
    @SerializedName("BWDestCode")
    private String bwDestCode;
    @SerializedName("BWDestName")
    private String bwDestName;
    @SerializedName("BWDestStation")
    private String bwDestStation;
    @SerializedName("BWOriginCode")
    private String bwOriginCode;
    @SerializedName("BWOriginName")
    private String bwOriginName;
    @SerializedName("BWOriginStation")
    private String bwOriginStation;
    @SerializedName("BWPrice")
    private String bwPrice;
    @SerializedName("BWTimeMove")
    private String bwTimeMove;
    @SerializedName("BaseCompany")
    private String baseCompany;
    @SerializedName("BusColor")
    private String busColor;
    @SerializedName("CarType")
    private String carType;
    @SerializedName("CompanyName")
    private String companyName;
    @SerializedName("IDStatementBW")
    private String statementId;
    @SerializedName("MainDestCode")
    private String mainDestCode;
    @SerializedName("MainDestDateArrive")
    private String mainDestDateArrive;
    @SerializedName("MainDestName")
    private String mainDestName;
    @SerializedName("MainDestStation")
    private String mainDestStation;
    @SerializedName("MainDestTimeArrive")
    private String mainDestTimeArrive;
    @SerializedName("MainOriginCode")
    private String mainOriginCode;
    @SerializedName("MainOriginDateMove")
    private String mainOriginDateMove;
    @SerializedName("MainOriginName")
    private String mainOriginName;
    @SerializedName("MainOriginStation")
    private String mainOriginStation;
    @SerializedName("MainOriginTimeMove")
    private String mainOriginTimeMove;
    @SerializedName("OriginTerminal")
    private String originTerminal;
    @SerializedName("Plaque1")
    private String plaque1;
    @SerializedName("Plaque2")
    private String plaque2;
    @SerializedName("Plaque3")
    private String plaque3;
    @SerializedName("ServiceCode")
    private String serviceCode;
    /**
     * Gson leaves this null when the JSON has no StationList key, so callers of getStationList
     * must check before iterating.
     */
    @SerializedName("StationList")
    private List<TripOrigin> stationList;
    /**
     * Outside the server's key set; it defaults to false and is changed only by the constructors.
     */
    private boolean selected;

    /**
     * Gson uses this no-argument constructor when it builds an entry, so a parsed service starts
     * unselected unless the JSON carries a selected key.
     */
    public BusService() {
        selected = false;
    }

    /**
     * Creates an entry with a chosen selection state while every server field stays null.
     */
    public BusService(boolean selected) {
        this.selected = selected;
    }

    public String getBwDateMove() {
        return bwDateMove;
    }

    public String getBwDestName() {
        return bwDestName;
    }

    public String getBwDestStation() {
        return bwDestStation;
    }

    public String getBwOriginName() {
        return bwOriginName;
    }

    public String getBwOriginStation() {
        return bwOriginStation;
    }

    public String getBwPrice() {
        return bwPrice;
    }

    public String getBwTimeMove() {
        return bwTimeMove;
    }

    public String getBaseCompany() {
        return baseCompany;
    }

    public String getCarType() {
        return carType;
    }

    public String getStatementId() {
        return statementId;
    }

    public String getMainDestName() {
        return mainDestName;
    }

    public String getMainOriginName() {
        return mainOriginName;
    }

    public String getOriginTerminal() {
        return originTerminal;
    }

    /**
     * Returns the list Gson built rather than a copy, so a caller's changes show up in this
     * service.
     */
    public List<TripOrigin> getStationList() {
        return stationList;
    }

    public boolean isSelected() {
        return selected;
    }
}
