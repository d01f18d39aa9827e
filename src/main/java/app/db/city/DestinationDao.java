/*
 * Keeps a per-source tally of destination names in the cityTo table and reads back the most-seen
 * names for a given source. recordCity uses hasCity to choose a path: it either inserts a new row
 * with seen "1" or rewrites seen as its numeric value plus one. getTopCities reads the source's
 * names ordered by that count, highest first.
 */
package app.db.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;

import java.util.ArrayList;

public class DestinationDao {

    DatabaseAccessor db;

    public DestinationDao(Context context){
        db = new DatabaseAccessor(context);
    }

    private boolean hasCity(String sourceName, String name){
        String res = db.getFirstValueRaw("cityTo", "name", "sourceName =? AND name =? ",
				new String[]{sourceName, name});
        // The match ignores case and surrounding spaces in the stored value, so a stored " Paris "
        // counts as a match for "paris".
        return res.trim().equalsIgnoreCase(name);
    }

    public ArrayList<String> getTopCities(String sourceName){
        ArrayList<String> result=new ArrayList<>();
        try {
            Cursor cursor = db.queryWithOrder("cityTo", new String[]{"name"}, "sourceName =? ",
					new String[]{sourceName}, "seen DESC ", "3");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                result.add(cursor.getString(0));
            }
            cursor.close();
            db.close();
        }catch (Exception ignored){}
        return result;
    }

    public void recordCity(String sourceName, String name){
        try{
			if (!hasCity(sourceName, name)) {
				ContentValues cv = new ContentValues();
				cv.put("sourceName", sourceName);
				cv.put("name", name);
				cv.put("seen", "1");
				db.insert("cityTo", null, cv);
			} else {
                String res = db.getFirstValue("cityTo", "seen", "sourceName =?  AND name =? ",
						new String[]{sourceName, name});
                // seen is kept as text, so a stored "4" is written back as "5". A value that does
                // not parse throws, and the catch leaves the row unchanged.
                String seen = String.valueOf(Integer.parseInt(res)+1);
                ContentValues cv = new ContentValues();
                cv.put("seen", seen);
                db.update("cityTo", cv, "sourceName =?  AND name =? ",
						new String[]{sourceName, name});
            }
        }catch (Exception ignored){}
    }

}
