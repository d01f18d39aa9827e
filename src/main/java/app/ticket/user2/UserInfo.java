/*
 * Holds the user fields of a successful user-info reply, filled by Gson through each
 * SerializedName key. IsOffice maps to a primitive boolean, so a missing key reads as false, while
 * missing string fields read as null.
 */
package app.ticket.user2;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("FullName")
    private String fullName;
    @SerializedName("IDUser")
    private String userId;
    @SerializedName("Role")
    private String role;
    @SerializedName("IsOffice")
    private boolean isOffice;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("NationalCode")
    private String nationalCode;

    public String getFullName() {
        return fullName;
    }

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getRole() {
        return role;
    }

    public boolean isOffice() {
        return isOffice;
    }
}
