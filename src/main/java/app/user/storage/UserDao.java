/*
 * Keeps one user in two tables, PacketUser for the profile and PacketUserRoleList for roles.
 * saveUser wipes both tables and writes one row to each, and getUser reads the profile back and
 * then asks getRoles for the role names. Exceptions are caught everywhere, so failures show as
 * null, empty lists or a count of zero.
 */
package app.user.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;

import java.util.ArrayList;

public class UserDao {

    private DatabaseAccessor db;

    public UserDao(Context context) {
        db = new DatabaseAccessor(context);
    }

    /**
     * Returns null when PacketUser is empty; if there are several rows, the last in IDUser order
     * wins. IsOffice counts as true for the text "true" in any letter case or for "1".
     */
    public UserInfo getUser() {
        UserInfo user = null;
        try {
            Cursor cursor = db.query("PacketUser",
                    new String[]{
                            "IDUser",
                            "FullName",
                            "UserNationalCode",
                            "UserMobile",
                            "IsOffice"
                    },
                    null, null, "IDUser ASC ");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                user = new UserInfo(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4).equalsIgnoreCase("true") || cursor.getString(4).equals("1")
                );
                cursor.moveToNext();
            }

            cursor.close();
            db.close();
            user.setRoles(getRoles());
        } catch (Exception e) {

        }
        return user;
    }

    /**
     * roles is stored whole as a single RoleName row, so getRoles afterwards returns a one-element
     * list holding that same string, whatever separators it contains.
     */
    public void saveUser(String id, String name, String nationalCode, String mobile, boolean isOffice, String roles) {
        try {
            clear();
            ContentValues values = new ContentValues();
            values.put("IDUser", id);
            values.put("FullName", name);
            values.put("UserNationalCode", nationalCode);
            values.put("UserMobile", mobile);
            values.put("IsOffice", isOffice);
            db.insert("PacketUser", null, values);

            ContentValues data = new ContentValues();
            data.put("RoleName", roles);
            db.insert("PacketUserRoleList", null, data);

        } catch (Exception e) {

        }
    }

    /**
     * Any error is reported as zero, the same result as an empty table.
     */
    public int count() {
        try {
            return db.count("PacketUser", null, null);
        } catch (Exception e) {
            return 0;
        }
    }

    public ArrayList<String> getRoles() {
        ArrayList<String> roles = new ArrayList<>();
        try {
            Cursor cursor = db.query("PacketUserRoleList",
                    new String[]{
                            "RoleName"
                    },
                    null, null, "RoleName ASC ");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                roles.add(cursor.getString(0));
                cursor.moveToNext();
            }

            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return roles;
    }

    /**
     * Empties both tables, so the profile and its roles are removed together.
     */
    public void clear() {
        try {
            db.delete("PacketUser", null, null);
            db.delete("PacketUserRoleList", null, null);
        } catch (Exception e) {

        }
    }

}
