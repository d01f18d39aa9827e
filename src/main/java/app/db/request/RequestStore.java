/*
 * Stores passenger requests in the InWayRequestedMy table along with their timing values,
 * statement ids and any response. insertRequest saves a request as active (stateRequest "1") with
 * an empty response; findLatestRequest returns the newest active row that matches the trip and
 * passenger fields; setResponse and getResponse write and read the response by IDBWPassenger.
 * resetStatesBefore and resetStateById mark rows inactive, and deleteBefore removes rows whose
 * PublishDown is below a bound, which countPublishedBetween does before it counts. Each method
 * swallows exceptions and falls back to null, 0, an empty list or a skipped write.
 */
package app.db.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.passenger.request.PassengerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RequestStore {
    DatabaseAccessor db;

    public RequestStore(Context context) {
        db = new DatabaseAccessor(context);
    }

    // Statement ids are stored as a JSON array string
    private List<String> parseStatementList(String value) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(value);
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.getString(i));
            }
        } catch (Exception ex) {
        }
        return list;
    }

    public int countPublishedBetween(String from, String to) {
        try {
            // Rows below from are deleted, not just skipped, before counting. Both bounds are
            // exclusive, so a row whose PublishDown equals from or to is not counted; any
            // exception gives 0.
            deleteBefore(from);
            return db.count("InWayRequestedMy",
                    "PublishDown>? AND PublishDown<?",
                    new String[]{from, to});
        } catch (Exception ex) {
        }
        return 0;
    }

    public PassengerInfo findLatestRequest(String origin, String destination,
                                           String fullName, String nationalCode, String mobile,
                                           String nationality, String approxTime, String vehicleType,
                                           String menCount, String womenCount, String date) {
        // Runs first so that rows published before date already have stateRequest "0" and cannot
        // match the "1" required below.
        resetStatesBefore(date);

        PassengerInfo result = null;

        // Each placeholder here lines up with the argument array below, which puts "1" in the
        // stateRequest slot; changing either list means changing both.
        String from = "OriginName=? AND DestName=? AND FullName=? AND NationalCode=? AND Mobile=? AND Nationality=? AND VehicleType=? AND MenCount=? AND stateRequest=? AND WomenCount=?  ";

        try {
            Cursor cur = db.query("InWayRequestedMy",
                    new String[]{"IDBWPassenger",
                            "NextTimeStamp",
                            "TimeWaitingSecond",
                            "TimeCallServiceSecond",
                            "TimeCachePassengerRequestMinute",
                            "IDStatementMelsaNix"},
                    from,
                    new String[]{origin, destination, fullName, nationalCode, mobile,
                            nationality, vehicleType, menCount, "1", womenCount},
                    "ID DESC ");
            cur.moveToFirst();
            // Rows are ordered newest first and the loop stops after the first one, so the
            // returned item is the latest row.
            while (result == null && !cur.isAfterLast()) {
                // Built from the five stored text columns plus the statement ids decoded from
                // their JSON string.
                result = new PassengerInfo(cur.getString(0),
                        cur.getString(1),
                        cur.getString(2),
                        cur.getString(3),
                        cur.getString(4),
                        parseStatementList(cur.getString(5)));
                cur.moveToNext();
            }
            cur.close();
            db.close();
        } catch (Exception ex) {
        }
        return result;
    }

    public void resetStatesBefore(String date) {
        try {
            ContentValues values = new ContentValues();
            values.put("stateRequest", "0");
            // The comparison is strict, so a row whose PublishDown equals date stays active.
            db.update("InWayRequestedMy", values,
                    "PublishDown<?",
                    new String[]{date});
        } catch (Exception ex) {
        }
    }

    public void updatePublishDown(String nationalCode,
                                  String mobile,
                                  String publishDown) {
        try {
            ContentValues values = new ContentValues();
            values.put("PublishDown", publishDown);
            // Only this passenger's rows whose PublishDown is greater than the new value change,
            // so PublishDown can move earlier but never later; with stored values 5 and 9 and a
            // new value 7, only the 9 becomes 7.
            db.update("InWayRequestedMy",
                    values,
                    "NationalCode=? AND Mobile=? AND PublishDown>?    ",
                    new String[]{nationalCode, mobile, publishDown});
        } catch (Exception ex) {
        }
    }

    public void insertRequest(String passengerId,
                              String nextTimeStamp,
                              String timeWaitingSecond,
                              String timeCallServiceSecond,
                              String timeCachePassengerRequest,
                              List<String> statements,
                              String origin,
                              String destination,
                              String fullName,
                              String nationalCode,
                              String mobile,
                              String nationality,
                              String approxTime,
                              String vehicleType,
                              String menCount,
                              String womenCount,
                              String publishDown,
                              String currentTimeStamp) {
        try {
            // Statement ids are packed into one JSON array string, the form parseStatementList
            // decodes when reading.
            JSONArray arrStatements = new JSONArray();
            for (int i = 0; i < statements.size(); i++) {
                arrStatements.put(statements.get(i));
            }
            ContentValues values = new ContentValues();
            values.put("IDBWPassenger", passengerId);
            values.put("currentTimeStamp", currentTimeStamp);
            values.put("NextTimeStamp", nextTimeStamp);
            values.put("TimeWaitingSecond", timeWaitingSecond);
            values.put("TimeCallServiceSecond", timeCallServiceSecond);
            values.put("TimeCachePassengerRequestMinute", timeCachePassengerRequest);
            values.put("IDStatementMelsaNix", arrStatements.toString());
            values.put("OriginName", origin);
            values.put("DestName", destination);
            values.put("FullName", fullName);
            values.put("NationalCode", nationalCode);
            values.put("Mobile", mobile);
            values.put("Nationality", nationality);
            values.put("ApproximateTime", approxTime);
            values.put("VehicleType", vehicleType);
            values.put("MenCount", menCount);
            values.put("WomenCount", womenCount);
            values.put("PublishDown", publishDown);
            // New rows start active with an empty response, which is what findLatestRequest's
            // stateRequest match and getResponse rely on.
            values.put("stateRequest", "1");
            values.put("ResponseRequest", "");
            db.insert("InWayRequestedMy",
                    null,
                    values);
        } catch (Exception ex) {
        }
    }

    /**
     * The row read last in ID-descending order is returned; null if
     * none.
     */
    public PassengerInfo findById(String idRequest) {
        PassengerInfo result = null;
        try {
            Cursor cur = db.query("InWayRequestedMy",
                    new String[]{"IDBWPassenger",
                            "NextTimeStamp",
                            "TimeWaitingSecond",
                            "TimeCallServiceSecond",
                            "TimeCachePassengerRequestMinute",
                            "IDStatementMelsaNix"},
                    "IDBWPassenger=?  ",
                    new String[]{idRequest},
                    "ID DESC ");
            cur.moveToFirst();
            // Unlike findLatestRequest, this loop does not stop at the first row, so each later
            // row replaces the result.
            while (!cur.isAfterLast()) {
                result = new PassengerInfo(cur.getString(0),
                        cur.getString(1),
                        cur.getString(2),
                        cur.getString(3),
                        cur.getString(4),
                        parseStatementList(cur.getString(5)));
                cur.moveToNext();
            }
            cur.close();
            db.close();
        } catch (Exception ex) {
        }
        return result;
    }

    public void setResponse(String idRequest, String response) {
        try {
            ContentValues values = new ContentValues();
            values.put("ResponseRequest", response);
            // Every row carrying this IDBWPassenger gets the same response.
            db.update("InWayRequestedMy", values,
                    "IDBWPassenger=? ",
                    new String[]{idRequest});
        } catch (Exception ex) {
        }
    }

    public String getResponse(String idRequest) {
        try {
            // Returns null when the lookup throws.
            return db.getFirstValue("InWayRequestedMy",
                    "ResponseRequest",
                    "IDBWPassenger=? ",
                    new String[]{idRequest});
        } catch (Exception ex) {
            return null;
        }
    }

    public void deleteBefore(String date) {
        try {
            // Strictly below date; countPublishedBetween calls this with its lower bound.
            db.delete("InWayRequestedMy",
                    "PublishDown<?",
                    new String[]{date});
        } catch (Exception ex) {
        }
    }

    public void resetStateById(String idRequest) {
        try {
            ContentValues values = new ContentValues();
            values.put("stateRequest", "0");
            // With stateRequest "0" the row no longer matches findLatestRequest, though findById
            // and getResponse still find it.
            db.update("InWayRequestedMy", values,
                    "IDBWPassenger=? ",
                    new String[]{idRequest});
        } catch (Exception ex) {
        }
    }
}
