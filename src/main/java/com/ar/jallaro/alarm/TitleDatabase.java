/*
 * Stores a list of plain title strings in a one-column SQLite table named Title, inside the
 * database "titleList". The inner helper creates the table on first use. On any version change it
 * drops and recreates the table, losing all stored titles. open must be called before any query or
 * insert, because they use dbs, which stays null until then. close releases the helper afterwards.
 */
package com.ar.jallaro.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import sweetedge.extra.PLog;

public class TitleDatabase {
    DatabaseHelper dbhelper;
    SQLiteDatabase dbs;
    public static final String DATABASE_NAME = "titleList";
    public static final String TABLE_NAME = "Title";
    public static final String NAME = "Title_name";

    public static final int DATABASE_VERSION = 1;


    /**
     * One TEXT column with no key, so the same title can be stored more than once.
     */
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + "("
                    + NAME + "  TEXT);";
    private Context context;

    public TitleDatabase(Context con){
        context= con;
        dbhelper= new DatabaseHelper(con);
    }
    /**
     * Returns this, so calls can be chained as new TitleDatabase(c).open().
     */
    public TitleDatabase open() throws SQLException {
        dbs= dbhelper.getWritableDatabase();
        return this;
    }
    public void close(){
        dbhelper.close();
    }
    public void deleteAll()
    {
        String query = "DELETE FROM "+ TABLE_NAME;

        dbs.execSQL(query);
    }
    class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(TABLE_CREATE);
            Log.d("Table is Created", "Successfully");
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Every stored title is lost on upgrade, because the table is rebuilt empty.
            db.execSQL("drop Table " + TABLE_NAME );
            onCreate(db);
        }

    }


    /**
     * The name is bound as an argument rather than pasted into the SQL, and every row equal to it
     * is removed, duplicates included.
     */
    public void deletethis(String Name)
    {
        String query =  "DELETE FROM "+ TABLE_NAME + " WHERE " + NAME + " = ?;";
        dbs.execSQL(query, new Object[]{Name});
    }
    /**
     * The caller must close the returned cursor; an absent name gives an empty cursor, not null.
     */
    public Cursor getthis(String name){
        Cursor M=null;
        String query = "SELECT * FROM " + TABLE_NAME +"  WHERE "+NAME+" = ?;";
        M = dbs.rawQuery(query, new String[]{name});
        if (M!=null){
            return M;
        }
        return null;
    }

    public long insert_data(String name)
    {
        ContentValues contentValue = new ContentValues();
        contentValue.put(NAME,name);

        PLog.print("Name = :" + name + " into " + TABLE_NAME );
        // Returns the new row id, or -1 when the insert fails.
        return dbs.insert(TABLE_NAME, null, contentValue);

    }

    public Cursor getAllS()
    {
        // Returns every title in one cursor, which the caller must close.
        return  dbs.rawQuery("select * from "+TABLE_NAME,null) ;
    }


}
