/*
 * Keeps a visit counter for each origin name in the cityTaxiFrom table so the most used names can
 * be offered again. recordVisit inserts a new name with seen set to 1 and adds one on each later
 * visit. recentNames returns up to three names ordered by seen, highest first. Each public method
 * catches and drops exceptions.
 */
package app.db.citytaxi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;

import java.util.ArrayList;

public class CityTaxiFromStore {
    DatabaseAccessor database;

    public CityTaxiFromStore(Context context) {
        database = new DatabaseAccessor(context);
    }

    /**
     * True when the first name returned for this selection, once trimmed, equals the given name
     * ignoring case; e.g. stored "abc " matches "ABC".
     */
    private boolean exists(String name) {
        boolean found = false;
        if (database.getFirstValueRaw("cityTaxiFrom", "name", "name=?", new String[]{name}).trim().equalsIgnoreCase(name))
            found = true;
        return found;
    }

    public ArrayList<String> recentNames() {
        ArrayList<String> recentName = new ArrayList<String>();
        try {
            Cursor c = database.queryWithOrder("cityTaxiFrom", new String[]{"name"}, null, null, "seen DESC ", "3");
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

    public void recordVisit(String name) {
        try {
            if (!exists(name)) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("seen", "1");
                database.insert("cityTaxiFrom", null, values);
            } else {
                String visitCount = database.getFirstValue("cityTaxiFrom", "seen", "name=?", new String[]{name});
                // seen is stored as text, so it is parsed, increased and written back. A
                // non-numeric value throws, the catch drops it, and the count stays unchanged.
                int newVisitCount = Integer.parseInt(visitCount) + 1;
                ContentValues values = new ContentValues();
                values.put("seen", String.valueOf(newVisitCount));
                database.update("cityTaxiFrom", values, "name=?", new String[]{name});
            }
        } catch (Exception ex) {
        }

    }

    public void delete(String name) {
        try {
            database.delete("cityTaxiFrom", "name=?", new String[]{name});
        } catch (Exception ex) {
        }
    }
}
