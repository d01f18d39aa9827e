/*
 * Wraps a DatabaseHelper so callers can read and write by table name, where clause and ?
 * arguments. Each query or write method first calls openDatabase to put a readable or writable
 * SQLiteDatabase into the shared field, then runs one statement on it. The write methods, count
 * and getFirstValueRaw close the connection afterwards. query and queryWithOrder leave it open for
 * the Cursor they return.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseAccessor {
    /**
     * Reassigned by openDatabase before each use. close() closes the connection but keeps this
     * reference, so every method reopens before touching it.
     */
    private SQLiteDatabase database = null;
    private DatabaseHelper helper;

    public DatabaseAccessor(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Leaves the connection open because the returned Cursor reads from it; the caller owns that
     * cursor and must close it.
     */
    public Cursor query(String pTable, String[] pColunsName, String pWhere, String[] pWhereFields, String pOrderBy) {
        openDatabase(false);
        return this.database.query(pTable, pColunsName, pWhere, pWhereFields, null, null, pOrderBy);
    }

    /**
     * pTop is the LIMIT clause, e.g. "1" returns at most one row; null falls back to query with no
     * limit.
     */
    public Cursor queryWithOrder(String pTable, String[] pColunsName, String pWhere, String[] pWhereFields, String pOrderBy, String pTop) {
        if (pTop == null) {
            return query(pTable, pColunsName, pWhere, pWhereFields, pOrderBy);
        }
        openDatabase(false);
        return this.database.query(pTable, pColunsName, pWhere, pWhereFields, null, null, pOrderBy, pTop);
    }

    /**
     * Concatenates the SQL from its pieces. For example, pLine "state", pTable "ticket" and
     * pPosition "ID = ?" with {"5"} give SELECT state FROM ticket WHERE ID = ?, bound to 5. It
     * returns the first column of the first row, or "" when no row matches.
     */
    public String getFirstValueRaw(String pTable, String pLine, String pPosition, String[] pWhereFields) {
        String ret_string = "";
        openDatabase(false);
        String SQL = "SELECT " + pLine + " FROM " + pTable;
        if (pPosition != null) {
            SQL = SQL + " WHERE " + pPosition;
        }
        Cursor cursor = this.database.rawQuery(SQL, pWhereFields);
        cursor.moveToFirst();
        if (cursor.getColumnCount() > 0) {
            if (!cursor.isAfterLast()) {
                ret_string = cursor.getString(0);
            }
            cursor.close();
        }
        close();
        return ret_string;
    }

    /**
     * An empty result or any exception thrown by the query yields "".
     */
    public String getFirstValueOrdered(String pTable, String pColsName, String pWhere, String[] pWhereFields, String pOrderBy) {
        openDatabase(true);
        try {
            Cursor cursor = this.database.query(pTable, new String[]{pColsName}, pWhere, pWhereFields, null, null, pOrderBy, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String ret_string = cursor.getString(0);
                cursor.close();
                return ret_string;
            }
        } catch (Exception e) {
        }
        close();
        return "";
    }

    public synchronized void close() {
        SQLiteDatabase openDb = this.database;
        if (openDb != null) {
            openDb.close();
        }
    }

    public void execute(String pSQL) {
        openDatabase(true);
        this.database.execSQL(pSQL);
        close();
    }

    public void update(String pTable, ContentValues pContentValues, String pWhere, String[] pWherveValues) {
        openDatabase(true);
        this.database.update(pTable, pContentValues, pWhere, pWherveValues);
        close();
    }

    public void insert(String pTable, String pNull, ContentValues pContentValues) {
        openDatabase(true);
        this.database.insert(pTable, pNull, pContentValues);
        close();
    }

    public void delete(String pTable, String pWhere, String[] pWhereValues) {
        openDatabase(true);
        this.database.delete(pTable, pWhere, pWhereValues);
        close();
    }

    /**
     * Either helper call may create or upgrade the file through DatabaseHelper's onCreate or
     * onUpgrade before returning.
     */
    public void openDatabase(boolean readWrite) {
        if (readWrite) {
            this.database = this.helper.getWritableDatabase();
        } else {
            this.database = this.helper.getReadableDatabase();
        }
    }

    /**
     * Counts by running SELECT * and reading the cursor's row count. pWhere may use ? placeholders
     * filled from pValues; a null pWhere counts the whole table.
     */
    public int count(String pTable, String pWhere, String[] pValues) {
        openDatabase(false);
        String SQL = "SELECT * FROM " + pTable;
        if (pWhere != null) {
            SQL = SQL + " WHERE " + pWhere;
        }
        int length = this.database.rawQuery(SQL, pValues).getCount();
        close();
        return length;
    }

    /**
     * Works like getFirstValueOrdered but with no ORDER BY, so SQLite decides which matching row
     * comes first.
     */
    public String getFirstValue(String pTable, String pLine, String pPosition, String[] pWhereFields) {
        openDatabase(true);
        try {
            Cursor cursor = this.database.query(pTable, new String[]{pLine}, pPosition, pWhereFields, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String ret_string = cursor.getString(0);
                cursor.close();
                return ret_string;
            }
        } catch (Exception e) {
        }
        close();
        return "";
    }
}
