/*
 * Holds one province entry, built either by Gson from JSON keys or by hand through one of two
 * constructors. Gson finds no no-argument constructor, so parsed instances skip both constructors,
 * and keys missing from the JSON stay null or false.
 */
package app.ticket.province;

import com.google.gson.annotations.SerializedName;

public class Province {
    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("NameParcelProvince")
    private String parcelProvinceName;
    @SerializedName("IDParcelProvince")
    private String parcelProvinceId;
    @SerializedName("LatitudeProvince")
    private String latitudeProvince;
    @SerializedName("LongitudeProvince")
    private String longitudeProvince;
    @SerializedName("IsTerminal")
    private boolean isTerminal;

    /**
     * Takes parcelProvinceId before parcelProvinceName, the reverse of the field order above, so
     * positional arguments must follow this signature.
     */
    public Province(String id, String name, String parcelProvinceId, String parcelProvinceName, String latitudeProvince, String longitudeProvince,boolean isTerminal) {
        this.id = id;
        this.name = name;
        this.parcelProvinceId = parcelProvinceId;
        this.parcelProvinceName = parcelProvinceName;
        this.latitudeProvince = latitudeProvince;
        this.longitudeProvince = longitudeProvince;
        this.isTerminal=isTerminal;
    }

    /**
     * Takes the name second; id becomes "", while the parcel id and both coordinates stay null and
     * isTerminal stays false.
     */
    public Province(String parcelProvinceName, String name) {
        this.id = "";
        this.name = name;
        this.parcelProvinceName = parcelProvinceName;
    }

    public boolean isTerminal() {
        return isTerminal;
    }

    public String getId() {
        return id;
    }

    public String getParcelProvinceId() {
        return parcelProvinceId;
    }

    public String getLatitudeProvince() {
        return latitudeProvince;
    }

    public String getLongitudeProvince() {
        return longitudeProvince;
    }

    public String getName() {
        return name;
    }

    public String getParcelProvinceName() {
        return parcelProvinceName;
    }
}
