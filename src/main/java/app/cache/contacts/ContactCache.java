/*
 * Stores contact phone numbers with call and SMS flags in myContactTable and turns them back into
 * a flat list of ContactMethod entries. saveContacts replaces all rows with the given flags,
 * writing each value as text. loadContacts expands each row into one entry per enabled flag, in
 * myContactID order. Errors are swallowed, leaving an empty list or an unchanged table.
 */
package app.cache.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.shipping.model.ContactFlags;

import java.util.ArrayList;
import java.util.List;

public class ContactCache {

    public ContactCache(Context context) {
        helper = new DatabaseAccessor(context);
    }

    public List<ContactMethod> loadContacts() {
        List<ContactMethod> contacts = new ArrayList<>();
        try {
            Cursor cr = helper.query("myContactTable",
                    new String[]{
                            "myContactTell",
                            "myContactCall",
                            "myContactSMS"
                    },
                    null, null, "myContactID ASC ");
            cr.moveToFirst();
            while (!cr.isAfterLast()) {
                // A row can yield zero, one or two entries: with call "true" and SMS "TRUE" it
                // adds a call entry and then an SMS entry for the same number, while any other
                // text adds nothing.
                if (cr.getString(1).equalsIgnoreCase("true")) {
                    contacts.add(new ContactMethod(cr.getString(0), true));
                }
                if (cr.getString(2).equalsIgnoreCase("true")) {
                    contacts.add(new ContactMethod(cr.getString(0), false));
                }
                cr.moveToNext();
            }
            cr.close();
            helper.close();
        } catch (Exception e) {
            // cannot load
        }
        return contacts;
    }

    public void saveContacts(List<ContactFlags> contactFlags) {
        try {
            // Clearing first means the table holds only this list; a failed clear is swallowed and
            // the inserts still run.
            clearContacts();
            for (int i = 0; i < contactFlags.size(); i++) {
                ContactFlags contactFlag = contactFlags.get(i);
                ContentValues cv = new ContentValues();
                // Prefixing with "" stores each value in its string form; a boolean becomes "true"
                // or "false", the text loadContacts compares against.
                cv.put("myContactTell", "" + contactFlag.getPhone());
                cv.put("myContactCall", "" + contactFlag.getHasCall());
                cv.put("myContactSMS", "" +  contactFlag.getHasSms());
                helper.insert("myContactTable", null, cv);
            }
        } catch (Exception e) {
            // fail silently
        }
    }

    public void clearContacts() {
        try {
            helper.delete("myContactTable", null, null);
        } catch (Exception e) {
            // fail silently
        }
    }

    DatabaseAccessor helper;
}
