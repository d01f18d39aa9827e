/*
 * Keeps a list of words in the CharterWords table: saveWords replaces every row with the given
 * list and loadWords returns them in ID order. Failures are swallowed, giving an empty list or an
 * unchanged table.
 */
package app.cache.words;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;

import java.util.ArrayList;
import java.util.List;

public class WordCache {

    public WordCache(Context context) {
        helper = new DatabaseAccessor(context);
    }

    public List<String> loadWords() {
        List<String> words = new ArrayList<>();
        try {
            Cursor cr = helper.query("CharterWords",
                    new String[]{"WordName"},
                    null, null, "ID ASC ");
            // On an empty table the cursor is already past the last row, so the loop adds nothing.
            cr.moveToFirst();
            while (!cr.isAfterLast()) {
                words.add(cr.getString(0));
                cr.moveToNext();
            }
            cr.close();
            helper.close();
        } catch (Exception e) {
            // cannot load
        }

        return words;
    }

    public void saveWords(List<String> words) {
        try {
            // If an insert fails partway through, the earlier words stay stored and the remaining
            // ones are dropped.
            clearWords();
            for (int i = 0; i < words.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("WordName", words.get(i));
                helper.insert("CharterWords", null, cv);
            }
        } catch (Exception e) {
            // fail silently
        }
    }

    public void clearWords() {
        try {
            helper.delete("CharterWords", null, null);
        } catch (Exception e) {
            // fail silently
        }
    }

    DatabaseAccessor helper;
}
