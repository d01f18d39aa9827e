/*
 * Holds a user's id, full name, national code and mobile number as UserDao reads them from
 * PacketUser. All four are final and set only by the constructor, and the getters return them
 * unchanged, null included.
 */
package app.user.storage;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {

    private final String mobile;
    private final String nationalCode;
    private final String fullName;
    private final String id;

    public UserInfo(String id, String name, String nationalCode, String mobile, boolean isOffice) {
        this.id = id;
        this.fullName = name;
        this.nationalCode = nationalCode;
        this.mobile = mobile;
        ArrayList<String> roles = new ArrayList<>();
    }

    public String getFullName() {
        return fullName;
    }


    public void setRoles(List<String> roles) {

    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNationalCode() {
        return nationalCode;
    }
}
