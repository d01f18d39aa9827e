/*
 * Replaces the contents of the ValueList table: save clears every row, then inserts ID, FromValue
 * and ToValue for each range in list order.
 */
package app.db.valuelist;

import android.content.ContentValues;
import android.content.Context;

import app.database.DatabaseAccessor;
import app.shipping.model.ValueRange;

import java.util.List;

public class ValueListStore {

    DatabaseAccessor database;

    public ValueListStore(Context context) {
        database = new DatabaseAccessor(context);
    }


    public void clear() {
        database.delete("ValueList", null, null);
    }

    public void save(List<ValueRange> items) {
        try {
            // Clearing first means a failure partway through leaves only the rows inserted before
            // it; a null list throws after the clear and leaves the table empty.
            clear();
            for (int i = 0; i < items.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("ID", items.get(i).getId());
                values.put("FromValue", items.get(i).getFromValue());
                values.put("ToValue", items.get(i).getToValue());
                database.insert("ValueList", null, values);
            }
        } catch (Exception ex) {

        }
    }
}
