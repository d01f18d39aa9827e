/*
 * Saves and loads ParcelPackage records in the PackageList table. savePackages replaces every row
 * with the given list, and loadPackages reads all rows in ascending ID order, passing eight
 * columns by position to the constructor, with the dimensions read as strings. Exceptions are
 * swallowed, so a failed load returns the packages read so far.
 */
package app.parcel2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.shipping.model.ParcelPackage;
import app.database.DatabaseAccessor;

import java.util.ArrayList;
import java.util.List;

public class PackageStore {
    DatabaseAccessor database;

    public PackageStore(Context context) {
        this.database = new DatabaseAccessor(context);
    }

    public List<ParcelPackage> loadPackages() {
        List<ParcelPackage> packs = new ArrayList();
        try {
            // The column order must match the ParcelPackage constructor arguments read by index 0
            // to 7.
            Cursor cursor = this.database.query("PackageList", new String[]{"ID", "Title", "GreenImgUrl", "GrayImgUrl", "PackageType", "Width", "Height", "Length"}, null, null, "ID ASC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                packs.add(new ParcelPackage(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)));
                cursor.moveToNext();
            }
            cursor.close();
            // The accessor is closed only when reading completes without an exception.
            this.database.close();
        } catch (Exception e) {
        }
        return packs;
    }

    public void savePackages(List<ParcelPackage> source) {
        try {
            // The table is emptied first so the new list replaces it; an insert failure leaves the
            // rows added so far and skips the rest.
            clearPackages();
            for (int i = 0; i < source.size(); i++) {
                ContentValues value = new ContentValues();
                value.put("ID", source.get(i).getId());
                value.put("Title", source.get(i).getTitle());
                value.put("GreenImgUrl", source.get(i).getGreenImageUrl());
                value.put("GrayImgUrl", source.get(i).getGrayImageUrl());
                value.put("PackageType", source.get(i).getPackageType());
                value.put("Width", source.get(i).getWidth());
                value.put("Height", source.get(i).getHeight());
                value.put("Length", source.get(i).getLength());
                this.database.insert("PackageList", null, value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * An exception from this delete reaches the caller, except when it is called from
     * savePackages, where the surrounding try absorbs it.
     */
    public void clearPackages() {
        this.database.delete("PackageList", null, null);
    }
}
