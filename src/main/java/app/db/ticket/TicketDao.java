/*
 * Stores and reads taxi and non-taxi ticket rows in the ticket table, keyed by the order code in
 * the TalrilorOrderCode column. saveTicket builds a row from a Transaction, with the route and
 * travel date as span-wrapped display text, and uses findByOrderCode to choose between insert and
 * update. insertTicket writes a row directly from loose fields. The state column is set to "1" by
 * insertTicket, "2" by the ticket-number updates, "3" by markPaid, "4" by cancelTicket, and "2" or
 * "3" by saveTicket. Every query and update method catches its own exceptions, so callers get
 * null, an empty list, false or no change instead of an error.
 */
package app.db.ticket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bazargah.app.android.R;
import app.database.DatabaseAccessor;
import transaction.Transaction;

import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarHelper;

import com.talrilor.ticket.Utils.PersianNumberUtils;
import com.talrilor.ticket.Utils.TimeUtils;

public class TicketDao {

	DatabaseAccessor db;

	public TicketDao(Context context) {
		db = new DatabaseAccessor(context);
	}

    /**
     * Returns null when no row matches or when the query throws. saveTicket reads that null as
     * "not stored yet".
     */
    public TaxiTicketInfo findByOrderCode(String orderCode) {
        TaxiTicketInfo ticket = null;
        try {
            // The 19 projected columns are read back by index 0 to 18 and passed to TaxiTicketInfo
            // in that order, so this list and the constructor call must change together.
            // findByTaxi repeats the same projection.
            Cursor cursor = db.query("ticket", new String[]{
                            "ID",
                            "companyName",
                            "BaseCompany",
                            "route",
                            "dateMove",
                            "timeMove",
                            "carType",
                            "numberChairs",
                            "payPrice",
                            "TalrilorOrderCode",
                            "ticketNumber",
                            "state",
                            "companyTel",
                            "originName",
                            "originCode",
                            "destName",
                            "destCode",
                            "dateMoveReal",
                            "discountCode"
                    }, "TalrilorOrderCode =? ",
                    new String[]{
                            orderCode
                    }, "ID DESC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each row overwrites ticket, so with ID DESC ordering the value kept is the last
                // row read, the one with the smallest ID.
                ticket = new TaxiTicketInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
        } catch (Exception ignored) {
        }
        return ticket;
    }

	public TicketList findByTaxi(boolean isTaxi){
		TicketList ticketList = new TicketList();
		try {
            // Taxi rows are those stored as "true". The other branch matches "false", an empty
            // string or NULL, so rows written without isTaxi still appear in the non-taxi list.
            String where = "isTaxi=?  ";
            String[] args = {"true"};
            if (!isTaxi) {
                where = "isTaxi=? OR isTaxi=? OR isTaxi  is null ";
				args = new String[2];
                args[0] = "false";
                args[1]="";
			}
			// Rows come newest first by dateMoveReal, with timeMove breaking ties on the same
			// date.
			Cursor cursor = db.query("ticket", new String[]{
					"ID",
                    "companyName",
                    "BaseCompany",
                    "route",
                    "dateMove",
                    "timeMove",
                    "carType",
                    "numberChairs",
                    "payPrice",
                    "TalrilorOrderCode",
                    "ticketNumber",
                    "state",
                    "companyTel",
                    "originName",
                    "originCode",
                    "destName",
                    "destCode",
                    "dateMoveReal",
                    "discountCode"
			},
                    where, args, "dateMoveReal DESC, timeMove DESC ");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ticketList.add(new TaxiTicketInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18)));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (Exception ignored) {
		}

		return ticketList;
	}

	public void saveTicket(Context context , Transaction trx) {
		try {

            String[] monthArray = context.getResources().getStringArray(R.array.month_year);
            String[] weekDaysArray = context.getResources().getStringArray(R.array.week_days);

            ContentValues cv = new ContentValues();
            cv.put("TalrilorOrderCode", trx.getOrderCode());
            cv.put("payPrice", PersianNumberUtils.formatAmountText(trx.getPrice()));
            cv.put("ticketNumber", trx.getTicketCode());
            cv.put("companyName", trx.getCompanyName());
            cv.put("userName", trx.getFullName());
            // route is stored as display markup: the origin, the localized "to" word and the
            // destination, each in its own span.
            cv.put("route", "<span>" + trx.getOriginName() + "</span> <span>" + context.getResources().
                    getString(R.string.to) + "</span> <span>" + trx.getDestName() + "</span>");
            cv.put("companyTel", trx.getCompanyTel());
            cv.put("timeMove", trx.getTimeMove());
            cv.put("BaseCompany", trx.getBaseCompany());
            cv.put("numberChairs", trx.getNumberChairs());
            cv.put("carType", trx.getCarType());
            cv.put("dateMoveReal", trx.getDateMove());
            // Booleans are stored as the strings "true" and "false", which are the values
            // findByTaxi and isTaxiTicket compare against.
            cv.put("isTaxi", trx.isTaxi()?"true":"false");
            cv.put("state", trx.isCanceled()?"3":"2");

            // dateMove must be three slash-separated integers, passed to createDate in order.
            // Fewer parts or a non-number throws before anything is written, and the catch drops
            // the save.
            String[] splitDate = trx.getDateMove().split("/");
            CalendarHelper.init(context);
			PersianDate pArrivalDate = CalendarConverter.createDate(CalendarHelper.getCalendarType(), Integer.
                    parseInt(splitDate[0]), Integer.parseInt(splitDate[1]), Integer.
                    parseInt(splitDate[2]));
			// Both lookups are zero-based: a weekday of 7 maps to week_days[0], and month 5 maps
			// to month_year[4]. The stored value is the weekday, day, month name and year, each
			// wrapped in a span.
			cv.put("dateMove", "<span>" + weekDaysArray[pArrivalDate.getWeekday() % 7] + "</span> <span>" + pArrivalDate.getDay() + "</span> <span>" + monthArray[pArrivalDate.getMonth() - 1] + "</span> <span>" + pArrivalDate.getYear() + "</span>");

			// A lookup that throws also returns null, so it leads to an insert. Only a new row
			// gets timeStamps. An update keeps the first save time and leaves columns not in cv,
			// such as originName or discountCode, as they were.
			if(findByOrderCode(trx.getOrderCode())==null) {
                cv.put("timeStamps", String.valueOf(TimeUtils.currentTimeSeconds()));
				db.insert("ticket", null, cv);
			} else {
				db.update("ticket", cv, "TalrilorOrderCode=?", new String[]{trx.getOrderCode()});
			}


		} catch (Exception ignored) {
        }
	}

    /**
     * Sets the ticket number and moves state to "2" on every row with this order code. If no row
     * matches, nothing is updated.
     */
    public void updateTicketNumber(String orderCode, String ticketNumber) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("ticketNumber", ticketNumber);
            cv.put("state", "2");
            db.update("ticket", cv, "TalrilorOrderCode=?", new String[]{orderCode});
        } catch (Exception ignored) {
        }
    }

    public void updateTicketNumberAndPrice(String orderCode, String ticketNumber, String price) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("ticketNumber", ticketNumber);
            cv.put("state", "2");
            // The price goes through the same formatAmountText call as in saveTicket, so both
            // paths store payPrice in one display form.
            cv.put("payPrice", PersianNumberUtils.formatAmountText(price));
            db.update("ticket", cv, "TalrilorOrderCode=?", new String[]{orderCode});
        } catch (Exception ignored) {
        }
    }

	/**
	 * Always inserts, with state "1" and a fresh timeStamps. Unlike saveTicket, it does not check
	 * for an existing row with the same order code.
	 */
	public void insertTicket(String companyName, String baseCompany, String route,
                             String dateMove, String timeMove, String carType, String numberChairs, String payPrice,
                             String talrilorOrderCode, String ticketNumber, String userName, String companyTel,
                             String originName, String originCode, String destName, String destCode,
                             String realDateMove, String discountCode, boolean isTaxi) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("companyName", companyName);
			cv.put("BaseCompany", baseCompany);
			cv.put("route", route);
			cv.put("dateMove", dateMove);
			cv.put("timeMove", timeMove);
			cv.put("carType", carType);
			cv.put("numberChairs", numberChairs);
			cv.put("payPrice", payPrice);
			cv.put("TalrilorOrderCode", talrilorOrderCode);
			cv.put("ticketNumber", ticketNumber);
			cv.put("state", "1");
			cv.put("userName", userName);
			cv.put("companyTel", companyTel);
            cv.put("originName", originName);
            cv.put("originCode", originCode);
            cv.put("destName", destName);
            cv.put("destCode", destCode);
            cv.put("dateMoveReal", realDateMove);
            cv.put("discountCode", discountCode);
            cv.put("isTaxi", isTaxi?"true":"false");
            cv.put("timeStamps", String.valueOf(TimeUtils.currentTimeSeconds()));
			db.insert("ticket", null, cv);
		} catch (Exception ignored) {
        }
	}

    /**
     * True only when at least one row has this order code and isTaxi stored exactly as "true". A
     * failed count also yields false.
     */
    public boolean isTaxiTicket(String orderCode){
        boolean result=false;
        try {
            if(db.count("ticket","TalrilorOrderCode=? AND isTaxi=?", new String[]{orderCode, "true"})>0)
                result = true;
        }catch (Exception ignored){
        }
        return result;
    }

    public void cancelTicket(String orderCode){
	    try{
            ContentValues cv = new ContentValues();
            // No other method in this class writes state "4".
            cv.put("state", "4");
            db.update("ticket", cv, "TalrilorOrderCode=?", new String[]{orderCode});
        }catch (Exception ex){
        }
    }

    public void deleteByOrderCode(String orderCode){
        try{
            db.delete("ticket", "TalrilorOrderCode=?", new String[]{orderCode});
        }catch (Exception ex){
        }
    }

    public void markPaid(String orderCode){
        try {
            ContentValues cv = new ContentValues();
            cv.put("state", "3");
            db.update("ticket", cv, "TalrilorOrderCode=?", new String[]{orderCode});
        }catch (Exception ex){
        }
	}

}
