/*
 * Counts recorded cities per source value in the cityCharterTo table, where each row is keyed by a
 * sourceName and a city name and carries its own seen count. recordVisit inserts a row with count
 * one the first time a pair appears and increments it afterwards. topCities returns the three most
 * counted cities for one source. The same city can therefore hold separate counts under different
 * sources, and errors are swallowed so reads return an empty list and failed writes change
 * nothing.
 */
package app.cache.cityhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.city.list.CityItem;
import app.city.list.CityList;

public class CityHistoryStore {
    public CityHistoryStore(Context context) {
        helper = new DatabaseAccessor(context);
    }

    /**
     * Only rows whose sourceName equals source are read, highest seen first, at most three; a
     * source with no rows gives an empty list.
     */
    public CityList topCities(String source) {
        CityList cities = new CityList();
        try {
            Cursor cr = helper.queryWithOrder( "cityCharterTo",
                    new String[] {
                            "name",
                            "cityCode"
                    },
                    "sourceName =? ",
                    new String[] { source }, "seen DESC ",
                    "3"
            );

            cr.moveToFirst();
            while (!cr.isAfterLast()) {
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
     * Both source and name must match in the query; the returned name is then compared again,
     * trimmed and ignoring case.
     */
    private boolean hasEntry(String source, String name) {
        String nameFromDb = helper.getFirstValueRaw("cityCharterTo",
                "name",
                "sourceName =? AND name =? ",
                new String[]{ source , name});
        return nameFromDb.trim().equalsIgnoreCase(name);
    }

    /**
     * For source "A" and a city already counted 2 times under it, the stored "2" is parsed and "3"
     * written back, touching only the row for that pair. Any exception is caught below and the
     * visit goes uncounted.
     */
    public void recordVisit(String source, String name, String code) {
        try {
            if (!hasEntry(source, name)) {
                ContentValues cv = new ContentValues();
                cv.put("sourceName", source);
                cv.put("cityCode", code);
                cv.put("name", name);
                cv.put("seen", "1");
                helper.insert("cityCharterTo", null, cv);
            } else {
                String countStr = helper.getFirstValue( "cityCharterTo",
                        "seen",
                        "sourceName =?  AND name =? ",
                        new String[]{ source, name});

                int count = Integer.parseInt(countStr);
                String countNewStr = String.valueOf(count + 1);
                ContentValues cv = new ContentValues();
                cv.put("seen", countNewStr);
                helper.update( "cityCharterTo",
                        cv,
                        "sourceName =?  AND name =? ",
                        new String[]{ source, name});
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
