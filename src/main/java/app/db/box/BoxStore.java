/*
 * Reads and writes rows of the Boxes table through a DatabaseAccessor that each store creates for
 * itself. loadAll and findBox turn each cursor row into a Box, and the three private index helpers
 * turn the stored Content, Weight and PackagesBox keys into positions in lists the caller already
 * holds. Those same lists must be the ones later indexed by those positions. The writers take
 * every column as a string and pass it on unchanged, and most of them catch and drop any
 * exception, so the caller gets no signal of failure.
 */
package app.db.box;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.shipping.model.ContentItem;
import app.shipping.model.ParcelPackage;
import app.shipping.model.WeightRange;

import java.util.List;

public class BoxStore {

    /**
     * Shared by every method; only the two reading methods call close, after their cursor is read.
     */
    DatabaseAccessor database;

    public BoxStore(Context context) {
        database = new DatabaseAccessor(context);
    }

    /**
     * Linear search that returns the first position whose item id equals the stored Content key,
     * or -1 for a null list or no match; e.g. key 7 in ids [3, 7] gives 1.
     */
    private int indexOfContent(List<ContentItem> contentList, int id) {
        if (contentList == null) return -1;
        for (int i = 0; i < contentList.size(); i++) {
            if (id == contentList.get(i).getId())
                return i;
        }
        return -1;
    }

    /**
     * Weight keys are text and are matched ignoring case, so "a1" finds "A1". A null id with a
     * non-empty list throws, and the caller's catch then ends the whole read.
     */
    private int indexOfWeight(List<WeightRange> weightList, String id) {
        if (weightList == null) return -1;
        for (int i = 0; i < weightList.size(); i++) {
            if (id.equalsIgnoreCase(weightList.get(i).getId()))
                return i;
        }
        return -1;
    }

    private int indexOfPackage(List<ParcelPackage> packages, int id) {
        if (packages == null) return -1;
        for (int i = 0; i < packages.size(); i++) {
            if (id == packages.get(i).getId())
                return i;
        }
        return -1;
    }

    /**
     * Reads every Boxes row in ID order. The column order in the projection must match the
     * getString and getInt positions below. Any exception stops the loop, and the boxes added so
     * far are returned.
     */
    public ParcelList loadAll(List<ContentItem> contentList, List<WeightRange> weightList, List<ParcelPackage> packageList) {
        ParcelList parcels = new ParcelList();
        try {
            Cursor c = database.query(
                    "Boxes",
                    new String[]{"ID", "Count", "Content", "Weight", "PackagesBox", "Value", "Price", "Breaking", "Length", "Width", "Height", "DescContent", "ContentType", "IDOriginCity", "IDDestCity"},
                    null,
                    null,
                    "ID ASC "
            );
            // On an empty result the cursor is already past the last row after moveToFirst, so the
            // loop adds nothing and an empty list comes back.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Breaking is stored as text: only a case-insensitive "true" maps to true, and a
                // null value throws and ends the read.
                parcels.add(new Box(
                        c.getString(0),
                        c.getInt(1),
                        c.getInt(2),
                        c.getString(3),
                        c.getInt(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7).equalsIgnoreCase("true"),
                        c.getInt(8),
                        c.getInt(9),
                        c.getInt(10),
                        indexOfContent(contentList, c.getInt(2)),
                        indexOfWeight(weightList, c.getString(3)),
                        indexOfPackage(packageList, c.getInt(4)),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14)));
                c.moveToNext();
            }
            c.close();
            database.close();
        } catch (Exception ex) {
        }
        return parcels;
    }

    /**
     * Same mapping as loadAll but filtered to one ID. If several rows share the ID, the last one
     * read wins; null is returned when none match or reading fails.
     */
    public Box findBox(List<ContentItem> contentList, List<WeightRange> weightList, List<ParcelPackage> packageList, String id) {
        Box item = null;
        try {
            Cursor c = database.query(
                    "Boxes",
                    new String[]{"ID", "Count", "Content", "Weight", "PackagesBox", "Value", "Price", "Breaking", "Length", "Width", "Height", "DescContent", "ContentType", "IDOriginCity", "IDDestCity"},
                    "ID=?",
                    new String[]{id},
                    "ID ASC "
            );
            c.moveToFirst();
            while (!c.isAfterLast()) {
                item = new Box(
                        c.getString(0),
                        c.getInt(1),
                        c.getInt(2),
                        c.getString(3),
                        c.getInt(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7).equalsIgnoreCase("true"),
                        c.getInt(8),
                        c.getInt(9),
                        c.getInt(10),
                        indexOfContent(contentList, c.getInt(2)),
                        indexOfWeight(weightList, c.getString(3)),
                        indexOfPackage(packageList, c.getInt(4)),
                        c.getString(11),
                        c.getString(12),
                        c.getString(13),
                        c.getString(14));
                c.moveToNext();
            }
            c.close();
            database.close();
        } catch (Exception ex) {
        }
        return item;
    }

    /**
     * Not wrapped in a catch, so any exception thrown by the accessor reaches the caller.
     */
    public void deleteBox(String id) {
        database.delete("Boxes", "ID=?  ", new String[]{id});
    }

    /**
     * Rows are kept only when CityFrom equals cityFrom and CityTo equals cityTo.
     */
    public void deleteOutsideCities(String cityFrom, String cityTo) {
        database.delete("Boxes", "CityFrom<>? OR CityTo<>?  ", new String[]{cityFrom, cityTo});
    }

    /**
     * Count and price are written as the text passed in, so price must be something
     * Box.getPriceValue can parse once it is read back.
     */
    public void updateCountAndPrice(String id, String count, String price) {
        ContentValues values;
        try {
            values = new ContentValues();
            values.put("Count", count);
            values.put("Price", price);
            database.update("Boxes", values, "ID=?", new String[]{id});
        } catch (Exception ex) {

        }
    }

    /**
     * Lets the table assign the ID. CityFrom and CityTo are written for deleteOutsideCities but
     * are not read back by loadAll or findBox. Breaking must be "true" for hasBreaking and the
     * readers to treat the box as breakable.
     */
    public void insertBox(String contentType, String content, String weight, String packagesBox, String value, String price, String count, String breaking, String length, String width, String height, String descContent, String cityFrom, String cityTo, String idOriginCity, String idDestCity) {
        ContentValues values;
        try {
            values = new ContentValues();
            values.put("ContentType", contentType);
            values.put("Content", content);
            values.put("Weight", weight);
            values.put("PackagesBox", packagesBox);
            values.put("Value", value);
            values.put("Price", price);
            values.put("Count", count);
            values.put("Breaking", breaking);
            values.put("Length", length);
            values.put("Width", width);
            values.put("Height", height);
            values.put("DescContent", descContent);
            values.put("CityFrom", cityFrom);
            values.put("CityTo", cityTo);
            values.put("IDOriginCity", idOriginCity);
            values.put("IDDestCity", idDestCity);
            database.insert("Boxes", null, values);
        } catch (Exception ex) {

        }
    }

    /**
     * Same as insertBox, but writes the given ID instead of letting the table choose one.
     */
    public void insertBoxWithId(String id, String contentType, String content, String weight, String packagesBox, String value, String price, String count, String breaking, String length, String width, String height, String descContent, String cityFrom, String cityTo, String idOriginCity, String idDestCity) {
        ContentValues values;
        try {
            values = new ContentValues();
            values.put("ID", id);
            values.put("ContentType", contentType);
            values.put("Content", content);
            values.put("Weight", weight);
            values.put("PackagesBox", packagesBox);
            values.put("Value", value);
            values.put("Price", price);
            values.put("Count", count);
            values.put("Breaking", breaking);
            values.put("Length", length);
            values.put("Width", width);
            values.put("Height", height);
            values.put("DescContent", descContent);
            values.put("CityFrom", cityFrom);
            values.put("CityTo", cityTo);
            values.put("IDOriginCity", idOriginCity);
            values.put("IDDestCity", idDestCity);
            database.insert("Boxes", null, values);
        } catch (Exception ex) {

        }
    }

    /**
     * True when the accessor counts at least one row whose Breaking equals the argument "true";
     * any error gives false.
     */
    public boolean hasBreaking() {
        boolean found = false;
        try {
            int count = database.count("Boxes", "Breaking=?", new String[]{"true"});
            if (count > 0) found = true;
        } catch (Exception ex) {

        }
        return found;
    }

    public void deleteBreaking() {
        database.delete("Boxes", "Breaking=?  ", new String[]{"true"});
    }

    /**
     * Removes every box whose IDBill equals billID; exceptions are dropped.
     */
    public void deleteByBill(String billID) {
        try {
            ContentValues values = new ContentValues();
            values.put("IDBill", billID);
            database.delete("Boxes", "IDBill=?", new String[]{billID});
        } catch (Exception ex) {
        }
    }

    /**
     * No selection is passed, so every row in Boxes gets this IDBill, which ties all current boxes
     * to one bill.
     */
    public void assignBill(String billID) {
        try {
            ContentValues values = new ContentValues();
            values.put("IDBill", billID);
            database.update("Boxes", values, null, null);
        } catch (Exception ex) {
        }
    }

}
