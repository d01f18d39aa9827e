/*
 * Stores an InquiryResend record for a bill in the InquiryResend table. save deletes any record
 * for the bill before inserting the new one, so there is one row per bill as long as rows are
 * written only through save. findByBill passes the twelve selected columns, in projection order,
 * to the InquiryResend constructor. Each method catches and drops exceptions.
 */
package app.db.inquiryresend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;

public class InquiryResendStore {

    DatabaseAccessor database;

    public InquiryResendStore(Context context) {
        database = new DatabaseAccessor(context);
    }

    /**
     * Returns the last row read for the bill, or null when none exists or reading fails. Every
     * value comes back as text, including InquiryResendID, which the table assigns because save
     * doesn't write it.
     */
    public InquiryResend findByBill(String billID) {
        InquiryResend item = null;
        try {
            Cursor c = null;
            c = database.query("InquiryResend", new String[]{"InquiryResendID", "TotalSub", "Insurance", "OriginCourier", "DestCourier", "Packaging", "TotalMain", "SourceAddress", "DestinationAddress", "IDBill", "ObjectRequest", "parcelId"}, "IDBill = ? ", new String[]{billID}, "InquiryResendID ASC ");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                item = new InquiryResend(
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10),
                        c.getString(11)
                );
                c.moveToNext();
            }
            c.close();
            database.close();
        } catch (Exception ex) {
        }
        return item;
    }

    public void save(String totalSub, String insurance, String originCourier, String destCourier, String packaging, String totalMain, String sourceAddress, String destinationAddress, String billID, String objectRequest, String parcelId) {
        try {
            // Delete then insert works as a replace; if the insert fails, the earlier record for
            // the bill is already gone.
            deleteByBill(billID);
            ContentValues values = new ContentValues();
            values.put("parcelId", parcelId);
            values.put("TotalSub", totalSub);
            values.put("Insurance", insurance);
            values.put("OriginCourier", originCourier);
            values.put("DestCourier", destCourier);
            values.put("Packaging", packaging);
            values.put("TotalMain", totalMain);
            values.put("SourceAddress", sourceAddress);
            values.put("DestinationAddress", destinationAddress);
            values.put("IDBill", billID);
            values.put("ObjectRequest", objectRequest);
            database.insert("InquiryResend", null, values);
        } catch (Exception ex) {
        }
    }

    public void deleteByBill(String billID) {
        try {
            database.delete("InquiryResend", "IDBill = ? ", new String[]{billID});
        } catch (Exception ex) {
        }
    }

}
