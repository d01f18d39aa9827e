/*
 * Gson data holder for one stop of a route: city, station name, and date and time of departure,
 * each kept as the raw JSON string and exposed read-only.
 */
package app.bus.ticket;

import com.google.gson.annotations.SerializedName;

public class Station {
    @SerializedName("CityName")
    private String cityName;

    @SerializedName("DateMove")
    private String dateMove;

    @SerializedName("StationName")
    private String stationName;

    @SerializedName("TimeMove")
    private String timeMove;

    public String getCityName() {
        return cityName;
    }

    public String getDateMove() {
        return dateMove;
    }

    public String getStationName() {
        return stationName;
    }

    public String getTimeMove() {
        return timeMove;
    }
}
