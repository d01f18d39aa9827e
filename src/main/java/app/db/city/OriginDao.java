/*
 * Counts how often each origin name is recorded in the cityFrom table, with no grouping by source,
 * and lists the most-recorded names first. recordOrigin inserts a new name with seen "1" or
 * increments the stored count. getTopOrigins reads names by descending count. deleteOrigin drops
 * every row whose name equals the argument.
 */
package app.db.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;

import java.util.ArrayList;

public class OriginDao {

    DatabaseAccessor db;

    public OriginDao(Context context){
        db = new DatabaseAccessor(context);
    }

    private boolean hasOrigin(String name){
       String res = db.getFirstValueRaw("cityFrom", "name", "name=?", new String[]{name});
       // This trimmed, case-insensitive comparison decides whether recordOrigin inserts or
       // increments.
       return  res.trim().equalsIgnoreCase(name);
    }

    public ArrayList<String> getTopOrigins(){
        ArrayList<String> result=new ArrayList<>();
        try {
            Cursor cursor = db.queryWithOrder("cityFrom", new String[]{"name"}, null,
					null, "seen DESC ", "3");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                result.add(cursor.getString(0));
            }
            cursor.close();
            db.close();
        }catch (Exception ignored){}
        return result;
    }

	public void recordOrigin(String name) {
		try {
			if (!hasOrigin(name)) {
				ContentValues cv = new ContentValues();
				cv.put("name", name);
				cv.put("seen", "1");
				db.insert("cityFrom", null, cv);
			} else {
				String res = db.getFirstValue("cityFrom", "seen", "name=?", new String[]{name});
				// For example, a stored "2" is written back as "3". Any failure here is swallowed
				// and no row changes.
				String seen = String.valueOf(Integer.parseInt(res) + 1);
				ContentValues cv = new ContentValues();
				cv.put("seen", seen);
				db.update("cityFrom", cv, "name=?", new String[]{name});
			}
		} catch (Exception ignored){}
	}

    public void deleteOrigin(String name) {
        try {
            db.delete("cityFrom", "name=?", new String[]{name});
        } catch (Exception ignored){}
    }

}
