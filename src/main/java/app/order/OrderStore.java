/*
 * Persists ServiceInfo entries in the OrderList table and attaches an image resource to each one
 * on load. saveOrders clears the table, then inserts one row per entry, storing isActive as "true"
 * or "false". loadOrders reads the rows in ascending ID order, rebuilds each entry and passes it
 * to applyResourceIds before adding it. The stored context is needed for those resource lookups.
 */
package app.order;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;

import app.model.config.ServiceInfo;
import app.resources.ResourceIds;
import app.database.DatabaseAccessor;

import java.util.ArrayList;
import java.util.List;

public class OrderStore {
    DatabaseAccessor database;
    Context context;

    public OrderStore(Context context) {
        this.context = context;
        this.database = new DatabaseAccessor(context);
    }

    // Looks up the image resource that matches the order's id
    private void applyResourceIds(ServiceInfo order) {
        // The two arrays are paired by index. Example: with ids 3, 5, 7 and an order id of 5, the
        // resource at index 1 becomes the selected index; with no match the order is left
        // unchanged.
        try {
            TypedArray imageResources = this.context.getResources().obtainTypedArray(ResourceIds.array_packet_type_image_active);
            int[] IDs = this.context.getResources().getIntArray(ResourceIds.array_packet_type_id);
            for (int i = 0; i < IDs.length; i++) {
                if (order.getId() == IDs[i]) {
                    // getResourceId gives -1 when entry i is not a resource; the loop keeps
                    // scanning, so a later duplicate id overrides an earlier match.
                    order.setSelectedIndex(imageResources.getResourceId(i, -1));
                }
            }
        } catch (Exception e) {
        }
    }

    public List<ServiceInfo> loadOrders() {
        List<ServiceInfo> orders = new ArrayList();
        try {
            Cursor cursor = this.database.query("OrderList", new String[]{"ID", "Name", "IsActive", "Description"}, null, null, "ID ASC ");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // IsActive is read case-insensitively; a null value throws, which stops the load
                // with the entries read so far.
                ServiceInfo order = new ServiceInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2).equalsIgnoreCase("true"), cursor.getString(3));
                applyResourceIds(order);
                orders.add(order);
                cursor.moveToNext();
            }
            cursor.close();
            this.database.close();
        } catch (Exception e) {
        }
        return orders;
    }

    public void saveOrders(List<ServiceInfo> source) {
        try {
            // Clearing first makes the list replace the stored orders; an insert failure skips the
            // remaining entries.
            clearOrders();
            for (int i = 0; i < source.size(); i++) {
                ContentValues value = new ContentValues();
                value.put("ID", source.get(i).getId());
                value.put("Name", source.get(i).getName());
                value.put("Description", source.get(i).getDescription());
                value.put("IsActive", source.get(i).isActive() + "");
                this.database.insert("OrderList", null, value);
            }
        } catch (Exception e) {
        }
    }

    public void clearOrders() {
        this.database.delete("OrderList", null, null);
    }
}
