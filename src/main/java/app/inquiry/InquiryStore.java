/*
 * Caches shipment orders locally across three tables and rebuilds them as Order objects.
 * saveInquiry writes one PacketInquiry row per BLCode, then the order's boxes into InquiryBox
 * under ParentID and its status steps into OrderStatusList under BLCode, deleting each table's old
 * rows for that code first. getInquiries and getInquiry read PacketInquiry and, for each row, call
 * getInquiryBoxes and getOrderStatuses with that row's BLCode to attach the child lists. The read
 * and save methods and markInquiryPaid swallow every exception, while clearAllTables and the three
 * delete methods let exceptions reach the caller.
 */
package app.inquiry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.ticket.order.CourierDriver;
import app.ticket.order.DeliveryInfo;
import app.ticket.order.Order;
import app.ticket.order.OrderList;
import app.ticket.order.OrderStatus;
import app.ticket.order.ParcelInfo;

import java.util.ArrayList;
import java.util.List;

public class InquiryStore {

    /**
     * Shared by every method, including the nested box and status reads made from getInquiries and
     * getInquiry; each reader calls close on it after a successful query.
     */
    DatabaseAccessor database;

    public InquiryStore(Context context) {
        database = new DatabaseAccessor(context);
    }

    /**
     * Returns every cached order, newest SendDate first, each with its boxes and statuses
     * attached. An empty table or a failed query gives an empty list, and a failure partway
     * returns the orders built before it.
     */
    public OrderList getInquiries() {
        OrderList p = new OrderList();
        try {

            // The 64 columns are read by position below: 0-31 are order fields, 32-38 the origin
            // courier, 39-45 the destination courier, 46-50 the delivery info and 51-63 the later
            // fields. A new column must go at the end or every later index shifts, and getInquiry
            // repeats this list, so the two must match.
            Cursor cursor = database.query("PacketInquiry", new String[]{
                            "SFullName",
                            "SNationalCode",
                            "SMobile",
                            "STell",
                            "SZipCode",
                            "SAddress",
                            "SParcelCityName",
                            "RFullName",
                            "RNationalCode",
                            "RMobile",
                            "RTell",
                            "RZipCode",
                            "RAddress",
                            "RParcelCityName",
                            "HasPackage",
                            "HasInsurance",
                            "OrderTypeName",
                            "ParcelCompanyName",
                            "SendDate",
                            "CourierVehicleTypeName",
                            "VehicleTypeName",
                            "Comment",
                            "DateRequest",
                            "Amount",
                            "BLCode",
                            "DatePay",
                            "OrderStatusTypeName",
                            "payment",
                            "OriginCourier",
                            "DestCourier",
                            "RemainingTimeWaiting",
                            "IsRefund",
                            "OriginCourierFirstName",
                            "OriginCourierLastName",
                            "OriginCourierMobile",
                            "OriginCourierNationalCode",
                            "OriginCourierCourierVehicleType",
                            "OriginCourierPlateNumber",
                            "OriginCourierDateDispatch",
                            "DestCourierFirstName",
                            "DestCourierLastName",
                            "DestCourierMobile",
                            "DestCourierNationalCode",
                            "DestCourierCourierVehicleType",
                            "DestCourierPlateNumber",
                            "DestCourierDateDispatch",
                            "DeliveryNationalCode",
                            "DeliveryMobile",
                            "DeliveryFullName",
                            "DeliveryDeliveryStatus",
                            "DeliveryDeliveryDate",
                            "IDBill",
                            "OriginCourierText",
                            "DestCourierText",
                            "OrderType",
                            "IsFollowUpOriginCourier",
                            "UserMessage",
                            "OwnerShipTypeName",
                            "InsurancePrice",
                            "OriginCourierPrice",
                            "DestCourierPrice",
                            "TotalSubPrice",
                            "PackagingPrice",
                            "OriginCourierFollowUpType"
                    }
                    , null, null, "SendDate DESC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                CourierDriver originCourierDriver = null;
                // The origin courier is rebuilt only when OriginCourierFirstName is non-null.
                // saveInquiry writes the seven origin columns only for a non-null driver, so an
                // order saved without one reads back with null. A driver whose first name was null
                // also reads back as null.
                if (cursor.getString(32) != null) {
                    originCourierDriver = new CourierDriver(
                            cursor.getString(32),
                            cursor.getString(33),
                            cursor.getString(34),
                            cursor.getString(35),
                            cursor.getString(36),
                            cursor.getString(37),
                            cursor.getString(38)
                    );
                }

                CourierDriver destCourierDriver = null;
                // Same rule for the destination courier, keyed on DestCourierFirstName at index
                // 39.
                if (cursor.getString(39) != null) {
                    destCourierDriver = new CourierDriver(
                            cursor.getString(39),
                            cursor.getString(40),
                            cursor.getString(41),
                            cursor.getString(42),
                            cursor.getString(43),
                            cursor.getString(44),
                            cursor.getString(45)
                    );
                }

                DeliveryInfo deliveryInfo = null;
                // Presence of delivery info is keyed on DeliveryNationalCode, which saveInquiry
                // writes from the delivery info.
                if (cursor.getString(46) != null) {
                    deliveryInfo = new DeliveryInfo(
                            cursor.getString(46),
                            cursor.getString(47),
                            cursor.getString(48),
                            cursor.getString(49),
                            cursor.getString(50)
                    );
                }

                // Kept in a local because it is passed to the constructor and is also the key for
                // the two child lookups after it.
                String blCode = cursor.getString(24);
                // Arguments are not in projection order. OriginCourierText (52) follows
                // OriginCourier (28), DestCourierText (53) follows DestCourier (29), IDBill (51)
                // comes after the three nested objects, and 54-63 close the list. Indexes 27 and
                // 31 become booleans by comparing with "true", so a null payment or IsRefund
                // throws and ends the read.
                Order inquiry = new Order(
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
                        cursor.getString(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14),
                        cursor.getString(15),
                        cursor.getString(16),
                        cursor.getString(17),
                        cursor.getString(18),
                        cursor.getString(19),
                        cursor.getString(20),
                        cursor.getString(21),
                        cursor.getString(22),
                        cursor.getString(23),
                        blCode,
                        cursor.getString(25),
                        cursor.getString(26),
                        cursor.getString(27).equalsIgnoreCase("true"),
                        cursor.getString(28),
                        cursor.getString(52),
                        cursor.getString(29),
                        cursor.getString(53),
                        cursor.getString(30),
                        cursor.getString(31).equalsIgnoreCase("true"),
                        originCourierDriver,
                        destCourierDriver,
                        deliveryInfo,
                        cursor.getString(51),
                        cursor.getString(54),
                        cursor.getString(55),
                        cursor.getString(56),
                        cursor.getString(57),
                        cursor.getString(58),
                        cursor.getString(59),
                        cursor.getString(60),
                        cursor.getString(61),
                        cursor.getString(62),
                        cursor.getString(63)
                );
                // Each child lookup runs its own query per order, so reading n orders issues 2n
                // extra queries.
                inquiry.setParcelSubList(getInquiryBoxes(blCode));
                inquiry.setOrderStatusList(getOrderStatuses(blCode));
                p.add(inquiry);

                cursor.moveToNext();
            }
            cursor.close();
            database.close();

        } catch (Exception ignored) {
        }

        return p;
    }

    /**
     * Returns the status steps saved for blCode in ascending ID order. ID is read as an int and
     * IsActive is restored from its "true"/"false" string. An empty list means none were saved or
     * the query failed.
     */
    public List<OrderStatus> getOrderStatuses(String blCode) {
        List<OrderStatus> p = new ArrayList<>();
        try {

            Cursor cursor = database.query("OrderStatusList", new String[]{
                            "ID",
                            "Name",
                            "IsActive",
                            "Description",
                            "GreenImgUrl",
                            "GrayImgUrl"}
                    , "BLCode=?  "
                    , new String[]{blCode}
                    , "ID ASC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                p.add(new OrderStatus(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2).equalsIgnoreCase("true"),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5)));
                cursor.moveToNext();
            }
            cursor.close();
            database.close();

        } catch (Exception ignored) {
        }

        return p;
    }

    /**
     * saveInquiry catches its own exceptions, so one failing order does not stop the rest. This
     * outer catch only covers a null list or a failing size or get.
     */
    public void saveInquiryList(OrderList orderList) {
        try {

            for (int i = 0; i < orderList.size(); i++) {

                saveInquiry(orderList.get(i));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts as a replace keyed on BLCode: the old PacketInquiry row is deleted, a new one is
     * inserted, and then the boxes and statuses are replaced the same way. Because the delete runs
     * first, a failure after it leaves no parent row for that code, and the swallowed exception
     * skips the child tables.
     */
    public void saveInquiry(Order inquiry) {
        try {

            deleteInquiry(inquiry.getBlCode());

            ContentValues values = new ContentValues();
            values.put("SFullName", inquiry.getSFullName());
            values.put("SNationalCode", inquiry.getSNationalCode());
            values.put("SMobile", inquiry.getSMobile());
            values.put("STell", inquiry.getSTell());
            values.put("SZipCode", inquiry.getSZipCode());
            values.put("SAddress", inquiry.getSAddress());
            values.put("SParcelCityName", inquiry.getSParcelCityName());
            values.put("RFullName", inquiry.getRFullName());
            values.put("RNationalCode", inquiry.getRNationalCode());
            values.put("RMobile", inquiry.getRMobile());
            values.put("RTell", inquiry.getRTell());
            values.put("RZipCode", inquiry.getRZipCode());
            values.put("RAddress", inquiry.getRAddress());
            values.put("RParcelCityName", inquiry.getRParcelCityName());
            values.put("HasPackage", inquiry.getHasPackage());
            values.put("HasInsurance", inquiry.getHasInsurance());
            values.put("OrderTypeName", inquiry.getOrderTypeName());
            values.put("ParcelCompanyName", inquiry.getParcelCompanyName());
            values.put("SendDate", inquiry.getSendDate());
            values.put("CourierVehicleTypeName", inquiry.getCourierVehicleTypeName());
            values.put("VehicleTypeName", inquiry.getVehicleTypeName());
            values.put("Comment", inquiry.getComment());
            values.put("DateRequest", inquiry.getDateRequest());
            // getTotalAmount is stored under Amount, which the readers get at index 23.
            values.put("Amount", inquiry.getTotalAmount());
            values.put("BLCode", inquiry.getBlCode());
            values.put("DatePay", inquiry.getDatePay());
            values.put("OrderStatusTypeName", inquiry.getOrderStatusTypeName());
            // Always written as "true", whatever the order holds. Readers compare it with "true"
            // at index 27, and markInquiryPaid sets the same value on an existing row.
            values.put("payment", "true");
            values.put("OriginCourier", inquiry.getOriginCourierType());
            values.put("DestCourier", inquiry.getDestCourierType());
            values.put("OriginCourierText", inquiry.getOriginCourierText());
            values.put("DestCourierText", inquiry.getDestCourierText());
            // Booleans are stored as "true" or "false" strings so that the readers'
            // equalsIgnoreCase check restores them.
            values.put("IsRefund", "" + inquiry.isRefund());
            values.put("RemainingTimeWaiting", inquiry.getRemainingTimeWaiting());
            values.put("IDBill", inquiry.getIdBill());
            values.put("UserMessage", inquiry.getUserMessage());
            values.put("OwnerShipTypeName", inquiry.getOwnerShipTypeName());
            values.put("TotalSubPrice", inquiry.getTotalSubPrice());
            values.put("OriginCourierPrice", inquiry.getOriginCourierPrice());
            values.put("DestCourierPrice", inquiry.getDestCourierPrice());
            values.put("PackagingPrice", inquiry.getPackagingPrice());
            values.put("InsurancePrice", inquiry.getInsurancePrice());
            values.put("OriginCourierFollowUpType", inquiry.getOriginCourierFollowUpType());
            values.put("OrderType", inquiry.getOrderType());
            values.put("IsFollowUpOriginCourier", inquiry.getIsFollowUpOriginCourier());

            // For a missing driver these columns are left out of the insert and stay null, which
            // is what the readers test at indexes 32 and 39.
            if (inquiry.getOriginCourierDriver() != null) {
                values.put("OriginCourierFirstName", inquiry.getOriginCourierDriver().getFirstName());
                values.put("OriginCourierLastName", inquiry.getOriginCourierDriver().getLastName());
                values.put("OriginCourierMobile", inquiry.getOriginCourierDriver().getMobile());
                values.put("OriginCourierNationalCode", inquiry.getOriginCourierDriver().getNationalCode());
                values.put("OriginCourierCourierVehicleType", inquiry.getOriginCourierDriver().getCourierVehicleType());
                values.put("OriginCourierPlateNumber", inquiry.getOriginCourierDriver().getPlateNumber());
                values.put("OriginCourierDateDispatch", inquiry.getOriginCourierDriver().getDateDispatch());
            }

            if (inquiry.getDestCourierDriver() != null) {
                values.put("DestCourierFirstName", inquiry.getDestCourierDriver().getFirstName());
                values.put("DestCourierLastName", inquiry.getDestCourierDriver().getLastName());
                values.put("DestCourierMobile", inquiry.getDestCourierDriver().getMobile());
                values.put("DestCourierNationalCode", inquiry.getDestCourierDriver().getNationalCode());
                values.put("DestCourierCourierVehicleType", inquiry.getDestCourierDriver().getCourierVehicleType());
                values.put("DestCourierPlateNumber", inquiry.getDestCourierDriver().getPlateNumber());
                values.put("DestCourierDateDispatch", inquiry.getDestCourierDriver().getDateDispatch());
            }

            // DeliveryNationalCode is written here, and the readers use it as the signal that
            // delivery info exists.
            if (inquiry.getDeliveryInfo() != null) {
                values.put("DeliveryNationalCode", inquiry.getDeliveryInfo().nationalCode);
                values.put("DeliveryMobile", inquiry.getDeliveryInfo().getMobile());
                values.put("DeliveryFullName", inquiry.getDeliveryInfo().getFullName());
                values.put("DeliveryDeliveryStatus", inquiry.getDeliveryInfo().getDeliveryStatus());
                values.put("DeliveryDeliveryDate", inquiry.getDeliveryInfo().getDeliveryDate());
            }

            // The parent row goes in before the children. All three tables link through
            // inquiry.getBlCode(): InquiryBox stores it as ParentID and OrderStatusList as BLCode.
            database.insert("PacketInquiry", null, values);
            saveInquiryBoxes(inquiry.getParcelSubList(), inquiry.getBlCode());
            saveOrderStatuses(inquiry.getOrderStatusList(), inquiry.getBlCode());

        } catch (Exception ignored) {
        }
    }

    /**
     * parentId is the order's BLCode in every call shown. Old rows for it are deleted first, so a
     * null list then throws inside the swallowed catch and leaves that code with no boxes.
     */
    public void saveInquiryBoxes(List<ParcelInfo> parcelSubList, String parentId) {
        try {

            deleteInquiryBoxes(parentId);

            for (int i = 0; i < parcelSubList.size(); i++) {
                ParcelInfo p = parcelSubList.get(i);
                ContentValues values = new ContentValues();

                values.put("ParentID", parentId);
                values.put("CountParcel", p.getCountParcel());
                values.put("ParcelWeightFrom", p.getWeightFrom());
                values.put("ParcelWeightTo", p.getWeightTo());
                values.put("ParcelValueFrom", p.getValueFrom());
                values.put("ParcelValueTo", p.getValueTo());
                values.put("ParcelPackageName", p.getPackageName());
                // Stored as "true"/"false" for the equalsIgnoreCase check at index 9 in
                // getInquiryBoxes.
                values.put("IsLiquidAndBreaking", "" + p.isLiquidAndBreaking());
                values.put("Length", p.getLength());
                values.put("Width", p.getWidth());
                values.put("Height", p.getHeight());
                values.put("Title", p.getTitle());

                database.insert("InquiryBox", null, values);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the boxes for parentId in ascending ID order, or an empty list when none match or
     * the query fails.
     */
    public List<ParcelInfo> getInquiryBoxes(String parentId) {
        List<ParcelInfo> p = new ArrayList<>();
        try {

            // This projection starts count, width, height, length, which differs from the insert
            // order in saveInquiryBoxes. The ParcelInfo constructor takes the values by position
            // in this order, so the projection and the argument list must change together.
            Cursor cursor = database.query("InquiryBox",
                    new String[]{
                            "CountParcel",
                            "Width",
                            "Height",
                            "Length",
                            "ParcelWeightFrom",
                            "ParcelWeightTo",
                            "ParcelValueFrom",
                            "ParcelValueTo",
                            "ParcelPackageName",
                            "IsLiquidAndBreaking",
                            "Title"
                    }, "ParentID=?"
                    , new String[]{parentId}
                    , "ID ASC ");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                p.add(new ParcelInfo(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9).equalsIgnoreCase("true"),
                        cursor.getString(10)
                ));
                cursor.moveToNext();
            }
            cursor.close();
            database.close();

        } catch (Exception ignored) {
        }

        return p;
    }

    /**
     * Has no catch, unlike the other writers, so a failing delete reaches the caller and the
     * tables after it are not cleared.
     */
    public void clearAllTables() {
        database.delete("PacketInquiry", null, null);
        database.delete("InquiryBox", null, null);
        database.delete("OrderStatusList", null, null);
    }

    /**
     * Replaces the steps stored under blCode and keeps each step's own ID in the ID column that
     * getOrderStatuses sorts by. A null list clears the old steps and then throws inside the
     * swallowed catch.
     */
    public void saveOrderStatuses(List<OrderStatus> orderStatusList, String blCode) {
        try {

            deleteOrderStatuses(blCode);

            for (int i = 0; i < orderStatusList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("BLCode", blCode);
                values.put("ID", orderStatusList.get(i).getId());
                values.put("Name", orderStatusList.get(i).getName());
                values.put("Description", orderStatusList.get(i).getDescription());
                values.put("IsActive", "" + orderStatusList.get(i).isActive());
                values.put("GreenImgUrl", orderStatusList.get(i).getGreenImgUrl());
                values.put("GrayImgUrl", orderStatusList.get(i).getGrayImgUrl());

                database.insert("OrderStatusList", null, values);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Returns the order with this BLCode, or null when there is none or the query fails. Each
     * matching row overwrites the result, so with several rows the last in ID order wins.
     * saveInquiry deletes by BLCode before inserting, which keeps it to one row when saves go
     * through it.
     */
    public Order getInquiry(String blCode) {
        Order inquiry = null;
        try {

            // Same 64-column projection as getInquiries, read by the same indexes; the two lists
            // must stay identical.
            Cursor cursor = database.query("PacketInquiry", new String[]{
                            "SFullName",
                            "SNationalCode",
                            "SMobile",
                            "STell",
                            "SZipCode",
                            "SAddress",
                            "SParcelCityName",
                            "RFullName",
                            "RNationalCode",
                            "RMobile",
                            "RTell",
                            "RZipCode",
                            "RAddress",
                            "RParcelCityName",
                            "HasPackage",
                            "HasInsurance",
                            "OrderTypeName",
                            "ParcelCompanyName",
                            "SendDate",
                            "CourierVehicleTypeName",
                            "VehicleTypeName",
                            "Comment",
                            "DateRequest",
                            "Amount",
                            "BLCode",
                            "DatePay",
                            "OrderStatusTypeName",
                            "payment",
                            "OriginCourier",
                            "DestCourier",
                            "RemainingTimeWaiting",
                            "IsRefund",
                            "OriginCourierFirstName",
                            "OriginCourierLastName",
                            "OriginCourierMobile",
                            "OriginCourierNationalCode",
                            "OriginCourierCourierVehicleType",
                            "OriginCourierPlateNumber",
                            "OriginCourierDateDispatch",
                            "DestCourierFirstName",
                            "DestCourierLastName",
                            "DestCourierMobile",
                            "DestCourierNationalCode",
                            "DestCourierCourierVehicleType",
                            "DestCourierPlateNumber",
                            "DestCourierDateDispatch",
                            "DeliveryNationalCode",
                            "DeliveryMobile",
                            "DeliveryFullName",
                            "DeliveryDeliveryStatus",
                            "DeliveryDeliveryDate",
                            "IDBill",
                            "OriginCourierText",
                            "DestCourierText",
                            "OrderType",
                            "IsFollowUpOriginCourier",
                            "UserMessage",
                            "OwnerShipTypeName",
                            "InsurancePrice",
                            "OriginCourierPrice",
                            "DestCourierPrice",
                            "TotalSubPrice",
                            "PackagingPrice",
                            "OriginCourierFollowUpType"
                    }
                    , "BLCode=?"
                    , new String[]{blCode}, "ID ASC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                CourierDriver originCourierDriver = null;
                if (cursor.getString(32) != null) {
                    originCourierDriver = new CourierDriver(
                            cursor.getString(32),
                            cursor.getString(33),
                            cursor.getString(34),
                            cursor.getString(35),
                            cursor.getString(36),
                            cursor.getString(37),
                            cursor.getString(38)
                    );
                }

                CourierDriver destCourierDriver = null;
                if (cursor.getString(39) != null) {
                    destCourierDriver = new CourierDriver(
                            cursor.getString(39),
                            cursor.getString(40),
                            cursor.getString(41),
                            cursor.getString(42),
                            cursor.getString(43),
                            cursor.getString(44),
                            cursor.getString(45)
                    );
                }

                DeliveryInfo deliveryInfo = null;
                if (cursor.getString(46) != null) {
                    deliveryInfo = new DeliveryInfo(
                            cursor.getString(46),
                            cursor.getString(47),
                            cursor.getString(48),
                            cursor.getString(49),
                            cursor.getString(50)
                    );
                }
                // This is the stored BLCode value, kept apart from the parameter and used for the
                // two child lookups.
                String blCode2 = cursor.getString(24);
                inquiry = new Order(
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
                        cursor.getString(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14),
                        cursor.getString(15),
                        cursor.getString(16),
                        cursor.getString(17),
                        cursor.getString(18),
                        cursor.getString(19),
                        cursor.getString(20),
                        cursor.getString(21),
                        cursor.getString(22),
                        cursor.getString(23),
                        blCode2,
                        cursor.getString(25),
                        cursor.getString(26),
                        cursor.getString(27).equalsIgnoreCase("true"),
                        cursor.getString(28),
                        cursor.getString(52),
                        cursor.getString(29),
                        cursor.getString(53),
                        cursor.getString(30),
                        cursor.getString(31).equalsIgnoreCase("true"),
                        originCourierDriver,
                        destCourierDriver,
                        deliveryInfo,
                        cursor.getString(51),
                        cursor.getString(54),
                        cursor.getString(55),
                        cursor.getString(56),
                        cursor.getString(57),
                        cursor.getString(58),
                        cursor.getString(59),
                        cursor.getString(60),
                        cursor.getString(61),
                        cursor.getString(62),
                        cursor.getString(63)
                );
                inquiry.setParcelSubList(getInquiryBoxes(blCode2));
                inquiry.setOrderStatusList(getOrderStatuses(blCode2));
                cursor.moveToNext();
            }
            cursor.close();
            database.close();

        } catch (Exception ignored) {
        }

        return inquiry;
    }

    /**
     * Removes only the parent row. Boxes and statuses under the same code stay until
     * deleteInquiryBoxes and deleteOrderStatuses run. Exceptions are not caught here; inside
     * saveInquiry they are swallowed before anything is inserted.
     */
    public void deleteInquiry(String blCode) {
        database.delete("PacketInquiry", "BLCode=?  "
                , new String[]{blCode});
    }

    public void deleteOrderStatuses(String blCode) {
        database.delete("OrderStatusList", "BLCode=?  "
                , new String[]{blCode});
    }

    /**
     * The argument is matched against ParentID, which saveInquiryBoxes fills with the order's
     * BLCode.
     */
    public void deleteInquiryBoxes(String blCode) {
        database.delete("InquiryBox", "ParentID=?  "
                , new String[]{blCode});
    }

    /**
     * Sets payment to "true" on each PacketInquiry row with this BLCode. Nothing changes when no
     * row matches, and failures are swallowed.
     */
    public void markInquiryPaid(String blCode) {
        try {

            ContentValues values = new ContentValues();
            values.put("payment", "true");

            database.update("PacketInquiry", values, "BLCode=?  "
                    , new String[]{blCode});

        } catch (Exception ignored) {
        }
    }

}
