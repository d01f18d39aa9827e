/*
 * Tracks per-type version markers and cached raw data in the ContentVersion table, one row per
 * type keyed by ID. saveVersion records a new VersionUp while keeping VersionDown. insertVersion
 * rewrites the row with data and with both markers equal, and the has checks look up the row's ID
 * under different column conditions. For example, saveVersion on a new type with version 7 stores
 * Up 7 and Down 0, so hasMatchingVersions stays false until insertVersion(type, data, "7") sets
 * both to 7.
 */
package app.cache.version;

import android.content.ContentValues;
import android.content.Context;

import app.database.DatabaseAccessor;
import app.model.config.VersionInfo;

public class VersionCache {

    public VersionCache(Context context) {
        helper = new DatabaseAccessor(context);
    }

    /**
     * Returns whatever the lookup yields for the row with this ID; there is no try block, so
     * failures reach the caller.
     */
    public String getVersionData(String type) {
        return helper.
                getFirstValueRaw("ContentVersion",
                        "VersionData",
                        "ID=?   ",
                        new String[]{type});
    }

    public void saveVersion(VersionInfo versionInfo) {
        try {
            // A new row gets VersionDown "0" and no VersionData; an existing row keeps its
            // VersionDown and data, and only VersionUp changes.
            if (!hasVersion(versionInfo.getType())) {
                ContentValues cv = new ContentValues();
                cv.put("ID", versionInfo.getType());
                cv.put("VersionUp", versionInfo.getVersion());
                cv.put("VersionDown", "0");
                helper.insert("ContentVersion", null, cv);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("VersionUp", versionInfo.getVersion());
                helper.update("ContentVersion",
                        cv,
                        "ID=?",
                        new String[]{ versionInfo.getType()});
            }
        } catch (Exception e) {
            // fail silently
        }
    }

    public void insertVersion(String type, String rawData, String currentVersion) {
        try {
            // Deleting first leaves only the newly inserted row for this type; if the delete
            // throws, the catch skips the insert.
            deleteVersion(type);
            ContentValues cv = new ContentValues();
            cv.put("ID", type);
            cv.put("VersionData", rawData);
            cv.put("VersionUp", currentVersion);
            cv.put("VersionDown", currentVersion);
            helper.insert("ContentVersion", null, cv);
        } catch (Exception e) {
            // fail silently
        }
    }

    /**
     * True when the row for type has a VersionUp other than "0", matched by its returned ID after
     * trimming and ignoring case.
     */
    public boolean hasUpVersion(String type) {
        String type_str  = helper.getFirstValueRaw("ContentVersion",
                "ID",
                "ID=? AND VersionUp <>? ",
                new String[] { type, "0" });
        return type_str.trim().equalsIgnoreCase(type);
    }

    /**
     * True once VersionUp and VersionDown hold the same value, as insertVersion leaves them.
     */
    public boolean hasMatchingVersions(String type) {
        String type_str  = helper.getFirstValueRaw("ContentVersion",
                "ID",
                "ID=? AND VersionUp =  VersionDown",
                new String[] { type });
        return type_str.trim().equalsIgnoreCase(type);
    }

    public void deleteVersion(String type) {
        helper.delete("ContentVersion",
                "ID=?  ",
                new String[] { type });
    }

    /**
     * Chooses insert versus update in saveVersion; the returned ID must equal type after trimming
     * and ignoring case.
     */
    private boolean hasVersion(String type) {
        String type_str  = helper.getFirstValueRaw("ContentVersion",
                "ID",
                "ID=?",
                new String[] { type });
        return type_str.trim().equalsIgnoreCase(type);
    }

    DatabaseAccessor helper;
}
