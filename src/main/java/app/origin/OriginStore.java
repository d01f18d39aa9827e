/*
 * Stores origin places in the OriginList table, with the same row layout as destinations:
 * non-terminal province entries and terminals flagged "true" under a province name. saveOrigins
 * replaces the table; loadProvinceNames, loadOrigins and loadTerminals filter on IsTerminal and
 * the province name, and getOriginId maps a name to its ID. Every method swallows exceptions and
 * returns what it has collected, or "" in the case of getOriginId.
 */
package app.origin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.shipping.model.Province;
import app.database.DatabaseAccessor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class OriginStore {
    private DatabaseAccessor database;

    public OriginStore(Context context) {
        this.database = new DatabaseAccessor(context);
    }

    private void clearOrigins() {
        try {
            this.database.delete("OriginList", null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the ID of the row whose Name matches exactly; any exception yields an empty string
     * rather than null.
     */
    public String getOriginId(String name) {
        try {
            return this.database.getFirstValue("OriginList", "ID", "Name =? ", new String[]{name});
        } catch (Exception e) {
            return "";
        }
    }

    public List<String> loadProvinceNames() {
        List<String> names = new ArrayList();
        try {
            // Province names are taken from non-terminal rows only.
            Cursor cursor = this.database.query("OriginList", new String[]{"NameParcelProvince"}, "IsTerminal=? ", new String[]{"false"}, "NameParcelProvince ASC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // contains() drops repeated province names while keeping the first occurrence.
                if (!names.contains(cursor.getString(0))) {
                    names.add(cursor.getString(0));
                }
                cursor.moveToNext();
            }
            cursor.close();
            this.database.close();
            Collator collator = Collator.getInstance(new Locale("fa", "IR"));
            // Strength 0 is Collator.PRIMARY, so only base-letter differences affect the
            // Persian-locale order, and the stable sort keeps ties in query order.
            collator.setStrength(0);
            Collections.sort(names, collator);
        } catch (Exception e) {
        }
        return names;
    }

    public List<Province> loadTerminals(String provinceName, String query) {
        List<Province> terminals = new ArrayList();
        try {
            // Terminals are returned in SQL "Name ASC" order without any collation re-sort.
            Cursor cursor = this.database.query("OriginList", new String[]{"ID", "Name", "IDParcelProvince", "NameParcelProvince", "LatitudeProvince", "LongitudeProvince", "IsTerminal"}, "IsTerminal=? AND NameParcelProvince =?  ", new String[]{"true", provinceName}, "Name ASC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The boolean flag in column 6 is matched case-insensitively; a null there ends
                // the loop early.
                terminals.add(new Province(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6).equalsIgnoreCase("true")));
                cursor.moveToNext();
            }
            cursor.close();
            this.database.close();
        } catch (Exception e) {
        }
        return terminals;
    }

    public void saveOrigins(List<Province> terminals) {
        try {
            // The old rows are deleted first so the new list replaces them; a failed delete is
            // ignored.
            clearOrigins();
            for (int i = 0; i < terminals.size(); i++) {
                ContentValues value = new ContentValues();
                value.put("ID", terminals.get(i).getId());
                value.put("Name", terminals.get(i).getName());
                // This Province type uses getProvinceId, getProvinceName, getLatitude and
                // getLongitude, which are written to the same column names the destination table
                // uses.
                value.put("IDParcelProvince", terminals.get(i).getProvinceId());
                value.put("NameParcelProvince", terminals.get(i).getProvinceName());
                value.put("LatitudeProvince", terminals.get(i).getLatitude());
                value.put("LongitudeProvince", terminals.get(i).getLongitude());
                // Written as "true" or "false" text so the IsTerminal filters match.
                value.put("IsTerminal", terminals.get(i).isTerminal() + "");
                this.database.insert("OriginList", null, value);
            }
        } catch (Exception e) {
        }
    }

    public List<Province> loadOrigins(String provinceName) {
        List<Province> terminals = new ArrayList();
        try {
            // Non-terminal entries of one province, later re-sorted by Persian collation.
            Cursor cursor = this.database.query("OriginList", new String[]{"ID", "Name", "IDParcelProvince", "NameParcelProvince", "LatitudeProvince", "LongitudeProvince", "IsTerminal"}, "IsTerminal=? AND NameParcelProvince =? ", new String[]{"false", provinceName}, "Name ASC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                terminals.add(new Province(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6).equalsIgnoreCase("true")));
                cursor.moveToNext();
            }
            cursor.close();
            this.database.close();
            Collections.sort(terminals, new Comparator<Province>() {
                @Override
                public int compare(Province o1, Province o2) {
                    // A fresh Collator at default strength is created for every comparison.
                    return Collator.getInstance(new Locale("fa", "IR")).compare(o1.getName(), o2.getName());
                }
            });
        } catch (Exception e) {
        }
        return terminals;
    }
}
