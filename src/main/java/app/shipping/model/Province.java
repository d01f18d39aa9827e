/*
 * Describes one origin entry from OriginList. It pairs an entry id and name with a parcel-province
 * id and name, the province's coordinates as strings, and a terminal flag. Gson or the full
 * constructor fills every field, while the short constructor builds an entry with names only.
 */
package app.shipping.model;

import com.google.gson.annotations.SerializedName;

public class Province {

    @SerializedName("IsTerminal")
    private boolean isTerminal;

    public boolean isTerminal() {
        return isTerminal;
    }

    @SerializedName("ID")
    private String id;

    public String getId() {
        return id;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getProvinceName() {
        return provinceName;
    }

    @SerializedName("IDParcelProvince")
    private String provinceId;

    @SerializedName("Name")
    private String name;

    @SerializedName("NameParcelProvince")
    private String provinceName;

    @SerializedName("LatitudeProvince")
    private String latitude;

    @SerializedName("LongitudeProvince")
    private String longitude;

    public Province(String id, String name, String provinceId, String provinceName, String latitude, String longitude , boolean isTerminal) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isTerminal = isTerminal;
    }

    /**
     * Sets id to an empty string and leaves the province id and coordinates null and isTerminal
     * false; the province name comes first in the arguments.
     */
    public Province(String provinceName, String name) {
        id = "";
        this.name = name;
        this.provinceName = provinceName;
    }
}
