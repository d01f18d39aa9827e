/*
 * Stores the weight ranges that ParcelList.totalWeightCost reads. saveAll clears WeightList and
 * inserts each range, and loadAll reads them back as WeightRange objects. BoxStore keeps positions
 * in this list as weightIndex, so callers should pass the list loaded here, in this order.
 */
package app.db.weight;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.shipping.model.WeightRange;

import java.util.ArrayList;
import java.util.List;

public class WeightListStore {

    DatabaseAccessor database;

    public WeightListStore(Context context) {
        database = new DatabaseAccessor(context);
    }

    public List<WeightRange> loadAll() {
        List<WeightRange> items = new ArrayList<>();
        try {
            Cursor c;
            // Sorting by FromWeight cast to an integer gives numeric order, so "10" comes after
            // "9" instead of before it as in text order.
            c = database.query("WeightList", new String[]{"ID", "FromWeight", "ToWeight"}, null, null, "CAST(FromWeight AS INTEGER) ASC ");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                items.add(new WeightRange(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2)
                ));
                c.moveToNext();
            }
            c.close();
            database.close();
        } catch (Exception ex) {
        }
        return items;
    }

    public void saveAll(List<WeightRange> items) {
        try {
            clear();
            for (int i = 0; i < items.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("ID", items.get(i).getId());
                values.put("FromWeight", items.get(i).getFromWeight());
                values.put("ToWeight", items.get(i).getToWeight());
                database.insert("WeightList", null, values);
            }
        } catch (Exception ex) {

        }
    }

    public void clear() {
        database.delete("WeightList", null, null);
    }
}
