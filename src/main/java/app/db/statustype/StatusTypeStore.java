/*
 * Replaces the stored list of status types: saveAll clears InWayStatusTypes, then inserts each
 * option's text as InWayType and its value as InWayTitle. Exceptions are swallowed, so a failed
 * save can leave the table empty or only partly filled.
 */
package app.db.statustype;

import android.content.ContentValues;
import android.content.Context;

import app.database.DatabaseAccessor;
import app.model.config.OptionItem;

import java.util.List;

public class StatusTypeStore {
    DatabaseAccessor db;

    public StatusTypeStore(Context context) {
        db = new DatabaseAccessor(context);
    }

    public void clear() {
        try {
            db.delete("InWayStatusTypes",
                    null, null);
        } catch (Exception e) {
        }
    }

    public void saveAll(List<OptionItem> items) {
        try {
            // Clearing first means the saved list replaces the old one rather than adding to it.
            clear();
            for (int i = 0; i < items.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("InWayType", items.get(i).getText());
                values.put("InWayTitle", items.get(i).getValue());
                db.insert("InWayStatusTypes", null, values);
            }
        } catch (Exception e) {
        }
    }
}
