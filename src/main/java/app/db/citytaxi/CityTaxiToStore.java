/*
 * Counts visits to destination names for each origin in the cityTaxiTo table, keyed by the pair
 * sourceName and name. recordVisit adds a new pair with seen set to 1 or raises its count.
 * recentNames(nameFrom) returns up to three destinations for that origin, most visited first.
 * Exceptions in the public methods are caught and dropped.
 */
package app.db.citytaxi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;

import java.util.ArrayList;

public class CityTaxiToStore {
    DatabaseAccessor database;

    public CityTaxiToStore(Context context) {
        database = new DatabaseAccessor(context);
    }

    /**
     * The pair counts as present only when a name comes back for both sourceName and name and,
     * once trimmed, equals name ignoring case.
     */
    private boolean exists(String nameFrom, String name) {
        boolean found = false;
        if (database.getFirstValueRaw("cityTaxiTo", "name", "sourceName =? AND name =? ", new String[]{nameFrom, name}).trim().equalsIgnoreCase(name))
            found = true;
        return found;
    }

    public ArrayList<String> recentNames(String nameFrom) {
        ArrayList<String> recentName = new ArrayList<String>();
        try {
            Cursor c = database.queryWithOrder("cityTaxiTo", new String[]{"name"}, "sourceName =? ", new String[]{nameFrom}, "seen DESC ", "3");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                recentName.add(c.getString(0));
                c.moveToNext();
            }
            c.close();
            database.close();
        } catch (Exception ex) {
        }
        return recentName;
    }

    public void recordVisit(String nameFrom, String name) {
        try {
            if (!exists(nameFrom, name)) {
                ContentValues values = new ContentValues();
                values.put("sourceName", nameFrom);
                values.put("name", name);
                values.put("seen", "1");
                database.insert("cityTaxiTo", null, values);
            } else {
                // Reads and updates with the same two-column selection so only this origin's
                // counter changes, e.g. seen "4" becomes "5".
                String visitCount = database.getFirstValue("cityTaxiTo", "seen", "sourceName =?  AND name =? ", new String[]{nameFrom, name});
                int newVisitCount = Integer.parseInt(visitCount) + 1;
                ContentValues values = new ContentValues();
                values.put("seen", String.valueOf(newVisitCount));
                database.update("cityTaxiTo", values, "sourceName =?  AND name =? ", new String[]{nameFrom, name});
            }
        } catch (Exception ex) {
        }
    }
}
