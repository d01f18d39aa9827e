/*
 * Counts how often each city is recorded in the cityCharterFrom table and returns the most
 * recorded ones. recordVisit uses hasEntry to choose between inserting a new row with a count of
 * one and raising the stored count. topCities reads back the three rows with the highest seen
 * value, and removeByName drops a city's row. Failures are swallowed, so a failed read yields an
 * empty list and a failed write leaves the table unchanged.
 */
package app.cache.cityhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.city.list.CityItem;
import app.city.list.CityList;

public class CityFromHistoryStore {
    public CityFromHistoryStore(Context context) {
        helper = new DatabaseAccessor(context);
    }

    public CityList topCities() {
        CityList cities = new CityList();
        try {
            Cursor cr = helper.queryWithOrder( "cityCharterFrom",
                    new String[] {
                            "name",
                            "cityCode"
                    },
                    null, null, "seen DESC ",
                    "3"
            );

            cr.moveToFirst();
            while (!cr.isAfterLast()) {
                // The cityCode column goes to CityItem first and the name column second.
                cities.add(new CityItem(cr.getString(1), cr.getString(0)));
                cr.moveToNext();
            }
            cr.close();
            helper.close();
        } catch (Exception e) {
        }
        return cities;
    }

    /**
     * True only when the looked-up name equals name after trimming and ignoring case; this picks
     * insert versus update in recordVisit.
     */
    private boolean hasEntry(String name) {
        String nameFromDb = helper.getFirstValueRaw("cityCharterFrom",
                "name",
                "name=?",
                new String[]{name});
        return nameFromDb.trim().equalsIgnoreCase(name);
    }

    public void removeByName(String name) {
        try {
            helper.delete("cityCharterFrom",
                    "name=?",
                    new String[]{name});
        } catch (Exception e) {
        }
    }

    /**
     * The count is kept as text: a first visit stores "1", and a later one reads "4", parses it to
     * 4 and writes back "5". Any exception from the lookup, the parse or the write is caught
     * below, so that visit simply goes uncounted.
     */
    public void recordVisit(String name, String code) {
        try {
            if (!hasEntry(name)) {
                ContentValues cv = new ContentValues();
                cv.put("name", name);
                cv.put("cityCode", code);
                cv.put("seen", "1");
                helper.insert("cityCharterFrom", null, cv);
            } else {
                String countStr = helper.getFirstValue( "cityCharterFrom",
                        "seen",
                        "name=?",
                        new String[]{name});

                int count = Integer.parseInt(countStr);
                String countNewStr = String.valueOf(count + 1);
                ContentValues cv = new ContentValues();
                cv.put("seen", countNewStr);
                helper.update( "cityCharterFrom",
                        cv,
                        "name=?",
                        new String[]{name});
            }
        }
        catch (Exception e)
        {
            // cannot record visit
        }
    }

    /**
     * Created once in the constructor and shared by every method.
     */
    DatabaseAccessor helper;
}
