/*
 * Keeps a local table of approximate-time types, each a type code paired with a title, through a
 * DatabaseAccessor built from the given Context. saveAll replaces the whole table, getTypes lists
 * the stored codes in ID order, and findTitle maps one code to its title. Each method catches its
 * own exceptions, so callers get an empty string, an empty or partial list, or a write that
 * stopped partway instead of an error.
 */
package app.db.approxtime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.model.config.KeyValueItem;

import java.util.ArrayList;
import java.util.List;

public class ApproximateTimeStore {
    DatabaseAccessor db;

    public ApproximateTimeStore(Context context) {
        db = new DatabaseAccessor(context);
    }

    /**
     * Returns "" when the lookup throws; what an unknown code yields is up to getFirstValue.
     */
    public String findTitle(String type) {
        try {
            return db.getFirstValue("InWayApproximateTimeTypes",
                    "InWayTitle",
                    "InWayType=?",
                    new String[]{type});
        } catch (Exception ex) {
            return "";
        }
    }

    public List<String> getTypes() {
        List<String> types = new ArrayList<>();
        try {
            Cursor cur = db.query("InWayApproximateTimeTypes",
                    new String[]{"InWayType"},
                    null, null,
                    "ID ASC ");
            // If a read fails partway through, the codes collected so far are still returned.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                types.add(cur.getString(0));
                cur.moveToNext();
            }
            cur.close();
            db.close();
        } catch (Exception ex) {
        }
        return types;
    }

    public void saveAll(List<KeyValueItem> items) {
        try {
            // Clearing first makes this a full replacement, so if an insert throws, the table
            // holds only the items inserted before it.
            clear();
            for (int i = 0; i < items.size(); i++) {
                ContentValues values = new ContentValues();
                // The item's text is stored as the type and its value as the title, the pair
                // findTitle reads back.
                values.put("InWayType", items.get(i).getText());
                values.put("InWayTitle", items.get(i).getValue());
                db.insert("InWayApproximateTimeTypes", null, values);
            }
        } catch (Exception e) {
        }
    }

    public void clear() {
        try {
            db.delete("InWayApproximateTimeTypes",
                    null, null);
        } catch (Exception e) {
        }
    }
}
