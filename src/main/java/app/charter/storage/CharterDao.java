/*
 * Stores charter trip requests in the charterItems table, keyed by charterTrackingCode, and turns
 * rows back into CharterItem objects. save maps a TripRecord onto columns, translating display
 * labels into stored codes through paired resource arrays and deriving a state code. It then
 * inserts or updates depending on whether findByTrackingCode sees the code. insert writes a row
 * from raw strings in state 1. The mark methods only rewrite charterState, plus the cancel time
 * for cancellation, using the codes save also produces. Every method catches and drops exceptions,
 * so failures show only as empty results or unchanged rows.
 */
package app.charter.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.resources.ResourceIds;
import app.ticket.charter.TripRecord;

public class CharterDao {

    DatabaseAccessor db;

    public CharterDao(Context context) {
        db = new DatabaseAccessor(context);
    }

    /**
     * Returns every row ordered by departure date, then departure time, both descending; an empty
     * table or any error yields an empty list.
     */
    public CharterItemList getAll() {
        CharterItemList list = new CharterItemList();
        try {
            String orderBy = "charterDateWent DESC , charterTimeWent DESC ";


            Cursor cursor = db.query("charterItems",
                    new String[]{
                            "ID",
                            "charterTrackingCode",
                            "charterInterimCode",
                            "charterServiceType",
                            "charterVehicleType",
                            "charterVehicleCount",
                            "charterPassengerCount",
                            "charterDateWent",
                            "charterReturnDate",
                            "charterTimeWent",
                            "charterTimeReturn",
                            "charterOriginName",
                            "charterDestName",
                            "charterPassengerName",
                            "charterNationalityCode",
                            "charterMobileNumber",
                            "charterOrganName",
                            "charterPhoneStatic",
                            "charterPathBetween",
                            "charterDescription",
                            "charterRequestType",
                            "charterTravelType",
                            "charterOriginCode",
                            "charterDestCode",
                            "charterState",
                            "charterTimeCancel",
                            "charterVehicleModel",
                            "originStation",
                            "destStation"
                    },
                    null, null, orderBy);

            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs
            // and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Projection order and constructor order differ only for charterVehicleModel:
                // column 26 is passed sixth, right after vehicle type, then 5 and 6 (vehicle and
                // passenger count) follow, and 27 and 28 are the two stations.
                list.add(new CharterItem(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(26), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11),
                        cursor.getString(12), cursor.getString(13),
                        cursor.getString(14), cursor.getString(15),
                        cursor.getString(16), cursor.getString(17),
                        cursor.getString(18), cursor.getString(19),
                        cursor.getString(20), cursor.getString(21),
                        cursor.getString(22), cursor.getString(23),
                        cursor.getString(24), cursor.getString(25),
                        cursor.getString(27), cursor.getString(28)
                ));
                cursor.moveToNext();
            }

            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Free-text fields are copied straight from the record, while charterInterimCode and
     * charterTimeStampWent are written as empty strings on both insert and update, overwriting any
     * value insert stored earlier.
     */
    public void save(Context context, TripRecord charterLogActivityArgs) {
        try {

            ContentValues values = new ContentValues();
            values.put("charterInterimCode", "");
            values.put("charterTimeStampWent", "");
            values.put("charterOriginCode", charterLogActivityArgs.getOriginCode());
            values.put("charterDestCode", charterLogActivityArgs.getDestCode());
            values.put("charterMobileNumber", charterLogActivityArgs.getMobile());
            values.put("charterOrganName", charterLogActivityArgs.getOrganName());
            values.put("charterPhoneStatic", charterLogActivityArgs.getTell());
            values.put("charterNationalityCode", charterLogActivityArgs.getNationalCode());
            values.put("charterPassengerName", charterLogActivityArgs.getFullName());
            values.put("charterPathBetween", charterLogActivityArgs.getWay());
            values.put("charterDescription", charterLogActivityArgs.getComment());
            values.put("charterVehicleCount", charterLogActivityArgs.getVehicleCount());
            values.put("charterPassengerCount", charterLogActivityArgs.getPassengersCount());
            values.put("charterOriginName", charterLogActivityArgs.getOriginName());
            values.put("charterDestName", charterLogActivityArgs.getDestName());
            values.put("destStation", charterLogActivityArgs.getDestStation());
            values.put("originStation", charterLogActivityArgs.getOriginStation());
            values.put("charterDateWent", charterLogActivityArgs.getDateMove());
            values.put("charterReturnDate", charterLogActivityArgs.getReturnDate());
            values.put("charterTimeWent", charterLogActivityArgs.getTimeMove());
            values.put("charterTimeReturn", charterLogActivityArgs.getReturnTime());
            // Each keys array is paired by index with a values array: the record's label is
            // compared case-insensitively with the keys, and the value at the same index is
            // stored. If no key matches, the column is left out of values, so an update keeps the
            // old value and an insert leaves it unset. The loop does not stop on a hit, so if
            // several keys match, the last one wins.
            String keys[] = context.getResources().getStringArray(ResourceIds.charter_request_type_keys);
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equalsIgnoreCase(charterLogActivityArgs.getTypeBusCharter())) {
                    values.put("charterRequestType",
                            context.getResources().getStringArray(ResourceIds.charter_request_type_values)[i]);
                }
            }
            String keys2[] = context.getResources().getStringArray(ResourceIds.charter_travel_type_keys);
            for (int i = 0; i < keys2.length; i++) {
                if (keys2[i].equalsIgnoreCase(charterLogActivityArgs.getTypeTrip())) {
                    values.put("charterTravelType",
                            context.getResources().getStringArray(ResourceIds.charter_travel_type_values)[i]);
                }
            }
            // Example with keys [a, b, c]: a service type "c plus" fails the exact test at every
            // index but passes the contains test at index 2, so the service value at index 2 is
            // stored.
            String keys3[] = context.getResources().getStringArray(ResourceIds.charter_service_type_keys);
            for (int i = 0; i < keys3.length; i++) {
                if (keys3[i].equalsIgnoreCase(charterLogActivityArgs.getServiceType())) {
                    values.put("charterServiceType",
                            context.getResources().getStringArray(ResourceIds.charter_service_type_values)[i]);
                } else if (i == 2 && charterLogActivityArgs.getServiceType().contains(keys3[i])) {
                    // the third key also matches when it is only part of the service type
                    values.put("charterServiceType",
                            context.getResources().getStringArray(ResourceIds.charter_service_type_values)[i]);
                }
            }
            // The text before the first " - " picks charterVehicleType when it contains a
            // charter_bus_show key, and the text after it picks charterVehicleModel against
            // charter_transaction_model_show, with the last matching key winning each time. split
            // drops trailing empty strings, so the input " - " yields an empty array and neither
            // column is set, while text without the separator sets only the bus part.
            String vehicleInfo[] = charterLogActivityArgs.getVehicleType().split(" - ");
            if (vehicleInfo.length > 0) {
                String keyBus[] = context.getResources().getStringArray(ResourceIds.charter_bus_show);
                for (int i = 0; i < keyBus.length; i++)
                    if (vehicleInfo[0].contains(keyBus[i]))
                        values.put("charterVehicleType",
                                context.getResources().getStringArray(ResourceIds.charter_bus_value)[i]);
            }
            if (vehicleInfo.length > 1) {
                String keyModel[] = context.getResources().getStringArray(ResourceIds.charter_transaction_model_show);
                for (int i = 0; i < keyModel.length; i++)
                    if (vehicleInfo[1].contains(keyModel[i]))
                        values.put("charterVehicleModel",
                                context.getResources().getStringArray(ResourceIds.charter_transaction_model_value)[i]);
            }
            // Checked in priority order: expired gives 4; otherwise a paid trip that is not
            // cancelled gives 3; otherwise an active one gives 1; anything else gives 2. Example:
            // expired and paid gives 4, while paid, cancelled and active gives 1.
            String state;
            if(charterLogActivityArgs.isExpired()) {
                state = "4";
            }else if(charterLogActivityArgs.isPayment() && !charterLogActivityArgs.isCanceled()){
                state = "3";
            }else if (charterLogActivityArgs.isActivity()){
                state = "1";
            }else{
                state = "2";
            }
            values.put("charterState", state);
            // A lookup that throws also returns null and so leads to an insert. The tracking code
            // is written only on insert, because update selects rows by it.
            if (findByTrackingCode(charterLogActivityArgs.getTrackingCode()) == null) {
                values.put("charterTrackingCode", charterLogActivityArgs.getTrackingCode());
                db.insert("charterItems", null, values);
            } else {
                db.update("charterItems", values, "charterTrackingCode=?",
                        new String[]{charterLogActivityArgs.getTrackingCode()});
            }

        } catch (Exception e) {

        }
    }

    /**
     * Sets state 4, the code save assigns to expired trips, on every row with this tracking code;
     * if no row matches, nothing changes.
     */
    public void markFinished(String trackingCode) {
        try {
            ContentValues values = new ContentValues();
            values.put("charterState", "4");
            db.update("charterItems",
                    values, "charterTrackingCode=?",
                    new String[]{trackingCode});
        } catch (Exception e) {

        }
    }

    /**
     * Sets state 2 and stores the time exactly as passed in charterTimeCancel, on every row with
     * this tracking code.
     */
    public void markCancelled(String trackingCode, String time) {
        try {
            ContentValues values = new ContentValues();
            values.put("charterState", "2");
            values.put("charterTimeCancel", time);
            db.update("charterItems",
                    values, "charterTrackingCode=?",
                    new String[]{trackingCode});
        } catch (Exception e) {

        }
    }

    /**
     * Does no existence lookup first, unlike save, and always starts the row in state 1. The id
     * argument goes into charterTrackingCode and the trackingCode argument into
     * charterInterimCode, so callers must pass them in that sense.
     */
    public void insert(String id, String trackingCode, String serviceType, String vehicleType,
                       String vehicleModel, String vehicleCount, String passengerCount,
                       String dateWent, String returnDate, String timeWent, String timeReturn,
                       String originName, String destinationName, String passengerName,
                       String nationalCode, String mobile, String organName, String phone,
                       String pathBetween, String description,
                       String requestType, String travelType,
                       String originId, String destId, String timeStampWent,
                       String originStation, String destStation) {

        try {
            ContentValues values = new ContentValues();
            values.put("charterTrackingCode", id);
            values.put("charterInterimCode", trackingCode);
            values.put("charterServiceType", serviceType);
            values.put("charterVehicleType", vehicleType);
            values.put("charterVehicleModel", vehicleModel);
            values.put("charterVehicleCount", vehicleCount);
            values.put("charterPassengerCount", passengerCount);
            values.put("charterDateWent", dateWent);
            values.put("charterReturnDate", returnDate);
            values.put("charterTimeWent", timeWent);
            values.put("charterTimeReturn", timeReturn);
            values.put("charterOriginName", originName);
            values.put("charterDestName", destinationName);
            values.put("charterPassengerName", passengerName);
            values.put("charterNationalityCode", nationalCode);
            values.put("charterMobileNumber", mobile);
            values.put("charterOrganName", organName);
            values.put("charterPhoneStatic", phone);
            values.put("charterPathBetween", pathBetween);
            values.put("charterDescription", description);
            values.put("charterRequestType", requestType);
            values.put("charterTravelType", travelType);
            values.put("charterOriginCode", originId);
            values.put("charterDestCode", destId);
            values.put("charterState", "1");

            values.put("destStation", destStation);
            values.put("originStation", originStation);
            values.put("charterTimeStampWent", timeStampWent);
            db.insert("charterItems", null, values);
        } catch (Exception e) {

        }

    }

    /**
     * Removes every row whose charterTrackingCode equals the argument.
     */
    public void delete(String trackingCode) {
        try {
            db.delete("charterItems", "charterTrackingCode=?", new String[]{trackingCode});
        } catch (Exception e) {

        }
    }

    /**
     * Sets state 1, the code insert gives new rows and save gives active trips.
     */
    public void markActive(String trackingCode) {
        try {
            ContentValues values = new ContentValues();
            values.put("charterState", "1");
            db.update("charterItems",
                    values, "charterTrackingCode=?",
                    new String[]{trackingCode});
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when no row has the code. Rows are read in descending ID order and each one
     * replaces item, so if the code appears more than once, the row with the smallest ID is
     * returned.
     */
    public CharterItem findByTrackingCode(String trackingCode) {
        CharterItem item = null;
        try {
            String orderBy = "ID DESC ";

            Cursor cursor = db.query("charterItems",
                    new String[]{
                            "ID",
                            "charterTrackingCode",
                            "charterInterimCode",
                            "charterServiceType",
                            "charterVehicleType",
                            "charterVehicleCount",
                            "charterPassengerCount",
                            "charterDateWent",
                            "charterReturnDate",
                            "charterTimeWent",
                            "charterTimeReturn",
                            "charterOriginName",
                            "charterDestName",
                            "charterPassengerName",
                            "charterNationalityCode",
                            "charterMobileNumber",
                            "charterOrganName",
                            "charterPhoneStatic",
                            "charterPathBetween",
                            "charterDescription",
                            "charterRequestType",
                            "charterTravelType",
                            "charterOriginCode",
                            "charterDestCode",
                            "charterState",
                            "charterTimeCancel",
                            "charterVehicleModel",
                            "originStation",
                            "destStation"
                    },
                    "charterTrackingCode=? "
                    , new String[]{trackingCode},
                    orderBy);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item = new CharterItem(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(26), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11),
                        cursor.getString(12), cursor.getString(13),
                        cursor.getString(14), cursor.getString(15),
                        cursor.getString(16), cursor.getString(17),
                        cursor.getString(18), cursor.getString(19),
                        cursor.getString(20), cursor.getString(21),
                        cursor.getString(22), cursor.getString(23),
                        cursor.getString(24), cursor.getString(25),
                        cursor.getString(27), cursor.getString(28)
                );
                cursor.moveToNext();
            }

            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return item;
    }

    /**
     * Sets state 3, the code save assigns to paid trips that are not cancelled.
     */
    public void markWaiting(String trackingCode){
        try {
            ContentValues values = new ContentValues();
            values.put("charterState", "3");
            db.update("charterItems",
                    values, "charterTrackingCode=?",
                    new String[]{trackingCode});
        } catch (Exception e) {

        }
    }

}
