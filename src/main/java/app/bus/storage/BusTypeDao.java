/*
 * Keeps a local copy of bus type choices in the CharterBusType table. insertAll replaces the whole
 * table with a given list, and getBusTypes reads back, as type and title pairs, the rows whose
 * BusType equals a value. Every exception is caught and dropped, so readers get an empty or
 * partial list instead of an error.
 */
package app.bus.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.model.config.SelectItem;

import java.util.ArrayList;
import java.util.List;

public class BusTypeDao {

    DatabaseAccessor db;

    public BusTypeDao(Context context) {
        db = new DatabaseAccessor(context);
    }

    /**
     * Matches BusType exactly, and returns an empty list when no row has that type.
     */
    public List<SelectItem> getBusTypes(String value) {
        List<SelectItem> list = new ArrayList<>();
        try {
            Cursor cursor = db.query("CharterBusType",
                    new String[]{
                            "BusType",
                            "BusTitle"
                    },
                    "BusType=? "
                    , new String[]{value},
                    "BusType ASC ");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(new SelectItem(cursor.getString(0), cursor.getString(1)));
                cursor.moveToNext();
            }

            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return list;
    }

    public void clear() {
        try {
            db.delete("CharterBusType", null, null);
        } catch (Exception e) {

        }
    }

    public void insertAll(List<SelectItem> data) {
        try {
            // Clearing first makes the table hold only the rows of data, so calling this twice
            // with the same list leaves no duplicates.
            clear();
            for (int i = 0; i < data.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("BusTitle", data.get(i).getTitle());
                values.put("BusType", data.get(i).getType());
                db.insert("CharterBusType", null, values);
            }

        } catch (Exception e) {

        }
    }
}
