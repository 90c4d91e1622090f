/*
 * Keeps one SQLite row per calendar month, counting chanting taps for the Graph screen. open must
 * be called before getAll or addCount, because the database handle is only set there, and close
 * closes the helper. MainActivity opens a Database, adds one count and closes it again on every
 * tap.
 */
package com.ar.jallaro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

/**
 * Counts per month for Graph: month ("2024-3"), count, and the epoch millis of the latest count.
 */
public class Database {
    DatabaseHelper dbhelper;
    /**
     * Null until open() runs.
     */
    SQLiteDatabase dbs;
    public static final String DATABASE_NAME = "counterList";
    public static final String TABLE_NAME = "Counter";
    public static final int DATABASE_VERSION = 1;
    /**
     * Time is a TEXT column, although addCount writes epoch millis into it as a decimal string.
     */
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + "(Month TEXT, Counter INTEGER, Time TEXT);";

    public Database(Context con) {
        dbhelper = new DatabaseHelper(con);
    }

    public Database open() throws SQLException {
        dbs = dbhelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbhelper.close();
    }

    /**
     * Columns in Graph's order: month, count, millis; months in the order they were first counted.
     */
    public Cursor getAll() {
        // Rows are returned by rowid, which is insertion order. Each month's row is only inserted
        // once, so the months come out in the order they were first counted.
        return dbs.rawQuery("select Month, Counter, Time from " + TABLE_NAME + " order by rowid", null);
    }

    /**
     * Adds one count to the current month's row, or starts the row.
     */
    public void addCount() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. There is no zero padding, so March 2024
        // gives "2024-3" and October gives "2024-10".
        String month = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        String time = "" + cal.getTimeInMillis();
        // This lookup decides between update and insert. A row is inserted only when no row for
        // the month exists, so each month has at most one row.
        Cursor cursor = dbs.rawQuery("select Counter from " + TABLE_NAME + " where Month = ?", new String[]{month});
        if (cursor.moveToFirst()) {
            // Time is overwritten on every count, so it always holds the moment of the month's
            // latest tap.
            dbs.execSQL("update " + TABLE_NAME + " set Counter = Counter + 1, Time = ? where Month = ?", new Object[]{time, month});
        } else {
            ContentValues values = new ContentValues();
            values.put("Month", month);
            values.put("Counter", 1);
            values.put("Time", time);
            dbs.insert(TABLE_NAME, null, values);
        }
        cursor.close();
    }

    class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TABLE_CREATE);
            Log.d("Table is Created", "Successfully");
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The upgrade drops the table and recreates it, so raising DATABASE_VERSION discards
            // every stored monthly count.
            db.execSQL("drop Table " + TABLE_NAME);
            onCreate(db);
        }
    }
}
