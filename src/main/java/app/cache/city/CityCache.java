/*
 * Keeps a local copy of a city list in the CharterCity table through a DatabaseAccessor and reads
 * it back as CityList objects. saveCities replaces the whole table with the given list. loadCities
 * and queryCities read rows sorted by name, with an optional name filter and a row limit, and
 * count reports how many rows exist. Each method catches its own exceptions, so callers get an
 * empty list, zero or no change instead of an error.
 */
package app.cache.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.city.list.CityItem;
import app.city.list.CityList;

public class CityCache {

    private DatabaseAccessor helper;

    public CityCache(Context context) {
        helper = new DatabaseAccessor(context);
    }

    public void saveCities(CityList cityList) {
        try {
            // Deleting first makes the table mirror only this list; clearCities swallows its own
            // failure, so the inserts still run even if the delete failed.
            clearCities();
            for (int i = 0; i < cityList.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("CityName",
                        cityList.get(i).getName());
                cv.put("CityCode",
                        cityList.get(i).getCode());
                helper.insert("CharterCity", null, cv);
            }
        } catch (Exception e) {
            // fail silently
        }
    }

    private void clearCities() {
        try {
            helper.delete("CharterCity", null, null);
        } catch (Exception e) {
            // fail silently
        }
    }

    /**
     * The empty keyword skips the name filter in queryCities, so this returns every row up to
     * limit.
     */
    public CityList loadCities(String limit) {
        return queryCities("",  limit);
    }

    public CityList queryCities(String keyword, String limit)
    {
        CityList cities = new CityList();
        try {
            String where = null;
            String[] whereArgs = null;
            if (keyword != null && !keyword.isEmpty()) {
                where = "CityName like ?";
                // A keyword of "tab" becomes the argument "%tab%", matching any name that contains
                // it; a null or empty keyword leaves where and whereArgs null.
                whereArgs = new String[] { "%" + keyword + "%" };
            }
            Cursor cr = helper.queryWithOrder("CharterCity",
                    new String[] {
                            "CityName",
                            "CityCode"
                    },
                    where,
                    whereArgs, "CityName ASC ",
                    limit);
            cr.moveToFirst();
            while (!cr.isAfterLast()) {
                // CityItem receives the CityCode column (index 1) first and the CityName column
                // (index 0) second.
                cities.add(new CityItem(cr.getString(1), cr.getString(0)));
                cr.moveToNext();
            }
            cr.close();
            helper.close();
        } catch (Exception e) {
            // cannot load
        }

        return cities;
    }

    /**
     * Any failure in the count is reported as 0, the same as an empty table.
     */
    public int count() {
        try {
            return helper.count("CharterCity", null, null);
        } catch (Exception e) {
            return 0;
        }
    }
}
