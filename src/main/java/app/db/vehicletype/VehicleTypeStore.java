/*
 * Keeps vehicle types as code and title rows in InWayVehicleTypes through a DatabaseAccessor.
 * saveAll swaps the whole table for the given ListOption items, getTypes lists the stored codes in
 * ID order, and findTitle maps one code to its title. Exceptions are caught inside each method, so
 * failures show up as "", an empty or partial list, or a write that stopped partway.
 */
package app.db.vehicletype;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.model.config.ListOption;

import java.util.ArrayList;
import java.util.List;

public class VehicleTypeStore {
    DatabaseAccessor db;

    public VehicleTypeStore(Context context) {
        db = new DatabaseAccessor(context);
    }

    /**
     * Returns "" when the lookup throws; what an unknown code yields is up to getFirstValue.
     */
    public String findTitle(String type) {
        try {
            return db.getFirstValue("InWayVehicleTypes",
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
            Cursor cur = db.query("InWayVehicleTypes",
                    new String[]{"InWayType"},
                    null, null,
                    "ID ASC ");
            // Codes read before a failure are still returned.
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

    public void saveAll(List<ListOption> items) {
        try {
            // Because the table is cleared first, an insert that throws leaves only the earlier
            // items saved.
            clear();
            for (int i = 0; i < items.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("InWayTitle", items.get(i).getValue());
                values.put("InWayType", items.get(i).getText());
                db.insert("InWayVehicleTypes", null, values);
            }
        } catch (Exception e) {
        }
    }

    public void clear() {
        try {
            db.delete("InWayVehicleTypes",
                    null, null);
        } catch (Exception e) {
        }
    }
}
