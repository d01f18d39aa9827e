/*
 * Caches the user's saved addresses in the local UserAddressList table and reads them back as
 * UserAddress objects. saveAddresses replaces the table's contents with a given list. findAddress,
 * getDestinationAddresses and getSourceAddresses each run one query on the table and build objects
 * from the cursor. Every public method catches any exception and keeps what it has so far: null, a
 * possibly partial list, or a partly written table.
 */
package app.address2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.shipping.model.UserAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressStore {

    /**
     * Shared by every method through the one instance made in the constructor; each reader calls
     * close on it after a successful query, and later calls go through the same instance.
     */
    private DatabaseAccessor database;


    public AddressStore(Context context) {
        database = new DatabaseAccessor(context);
    }

    /**
     * Called with no where clause or arguments so that saveAddresses starts from an empty
     * UserAddressList; a failure here is swallowed and the inserts still run.
     */
    private void clearAddresses() {
        try {

            database.delete("UserAddressList", null, null);

        } catch (Exception ignored) {
        }
    }

    /**
     * Each matching row overwrites the result, so if several rows share the ID the one sorted last
     * is returned. IsDefault holds the strings "true" or "false", and descending order puts "true"
     * first, so a "false" row with the same ID would win. Returns null when nothing matches or the
     * query fails.
     */
    public UserAddress findAddress(String addressId) {
        UserAddress address = null;
        try {

            Cursor cursor = database.query("UserAddressList",
                    new String[]{
                            "AddressType",
                            "UserID",
                            "IsDefault",
                            "ID",
                            "FullName",
                            "NationalCode",
                            "Mobile",
                            "Tell",
                            "City",
                            "Province",
                            "ZipCode",
                            "Address",
                            "Latitude",
                            "Longitude",
                            "IDTerminals",
                            "Terminals"},
                    "ID =? ", new String[]{addressId}, "IsDefault DESC ");
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop never runs and
            // address stays null.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // Indexes follow the projection above, so the projection and this argument list
                // must change together. Index 2 turns the stored "true"/"false" string back into a
                // boolean; a null there throws, and the catch ends the read.
                address = new UserAddress(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2).equalsIgnoreCase("true"),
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
                        cursor.getString(15)
                );

                cursor.moveToNext();
            }
            cursor.close();
            database.close();

        } catch (Exception ignored) {
        }
        return address;
    }

    /**
     * Returns every address with AddressType "1" in ascending ID order. The list is empty when
     * none match or the query fails, and a failure partway returns only the rows read before it.
     */
    public List<UserAddress> getDestinationAddresses() {
        List<UserAddress> addressList = new ArrayList<>();
        try {

            Cursor cursor = database.query("UserAddressList",
                    new String[]{
                            "AddressType",
                            "UserID",
                            "IsDefault",
                            "ID",
                            "FullName",
                            "NationalCode",
                            "Mobile",
                            "Tell",
                            "City",
                            "Province",
                            "ZipCode",
                            "Address",
                            "Latitude",
                            "Longitude",
                            "IDTerminals",
                            "Terminals"},
                    "AddressType =? ", new String[]{"1"}, "ID ASC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // Same column-to-argument mapping as findAddress, but each row adds a new object
                // instead of overwriting one.
                addressList.add(new UserAddress(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2).equalsIgnoreCase("true"),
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
                        cursor.getString(15)
                ));

                cursor.moveToNext();
            }
            cursor.close();
            database.close();

        } catch (Exception ignored) {
        }
        return addressList;
    }

    /**
     * The table is emptied first, then each entry is inserted. A null list still empties the table
     * before size() throws. An insert failure leaves only the entries written before it. Both
     * failures are swallowed.
     */
    public void saveAddresses(List<UserAddress> addressList) {
        try {

            clearAddresses();

            for (int i = 0; i < addressList.size(); i++) {

                ContentValues values = new ContentValues();
                values.put("AddressType", addressList.get(i).getAddressType());
                values.put("UserID", addressList.get(i).getUserId());
                // Stored as the string "true" or "false" so that the readers'
                // equalsIgnoreCase("true") check restores the boolean.
                values.put("IsDefault", "" + addressList.get(i).isDefault());
                values.put("ID", addressList.get(i).getId());
                values.put("FullName", addressList.get(i).getFullName());
                values.put("NationalCode", addressList.get(i).getNationalCode());
                values.put("Mobile", addressList.get(i).getMobile());

                // getPhone is stored under the column Tell, which the readers return at index 7.
                values.put("Tell", addressList.get(i).getPhone());
                values.put("City", addressList.get(i).getCity());
                values.put("Province", addressList.get(i).getProvince());
                values.put("ZipCode", addressList.get(i).getZipCode());
                values.put("Address", addressList.get(i).getAddress());
                values.put("Latitude", addressList.get(i).getLatitude());
                values.put("Longitude", addressList.get(i).getLongitude());
                values.put("IDTerminals", addressList.get(i).getTerminalId());
                values.put("Terminals", addressList.get(i).getTerminal());

                database.insert("UserAddressList", null, values);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as getDestinationAddresses, but for AddressType "0".
     */
    public List<UserAddress> getSourceAddresses() {
        // The projection and the UserAddress argument order here match the other two readers, so a
        // change to either has to be made in all three.
        List<UserAddress> addressList = new ArrayList<>();
        try {

            Cursor cursor = database.query("UserAddressList",
                    new String[]{
                            "AddressType",
                            "UserID",
                            "IsDefault",
                            "ID",
                            "FullName",
                            "NationalCode",
                            "Mobile",
                            "Tell",
                            "City",
                            "Province",
                            "ZipCode",
                            "Address",
                            "Latitude",
                            "Longitude",
                            "IDTerminals",
                            "Terminals"},
                    "AddressType =? ", new String[]{"0"}, "ID ASC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                addressList.add(new UserAddress(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2).equalsIgnoreCase("true"),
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
                        cursor.getString(15)
                ));

                cursor.moveToNext();
            }
            cursor.close();
            database.close();

        } catch (Exception ignored) {
        }
        return addressList;
    }

}
