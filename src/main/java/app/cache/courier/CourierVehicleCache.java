/*
 * Caches the list of courier vehicles in the CourierVehicleList table and rebuilds CourierVehicle
 * objects from it. saveVehicles clears the table and inserts one row per vehicle with its id,
 * name, two image URLs, active flag, description and maximum weight. loadVehicles reads them back
 * ordered by ID. A load error gives an empty list, and a save error stops the loop, leaving any
 * rows already inserted in place.
 */
package app.cache.courier;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.shipping.model.CourierVehicle;

import java.util.ArrayList;
import java.util.List;

public class CourierVehicleCache {

    public CourierVehicleCache(Context context) {
        helper = new DatabaseAccessor(context);
    }

    public List<CourierVehicle> loadVehicles() {
        List<CourierVehicle> vehicles = new ArrayList<>();
        try {
            Cursor cr = helper.query("CourierVehicleList",
                    new String[]{
                            "ID",
                            "Name",
                            "GreenImgUrl",
                            "GrayImgUrl",
                            "IsActive",
                            "Description",
                            "MaxWeight"
                    },
                    null, null, "ID ASC ");
            cr.moveToFirst();
            while (!cr.isAfterLast()) {
                vehicles.add(new CourierVehicle(cr.getInt(0),
                        cr.getString(1),
                        cr.getString(2),
                        cr.getString(3),
                        cr.getString(4).equalsIgnoreCase("true") || cr.getString(4).equals("1"),
                        cr.getString(5),
                        cr.getInt(6)));
                cr.moveToNext();
            }
            cr.close();
            helper.close();
        } catch (Exception e) {
            // cannot load
        }
        return vehicles;
    }

    public void saveVehicles(List<CourierVehicle> vehicles) {
        try {
            // If this clear throws, the catch below skips every insert and the old rows stay.
            clearVehicles();
            for (int i = 0; i < vehicles.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("ID", vehicles.get(i).getId());
                cv.put("Name", vehicles.get(i).getName());
                cv.put("GreenImgUrl", vehicles.get(i).getGreenImageUrl());
                cv.put("GrayImgUrl", vehicles.get(i).getGrayImageUrl());
                cv.put("IsActive", vehicles.get(i).isActive());
                cv.put("Description", vehicles.get(i).getDescription());
                // Stored as text and read back with getInt: a weight of 1200 is saved as "1200"
                // and loaded as 1200.
                cv.put("MaxWeight", "" + vehicles.get(i).getMaxWeight());
                helper.insert("CourierVehicleList", null, cv);
            }
        } catch (Exception e) {
            // fail silently
        }
    }

    /**
     * This has no try block, so when it is called directly a failure reaches the caller.
     */
    public void clearVehicles() {
        helper.delete("CourierVehicleList",
                null, null);
    }

    DatabaseAccessor helper;
}
