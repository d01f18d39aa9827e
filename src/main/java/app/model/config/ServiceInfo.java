/*
 * A service record with ID, Name, IsActive and Description, mapped by Gson or built by the
 * constructor. selectedIndex carries no SerializedName, so Gson matches it by its field name.
 */
package app.model.config;

import com.google.gson.annotations.SerializedName;

public class ServiceInfo {
    @SerializedName("Name")
    private String name;
    @SerializedName("IsActive")
    private boolean isActive;
    @SerializedName("ID")
    private int id;
    @SerializedName("Description")
    private String description;
    /**
     * Not set by the constructor, so it stays 0 until setSelectedIndex is called.
     */
    private int selectedIndex;
    public ServiceInfo(int id, String name, boolean isActive, String description){
        this.id=id;
        this.name=name;
        this.isActive=isActive;
        this.description=description;
    }
    public String getDescription() {
        return description;
    }
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    public int getId() {
        return id;
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }
    public String getName() {
        return name;
    }
    public boolean isActive(){
        return isActive;
    }
}
