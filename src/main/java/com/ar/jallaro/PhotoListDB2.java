/*
 * Wraps a one-column SQLite table of photo names, and the helper creates the table on first use.
 * open must be called before any other method because it sets the database handle; close releases
 * the handle.
 */
package com.ar.jallaro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import sweetedge.extra.PLog;

public class PhotoListDB2 {
    /**
     * Column name used by insert_data; it must match the column in TABLE_CREATE.
     */
    public static final String NAME = "PhotoList";
    public static final String TABLE_NAME = "photo_slide";
    public static final String DATABASE_NAME = "photolistslide";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_CREATE =
            "create table photo_slide(PhotoList  TEXT);";
    SQLiteDatabase dbs;
    private Context context;
    DatabaseHelper dbhelper;

    public PhotoListDB2(Context ctx) {
        this.context = ctx;
        dbhelper = new DatabaseHelper(ctx);

    }

    public PhotoListDB2 open() throws SQLException {
        dbs = dbhelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbhelper.close();
    }


    public void deleteAll() {

        dbs.execSQL("DELETE FROM  photo_slide");
    }

    /**
     * The name is bound as an argument. The table has no key, so every row equal to it is removed,
     * duplicates included.
     */
    public void deletethis(String photoName) {

        dbs.execSQL("DELETE FROM photo_slide WHERE PhotoList = ?;", new Object[]{photoName});
    }

    /**
     * Returns the new row id, or -1 when SQLite reports that the insert failed.
     */
    public long insert_data(String photoName) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(NAME, photoName);
        PLog.print("Name = :" + photoName + " into "+ TABLE_NAME);

        return dbs.insert(TABLE_NAME, null, initialValues);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getAllS() {
        return dbs.rawQuery("select * from "+ TABLE_NAME, null);
    }

    class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TABLE_CREATE);
            Log.d("Table is Created", "Successfully");
        }

        /**
         * Runs only when DATABASE_VERSION goes up. It drops the table, so the stored names are
         * lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop Table " + TABLE_NAME);
            onCreate(db);
        }
    }
}
