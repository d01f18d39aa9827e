/*
 * Stores support types as type and title pairs in InWaySupportTypes and reads them back as
 * SpinnerItem objects. saveAll clears the table and inserts each item's text as the type and its
 * value as the title; getAll rebuilds items from those two columns. Exceptions are swallowed, so
 * callers may see an empty or partial list, or a table written only partway.
 */
package app.db.supporttype;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.model.config.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

public class SupportTypeStore {
    DatabaseAccessor db;

    public SupportTypeStore(Context context) {
        db = new DatabaseAccessor(context);
    }

    public List<SpinnerItem> getAll() {
        List<SpinnerItem> list = new ArrayList<>();
        try {
            // Rows come back sorted by InWayType, not in the order saveAll inserted them.
            Cursor cur = db.query("InWaySupportTypes",
                    new String[]{"InWayType", "InWayTitle"},
                    null,
                    null,
                    "InWayType ASC ");
            // If a read fails partway through, the items collected so far are still returned.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                list.add(new SpinnerItem(cur.getString(0), cur.getString(1)));
                cur.moveToNext();
            }
            cur.close();
            db.close();
        } catch (Exception ex) {
        }
        return list;
    }

    public void saveAll(List<SpinnerItem> items) {
        try {
            // Clearing first makes this a full replacement; an insert that throws leaves only the
            // earlier items stored.
            clear();
            for (int i = 0; i < items.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("InWayTitle", items.get(i).getValue());
                values.put("InWayType", items.get(i).getText());
                db.insert("InWaySupportTypes", null, values);
            }
        } catch (Exception e) {
        }
    }

    public void clear() {
        try {
            db.delete("InWaySupportTypes",
                    null, null);
        } catch (Exception e) {
        }
    }
}
