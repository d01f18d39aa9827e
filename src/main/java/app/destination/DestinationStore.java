/*
 * Keeps destination places in the DestList table, where each row is either a province-level entry
 * (IsTerminal "false") or a terminal (IsTerminal "true") filed under a province name.
 * saveDestinations replaces the whole table, loadProvinceNames lists distinct province names, and
 * loadDestinations and loadTerminals return the non-terminal or terminal rows of one province.
 * Booleans are written as the strings "true" or "false" and read back case-insensitively. Every
 * reader closes its cursor and the database after reading, and exceptions are swallowed, so the
 * items collected so far are returned.
 */
package app.destination;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.ticket.province.Province;
import app.database.DatabaseAccessor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DestinationStore {

    private DatabaseAccessor database;

    public DestinationStore(Context context) {
        this.database = new DatabaseAccessor(context);
    }

    /**
     * A failed delete is ignored and saveDestinations still goes on to insert.
     */
    private void clearDestinations() {
        try {
            this.database.delete("DestList", null, null);
        } catch (Exception e) {
        }
    }

    public List<String> loadProvinceNames() {
        List<String> names = new ArrayList<String>();
        try {

            // Only non-terminal rows are read, so a province name that appears only on terminal
            // rows is not listed.
            Cursor cursor = database.query("DestList", new String[]{"NameParcelProvince"}, "IsTerminal=? ",
                    new String[]{
                            "false"
                    }, "NameParcelProvince ASC ");


            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Several rows can share a province name, and contains() keeps only the first
                // occurrence.
                if (!names.contains(cursor.getString(0))) {
                    names.add(cursor.getString(0));
                }
                cursor.moveToNext();
            }

            cursor.close();
            this.database.close();
            // The SQL ordering is replaced by Persian collation. PRIMARY strength ignores
            // secondary differences such as accents and case, so names that differ only in those
            // compare equal and keep their query order, because Collections.sort is stable.
            Collator collator = Collator.getInstance(new Locale("fa", "IR"));
            collator.setStrength(Collator.PRIMARY);
            Collections.sort(names, collator);
        } catch (Exception e) {
        }
        return names;
    }

    public List<Province> loadDestinations(String provinceName) {
        List<Province> terminals = new ArrayList<Province>();
        try {

            // Selects non-terminal rows of the given province; the order of these seven columns
            // must match the indexes read into Province below.
            Cursor cursor = database.query("DestList", new String[]{
                    "ID",
                    "Name",
                    "IDParcelProvince",
                    "NameParcelProvince",
                    "LatitudeProvince",
                    "LongitudeProvince",
                    "IsTerminal"}, "IsTerminal=? AND NameParcelProvince =? ",
                    new String[]{
                            "false",
                            provinceName
                    }, "Name ASC ");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // Column 6 holds the "true" or "false" text written by saveDestinations; a null
                // there throws, which ends the loop and returns the entries already added.
                Province terminal = new Province(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6).equalsIgnoreCase("true"));

                terminals.add(terminal);

                cursor.moveToNext();
            }

            cursor.close();
            this.database.close();

            // Re-sorts by name with Persian collation at its default strength, fetching a Collator
            // on each comparison.
            Collections.sort(terminals, new Comparator<Province>() {
                @Override
                public int compare(Province o1, Province o2) {
                    Collator collator = Collator.getInstance(new Locale("fa", "IR"));
                    return collator.compare(o1.getName(), o2.getName());
                }
            });
        } catch (Exception e) {
        }
        return terminals;
    }

    public List<Province> loadTerminals(String provinceName, String query) {
        List<Province> terminals = new ArrayList<Province>();
        try {

            // Terminals keep the SQL "Name ASC" order; unlike loadDestinations, they are not
            // re-sorted by locale collation.
            Cursor cursor = database.query("DestList", new String[]{
                    "ID",
                    "Name",
                    "IDParcelProvince",
                    "NameParcelProvince",
                    "LatitudeProvince",
                    "LongitudeProvince",
                    "IsTerminal"}, "IsTerminal=? AND NameParcelProvince =? ",
                    new String[]{
                            "true",
                            provinceName
                    }, "Name ASC ");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Province terminal = new Province(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6).equalsIgnoreCase("true"));

                terminals.add(terminal);

                cursor.moveToNext();
            }

            cursor.close();
            this.database.close();
        } catch (Exception e) {
        }
        return terminals;
    }

    public void saveDestinations(List<Province> terminals) {
        try {
            // Clearing first makes the saved list replace the table instead of adding to it.
            clearDestinations();

            for (int i = 0; i < terminals.size(); i++) {

                ContentValues value = new ContentValues();
                value.put("ID", terminals.get(i).getId());
                value.put("Name", terminals.get(i).getName());
                value.put("IDParcelProvince", terminals.get(i).getParcelProvinceId());
                value.put("NameParcelProvince", terminals.get(i).getParcelProvinceName());
                value.put("LatitudeProvince", terminals.get(i).getLatitudeProvince());
                value.put("LongitudeProvince", terminals.get(i).getLongitudeProvince());
                // The boolean is stored as its string form so the "IsTerminal=?" filters can match
                // "true" or "false".
                value.put("IsTerminal", terminals.get(i).isTerminal() + "");
                this.database.insert("DestList", null, value);
            }
        } catch (Exception e) {
        }
    }

}
