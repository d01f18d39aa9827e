/*
 * Tracks BwCode values in a local table with a UserCommentOnTravel flag, set to "0" when a code is
 * added and to "1" once it is marked answered. addCode inserts a code only if hasCode finds none,
 * markAnswered flips the flag on that code's rows, and getLatestCode returns the newest code still
 * flagged "0". Exceptions are swallowed, so a failure reads as an absent code or a skipped write.
 */
package app.db.inquirychecks;

import android.content.ContentValues;
import android.content.Context;

import app.database.DatabaseAccessor;

public class InquiryCheckStore {
    DatabaseAccessor db;

    public InquiryCheckStore(Context context) {
        db = new DatabaseAccessor(context);
    }

    public String getLatestCode() {
        try {
            // Rows flagged "0" are sorted by ID descending, so the first value is the most
            // recently added unanswered code.
            String code = db.getFirstValueOrdered("InWayInquiryQuestionsChecks",
                    "BwCode",
                    "UserCommentOnTravel=? ",
                    new String[]{"" + 0},
                    "ID DESC  ");
            if (code != null && !code.isEmpty())
                return code;

        } catch (Exception ex) {
        }
        // Reached when no row matches, when the stored code is empty, or after an exception.
        return null;
    }

    public boolean hasCode(String bwCode) {
        boolean result = false;
        try {
            // Any number of matching rows counts as present; an exception leaves the result false.
            if (db.count("InWayInquiryQuestionsChecks",
                    "BwCode=? ",
                    new String[]{bwCode}) > 0) {
                result = true;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    public void addCode(String bwCode) {
        try {
            // The hasCode check keeps each code to one row; if hasCode itself fails it reports
            // false and the insert is still attempted.
            if (!hasCode(bwCode)) {
                ContentValues values = new ContentValues();
                values.put("BwCode", bwCode);
                values.put("UserCommentOnTravel", "0");
                db.insert("InWayInquiryQuestionsChecks",
                        null,
                        values);
            }
        } catch (Exception ex) {
        }
    }

    public void markAnswered(String bwCode) {
        try {
            // The update runs only when the code is present, so an existing row is marked
            // here.
            if (hasCode(bwCode)) {
                ContentValues values = new ContentValues();
                values.put("UserCommentOnTravel", "1");
                db.update("InWayInquiryQuestionsChecks",
                        values,
                        "BwCode=?   ",
                        new String[]{bwCode});
            }
        } catch (Exception ex) {
        }
    }

}
