/*
 * Stores time slots as Text and Value pairs in the TimeList table. Each save replaces the whole
 * table, and reads return rows in ascending ID order.
 */
package app.db.time;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.shipping.model.TimeSlot;
import app.database.DatabaseAccessor;

import java.util.ArrayList;
import java.util.List;

public class TimeListDao {

	DatabaseAccessor db;

	public TimeListDao(Context context) {
		db = new DatabaseAccessor(context);
	}

	public List<TimeSlot> getTimes() {
		List<TimeSlot> result = new ArrayList<>();
		try {
			Cursor cursor = db.query("TimeList", new String[]{"Text", "Value"}, null,
					null, "ID ASC ");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				result.add(new TimeSlot(cursor.getString(0), cursor.getString(1)));
			cursor.close();
			db.close();
		} catch (Exception ignored) {
		}
		return result;
	}

	public void saveTimes(List<TimeSlot> list) {
		try {
            // The table is emptied first. If the list is null or an insert throws, the catch
            // leaves it empty or holding only the rows written so far.
            clearTimes();
			for (int i = 0; i < list.size(); i++){
				ContentValues cv = new ContentValues();
				cv.put("Text", list.get(i).getText());
				cv.put("Value", list.get(i).getValue());
                db.insert("TimeList", null, cv);
			}
		} catch (Exception ignored){}
	}

    public void clearTimes(){
        // This call is not wrapped in a try, so when called directly rather than from saveTimes,
        // its exceptions reach the caller.
        db.delete("TimeList", null, null);
	}

}
