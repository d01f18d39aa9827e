/*
 * Gson model of the user profile that UserInfoLoader parses from the response's Response field,
 * exposed through read-only getters.
 */
package app.ticket.user;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    /**
     * Roles are held as one unsplit string.
     */
    @SerializedName("RoleList")
    private String roleList;
    @SerializedName("FullName")
    private String fullName;
    @SerializedName("IDUser")
    private String userId;
    @SerializedName("NationalCode")
    private String nationalCode;

    public String getFullName(){
        return fullName;
    }
    public String getUserId(){
        return userId;
    }
    @SerializedName("Mobile")
    private String mobile;
    /**
     * Stays false when the key is absent from the JSON.
     */
    @SerializedName("IsOffice")
    private boolean isOffice;

    public String getMobile() {
        return mobile;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getRoleList() {
        return roleList;

    }

    public boolean isOffice() {
        return isOffice;
    }
}
