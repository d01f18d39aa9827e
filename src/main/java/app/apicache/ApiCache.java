/*
 * Caches raw API response text in the apiCached table in two forms: one source entry, and
 * destination entries keyed by a condition string. Each save first deletes the matching rows, then
 * inserts a row whose stampTime comes from the current time with a one-hour offset. Each get
 * returns valueApi only while stampTime is greater than the current seconds value, so expired rows
 * stay in the table but are no longer served. Reads return null on an empty result or any
 * exception, and save failures are ignored.
 */
package app.apicache;

import android.content.ContentValues;
import android.content.Context;

import app.database.DatabaseAccessor;

import com.talrilor.ticket.Utils.TimeUtils;

public class ApiCache {
    private DatabaseAccessor database;

    // Offset added to the current time to build the expiry stamp of a stored entry
    private final Long sourceTtl = 60L * 60L;
    /**
     * Destination entries share the source's 3600-second window, so changing sourceTtl changes
     * both.
     */
    private final Long destinationTtl = sourceTtl;

    public ApiCache(Context context) {
        this.database = new DatabaseAccessor(context);
    }

    /**
     * Removes every source row, expired or not, so that the insert in saveSource leaves a single
     * source entry.
     */
    private void clearSource() {
        database.delete("apiCached", "keyApi=?", new String[]{
                "sourceApi"
        });
    }

    /**
     * Only the row saved under this condition is removed; destination entries for other conditions
     * are kept.
     */
    private void clearDestination(String keyCondition) {
        database.delete("apiCached", "keyApi=? AND conditionApi = ?   ", new String[]{
                "destinationApi",
                keyCondition
        });
    }


    public String getSource() {
        String buffer;
        try {
            // Only entries whose expiry stamp is still in the future are returned
            buffer = database.getFirstValueRaw("apiCached", "valueApi", "keyApi =?  AND stampTime > ?   ",
                    new String[]{
                            "sourceApi",
                            String.valueOf(TimeUtils.currentTimeSeconds())
                    });
            // An empty value counts as a cache miss, like an exception from the lookup, so callers
            // only need to check for null.
            if (buffer.isEmpty())
                return null;
        } catch (Exception e) {
            return null;
        }
        return buffer;
    }

    public void saveSource(String value) {
        try {

            clearSource();
            ContentValues values = new ContentValues();
            // Example: a value saved at second 1000 gets stamp 4600 and is returned by getSource
            // up to second 4599.
            values.put("stampTime", String.valueOf(TimeUtils.currentTimeSecondsWithOffset(this.sourceTtl)));
            values.put("keyApi", "sourceApi");
            // Source rows store an empty condition, since only destination lookups filter on
            // conditionApi.
            values.put("conditionApi", "");
            values.put("valueApi", value);
            database.insert("apiCached", null, values);
        } catch (Exception e) {
        }
    }

    public void saveDestination(String condition, String value) {
        try {

            // Clearing first keeps at most one row per condition after a successful insert.
            clearDestination(condition);

            ContentValues values = new ContentValues();
            values.put("stampTime", String.valueOf(TimeUtils.currentTimeSecondsWithOffset(this.destinationTtl)));
            values.put("keyApi", "destinationApi");
            values.put("conditionApi", condition);
            values.put("valueApi", value);
            database.insert("apiCached", null, values);
        } catch (Exception e) {
        }
    }

    public String getDestination(String condition) {
        String buffer;
        try {
            // The condition is bound as a parameter, so only a row saved with exactly this string
            // and a stamp still ahead of the current seconds matches.
            buffer = database.getFirstValueRaw("apiCached", "valueApi", "keyApi =?  AND stampTime > ?   AND conditionApi = ?   ",
                    new String[]{
                            "destinationApi",
                            String.valueOf(TimeUtils.currentTimeSeconds()),
                            condition
                    });
            if (buffer.isEmpty())
                return null;
        } catch (Exception e) {
            return null;
        }
        return buffer;
    }

}
