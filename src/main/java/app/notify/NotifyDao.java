/*
 * Stores and reads notifications in the CharterNotify table through a DatabaseAccessor created
 * from the given Context. Each row carries a time window of two Unix-second bounds, a show-alarm
 * flag, a status where "1" means read and "0" unread, and a params tag. The queries select rows
 * whose window contains the current time and rebuild Notification objects from them. Two rows have
 * fixed IDs: "1" for the app-update entry and "10" for a system entry, each written by its own
 * upsert method. Every method other than the constructor catches its exceptions, so failures
 * surface only as empty results, "0", or no change.
 */
package app.notify;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarHelper;
import app.database.DatabaseAccessor;
import com.bazargah.app.android.R;
import com.talrilor.ticket.Utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyDao {

    private DatabaseAccessor database;
    Context context;

    public NotifyDao(Context cx) {
        context = cx;
        database = new DatabaseAccessor(context);
    }

    /**
     * Returns the start timestamp of the earliest-starting alarm row (show-alarm 1 or 2) whose end
     * still lies after now, or "0" when no row matches, the value is blank, or the query fails.
     * Both bounds are cast to REAL so the comparison and the ordering are numeric rather than
     * textual; compared as text, "900" would sort after "1000".
     */
    public String getNextAlarmTimestamp() {
        try {
            String nowTimestamp = String.valueOf(TimeUtils.currentTimeSeconds());

            String [] Field  = new String[3] ;

            Field [0] = "NotifyMinTimeStamp";
            Field [1] = " cast( NotifyMaxTimeStamp as REAL) AS AAA ";
            Field [2] = " cast( NotifyMinTimeStamp as REAL) AS BBB ";

            String [] where_field = new String[3] ;

            where_field [0] = "1";
            where_field [1] = "2";
            where_field [2] = nowTimestamp ;

            Cursor cursor = database.query("CharterNotify" ,Field ," ( NotifyShowAlarm = ? OR   NotifyShowAlarm = ? ) AND     AAA > ?   " , where_field ," BBB ASC ");

            cursor.moveToFirst();

            String timestamp = "0";

            // Only the first row is read; the break makes the loop act as a single check for a
            // non-empty cursor.
            while (!cursor.isAfterLast()) {

                timestamp = cursor.getString(0);
                break;
            }

            cursor.close();
            database.close();

            // A null start value throws here and is caught, so it also yields "0".
            if (timestamp.trim().isEmpty()) timestamp = "0";

            return timestamp;
        }catch (Exception ex) {
            return "0";
        }
    }

    // Converts a Unix timestamp in seconds to a Shamsi date followed by the time
    public String toShamsiDateTime(String timestamp){

        try {
            // Seconds are scaled to milliseconds; a null or non-numeric input throws, and the
            // method then returns an empty string.
            long millisecond = Long.parseLong(timestamp) * 1000;

            String format = "yyyy-MM-dd HH:mm";

            // The Gregorian date is formatted in the default time zone and split into year, month
            // and day. It is then converted through a Julian day number to the Shamsi calendar,
            // and the time part is appended unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat(format);

            String date = sdf.format(new Date(millisecond));

            String[] dateTime = date.split(" ");
            String[] dateArray = dateTime[0].split("-");

            PersianDate mdate = CalendarConverter.createDate(CalendarType.GREGORIAN, Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]), Integer.parseInt(dateArray[2]));
            PersianDate shamsiDate = CalendarConverter.fromJulianDay(CalendarType.SHAMSI, CalendarConverter.toJulianDay(mdate));

            // Month and day are plain integers, so they are not zero-padded, giving text shaped
            // like "1402/7/5 14:30".
            String shamsiDateTimeStr = shamsiDate.getYear() + "/" + shamsiDate.getMonth() + "/" + shamsiDate.getDay() + " " + dateTime[1];

            return shamsiDateTimeStr;
        }catch (Exception ex){
            return "";
        }
    }

    public void insert(Notification notify) {
        try {
            // Deleting any row with the same ID first makes the insert act as a replace.
            if(notify.getId() != null) deleteNotification(notify.getId());

            ContentValues args = new ContentValues();

            String id ;
            // Without an ID, the next number after the current maximum is used; for example, a
            // maximum of 1005 gives 1006. When the lookup yields an empty string, the first ID is
            // 1000. A non-numeric maximum throws, and nothing is inserted.
            if(notify.getId() == null){
                String fieldAlias = " MAX(NotifyID)";
                String maxID  = database.getFirstValue("CharterNotify" , fieldAlias ,  null , null);

                if (maxID.isEmpty()) id = "1000";
                else  id = String.valueOf(Integer.parseInt(maxID) + 1);
            }else id = notify.getId();

            args.put("NotifyID" , id);
            args.put("NotifyTitle", notify.getTitle());
            args.put("NotifyDescription", notify.getDescription());
            args.put("NotifyMaxTimeStamp", notify.getMaxTimestamp());
            args.put("NotifyMinTimeStamp", notify.getMinTimestamp());
            args.put("NotifyShowAlarm", notify.getShowAlarm());
            args.put("NotifySoundPlay", notify.getSoundPlay());
            args.put("NotifyVibration", notify.getVibration());
            args.put("NotifyTypeExecute", notify.getTypeExecute());
            args.put("NotifyLinkExecute", notify.getLinkExecute());
            // Rows inserted here always start unread (status "0").
            args.put("NotifyStatus", "0");
            args.put("params", notify.getParams());

            database.insert("CharterNotify", null, args);

        } catch (Exception ex) {
        }
    }

    /**
     * Keeps a single update notification in the row with ID "1". An existing row gets only its
     * description, execute type and link replaced, keeping its title and window. A new row gets
     * the localized update title, show-alarm "0" so getActiveNotifications skips it, and a window
     * starting at "0".
     */
    public void upsertUpdateNotification(String description, String update_link) {
        try {
            String app_update = context.getResources().getString(R.string.updateApp);

            if(database.count("CharterNotify" , "NotifyID = ?" , new String[]{"1"}) > 0){
                ContentValues args = new ContentValues();

                args.put("NotifyDescription", description);
                args.put("NotifyTypeExecute", "intentupdate");
                args.put("NotifyLinkExecute", update_link);

                database.update("CharterNotify" , args ,  "NotifyID  = ?   " , new String[]{"1"});
            }else{
                ContentValues args = new ContentValues();

                args.put("NotifyID" , "1");
                args.put("NotifyShowAlarm" , "0");
                args.put("NotifyMinTimeStamp" , "0");
                args.put("NotifyMaxTimeStamp" , "3008231007 ");
                args.put("NotifyTitle", app_update);
                args.put("NotifyDescription", description);
                args.put("NotifyStatus", "0");
                args.put("NotifyTypeExecute", "intentupdate");
                args.put("NotifyLinkExecute", update_link);

                database.insert("CharterNotify", null, args);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Keeps a single system notification in the row with ID "10". It either updates the title,
     * text and execute fields in place or inserts them as an unread row with show-alarm "0". This
     * method sets no time bounds.
     */
    public void upsertSystemNotification(String title, String text, String typeExecute, String linkExecute) {
        try {
            if(database.count("CharterNotify" , "NotifyID=?" , new String[]{"10"}) > 0){
                ContentValues args = new ContentValues();

                args.put("NotifyTitle", title);
                args.put("NotifyDescription", text);
                args.put("NotifyTypeExecute", typeExecute);
                args.put("NotifyLinkExecute", linkExecute);
                database.update("CharterNotify" , args ,  "NotifyID=?" , new String[]{"10"});
            }else{
                ContentValues args = new ContentValues();

                args.put("NotifyID" , "10");
                args.put("NotifyTitle", title);
                args.put("NotifyDescription", text);
                args.put("NotifyTypeExecute", typeExecute);
                args.put("NotifyLinkExecute", linkExecute);
                args.put("NotifyStatus", "0");
                args.put("NotifyShowAlarm", "0");

                database.insert("CharterNotify", null, args);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Lists alarm rows (show-alarm 1 or 2) whose window strictly contains now, earliest start
     * first. The bounds are read back cast to INTEGER, and the read flag comes from status "1".
     */
    public NotifyList getActiveNotifications() {

        NotifyList notifys = new NotifyList();

        try {
            String nowTimestamp = String.valueOf(TimeUtils.currentTimeSeconds());

            String [] Field  = new String[12] ;

            Field [0] = "NotifyID";
            Field [1] = " cast( NotifyMaxTimeStamp as INTEGER) ";
            Field [2] = " cast( NotifyMinTimeStamp as INTEGER) ";
            Field [3] = "NotifyShowAlarm";
            Field [4] = "NotifySoundPlay"	;
            Field [5] = "NotifyVibration";
            Field [6] = "NotifyTitle"	;
            Field [7] = "NotifyDescription"	;
            Field [8] = "NotifyTypeExecute"	;
            Field [9] = "NotifyLinkExecute";
            Field [10] = "NotifyStatus";
            Field [11] = "params";


            String [] where_field = new String[4] ;

            where_field [0] = "1";
            where_field [1] = "2";
            where_field [2] = nowTimestamp;
            where_field [3] = nowTimestamp;

            Cursor cursor = database.query("CharterNotify" ,Field ," ( NotifyShowAlarm = ? OR   NotifyShowAlarm = ? ) AND   NotifyMinTimeStamp   < ? AND  NotifyMaxTimeStamp  > ?   " , where_field , "NotifyMinTimeStamp ASC ");

            cursor.moveToFirst();

            Notification notify ;
            // An exception while reading a row, such as a null status, ends the loop, and the rows
            // gathered so far are returned.
            while (!cursor.isAfterLast()) {

                notify = new Notification(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10).equalsIgnoreCase("1")
                ).setParams(cursor.getString(11));

                notifys.add(notify);
                cursor.moveToNext();
            }

            cursor.close();
            database.close();

        } catch (Exception ex) {
        }

        return notifys;
    }


    /**
     * Sets status to "1", which later reads back as read and drops the row from
     * countPendingNotifications.
     */
    public void markNotificationRead(String id) {

        try {
            ContentValues args = new ContentValues();
            args.put("NotifyStatus", "1");
            database.update("CharterNotify", args, "NotifyID = ?", new String[]{id});
        } catch (Exception ex) {
        }
    }

    /**
     * Lists rows with show-alarm below 2 that are inside their window or have no start time, in ID
     * order, each with its start shown as a Shamsi date-time. A row with a null start gets an
     * empty date, since toShamsiDateTime returns "" on unparsable input.
     */
    public NotifyList getPendingNotifications() {

        NotifyList notifys = new NotifyList();

        try {
            // The calendar helper is initialised with the context before any date conversion
            // below.
            CalendarHelper.init(context);
            String nowTimestamp = String.valueOf(TimeUtils.currentTimeSeconds());

            String [] Field  = new String[11] ;

            Field [0] = "NotifyID";
            Field [1] = "NotifyMaxTimeStamp";
            Field [2] = "NotifyMinTimeStamp";
            Field [3] = "NotifyShowAlarm";
            Field [4] = "NotifySoundPlay";
            Field [5] = "NotifyVibration";
            Field [6] = "NotifyTitle";
            Field [7] = "NotifyDescription";
            Field [8] = "NotifyTypeExecute";
            Field [9] = "NotifyLinkExecute";
            Field [10] = "NotifyStatus";


            String [] where_field = new String[4] ;

            where_field [0] = "2";
            where_field [1] = nowTimestamp;
            where_field [2] = nowTimestamp;
            // An empty string binds the empty-start case alongside IS NULL.
            where_field [3] = "";

            Cursor cursor = database.query("CharterNotify" ,Field ,"NotifyShowAlarm < ? AND (( NotifyMinTimeStamp   < ? AND  NotifyMaxTimeStamp  > ? ) OR   NotifyMinTimeStamp is null    OR   NotifyMinTimeStamp = ?  ) " , where_field , "NotifyID ASC ");

            cursor.moveToFirst();

            Notification notify ;

            while (!cursor.isAfterLast()) {

                notify = new Notification(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10).equalsIgnoreCase("1"),
                        toShamsiDateTime(cursor.getString(2))
                );

                notifys.add(notify);
                cursor.moveToNext();
            }

            cursor.close();
            database.close();

        } catch (Exception ex) {
        }
        return notifys;
    }

    /**
     * Deletes rows whose params equal the tagged form of the order ID, as produced by
     * Notification.setTaggedParams; "42" matches "T-O-42".
     */
    public void deleteByParams(String order_id) {
        try {
            database.delete("CharterNotify", "params = ?", new String[]{"T-O-" + order_id});
        } catch (Exception ex) {
        }
    }

    /**
     * Counts unread rows (status "0") in the same time window as getPendingNotifications, but
     * without the show-alarm filter; returns 0 if the count fails.
     */
    public int countPendingNotifications() {
        int count = 0;
        try {
            String nowTimestamp = String.valueOf(TimeUtils.currentTimeSeconds());

            count  = database.count("CharterNotify" , "NotifyStatus = ?  AND (( NotifyMinTimeStamp   < ? AND  NotifyMaxTimeStamp  > ? ) OR   NotifyMinTimeStamp is null    OR   NotifyMinTimeStamp = ? )    " , new String[]{"0" , nowTimestamp, nowTimestamp , ""});
        } catch (Exception ex) {
        }

        return count;
    }

    public void deleteNotification(String id) {
        try {
            database.delete("CharterNotify", "NotifyID = ?", new String[]{id});
        } catch (Exception ex) {
        }
    }

    /**
     * Removes the update row with the fixed ID "1" written by upsertUpdateNotification.
     */
    public void deleteUpdateNotification() {
        try {
            database.delete("CharterNotify", "NotifyID = ?", new String[]{"1"});
        } catch (Exception ex) {
        }
    }

    /**
     * Sets show-alarm to "0", which removes the row from getActiveNotifications and
     * getNextAlarmTimestamp while leaving it eligible for getPendingNotifications.
     */
    public void disableAlarm(String id) {
        try {
            ContentValues args = new ContentValues();
            args.put("NotifyShowAlarm", "0");
            database.update("CharterNotify", args, "NotifyID = ?", new String[]{id});
        } catch (Exception ex) {
        }
    }
}
