/*
 * Mirrors a list of ContentItem objects to and from the ContentList table. saveContents empties
 * the table and inserts one row per item, and loadContents reads every row in ascending ID order
 * and rebuilds the items by column position. Both swallow exceptions, so a failed load returns the
 * items read so far, possibly none.
 */
package app.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.shipping.model.ContentItem;
import app.database.DatabaseAccessor;

import java.util.ArrayList;
import java.util.List;

public class ContentStore {
    DatabaseAccessor database;

    public ContentStore(Context context) {
        this.database = new DatabaseAccessor(context);
    }

    public List<ContentItem> loadContents() {
        List<ContentItem> contents = new ArrayList();
        try {
            // The column order here must match the ContentItem constructor, because the loop reads
            // values by index 0 to 4.
            Cursor cursor = this.database.query("ContentList", new String[]{"ID", "Title", "GreenImgUrl", "GrayImgUrl", "Comment"}, null, null, "ID ASC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                contents.add(new ContentItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
                cursor.moveToNext();
            }
            cursor.close();
            // The accessor is closed after each load; it is closed only on success, since an
            // exception skips these lines.
            this.database.close();
        } catch (Exception e) {
        }
        return contents;
    }

    public void saveContents(List<ContentItem> source) {
        try {
            // The table is cleared so that the list replaces the old rows; if an insert throws,
            // earlier rows stay and the remaining items are skipped.
            clearContents();
            for (int i = 0; i < source.size(); i++) {
                ContentValues value = new ContentValues();
                value.put("ID", source.get(i).getId());
                value.put("Title", source.get(i).getTitle());
                value.put("GreenImgUrl", source.get(i).getGreenImageUrl());
                value.put("GrayImgUrl", source.get(i).getGrayImageUrl());
                value.put("Comment", source.get(i).getComment());
                this.database.insert("ContentList", null, value);
            }
        } catch (Exception e) {
        }
    }

    public void clearContents() {
        this.database.delete("ContentList", null, null);
    }
}
