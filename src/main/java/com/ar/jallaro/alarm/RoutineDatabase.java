/*
 * Stores routine alarms in a SQLite table named alarmTable, inside a database file named routines.
 * Every column is TEXT, so hours and minutes come back as strings. The constructor only builds the
 * DBHelpher; open must be called before any query, because db is null until then. Calls that write
 * data pass their values as bound arguments after turning them into text with asText. The two read
 * methods return a Cursor, which the caller must close.
 */
package com.ar.jallaro.alarm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sweetedge.extra.PLog;

public class RoutineDatabase {
/**
 * Instance fields are set before the constructor body runs, so DBHelpher can already read DBNAME
 * when it is built there.
 */
public String DBNAME = "routines";
public String TABLENM = "alarmTable";
public String Ct_NAME = "ctname";
public String ID = "id";
public String MEDIA = "media";
public String HOUR = "h";
public String MIN = "m";
public String Notif = "r";
public String AName = "aname";
public String AS = "status";
public String EVERYDAY = "everyday";
public String Bg = "bg";
public String Mantra = "mantra";
public String Theme = "C_Theme";
public String wall = "C_Wall";
public String Frame = "C_Frame";
public String DIRCT = "DirectOpen";
public String Target = "Targets";
public String Rounds = "Rounds";
public String Curtain = "Curtain";
public String Modes= "Modes";
public String AutoCount = "AutoCount";
public String Req = "Req";



/**
 * insert fills columns by position, so its 21 values must follow this column order.
 */
public String CREATETAB = "create table " +
                   TABLENM + " (" + Ct_NAME + " TEXT , " +
                                    ID + " TEXT ," +
                                    MEDIA + " TEXT ," +
                                    HOUR + " TEXT , " +
                                    MIN + " TEXT ," +
                                    Notif + " TEXT, " +
                                    AName + " TEXT, " +
                                    AS + " TEXT, " +
                                    EVERYDAY + " TEXT, " +
                                    Bg + " TEXT, " +
                                    Mantra + " TEXT, " +
                                    Theme + " TEXT, " +
                                    wall + " TEXT, " +
                                    Frame + " TEXT, " +
                                    DIRCT + " TEXT, " +
                                    Target + " TEXT, " +
                                    Rounds + " TEXT, " +
                                    Curtain + " TEXT, " +
                                    Modes + " TEXT, " +
                                    AutoCount + " TEXT, " +
                                    Req + " TEXT);";
    private Context context;
    DBHelpher dbhelper;
    SQLiteDatabase db;


public RoutineDatabase(Context context) {
this.context = context;
//calling the DBHelpher inner class
dbhelper = new DBHelpher(this.context);
}

//class starts here
public class DBHelpher extends SQLiteOpenHelper {
/**
 * DBHelpher is a non-static inner class, so it can read the outer instance's DBNAME and CREATETAB.
 */
public DBHelpher(Context context) {
        // DB name, CursorFactory, Version code
        super(context, DBNAME, null, 1);
        }

@Override
public void onCreate(SQLiteDatabase db) {
        //creating the table
        db.execSQL(CREATETAB);
        }

/**
 * Runs only when the version passed to super is raised above 1.
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if EXISTS " + DBNAME);
        onCreate(db);
        }
        }

/**
 * getWritableDatabase creates the table through onCreate the first time the file is opened.
 */
public RoutineDatabase open() {
        //the below line is used because when the database is open then it should be opened in write mode.
        db = dbhelper.getWritableDatabase();
        return this;
        }

public void close() {
        dbhelper.close();
        }

// Bound values keep the same text they had when written directly into the SQL (null becomes "null")
private static String[] asText(Object... values) {
        // String.valueOf turns 7 into "7" and null into "null", so a null argument is stored as
        // that four-letter text and not as SQL NULL.
        String[] text = new String[values.length];
        for (int i = 0; i < values.length; i++)
            text[i] = String.valueOf(values[i]);
        return text;
        }


public void insert(String ctname,
                   String id, String media,
                   int h, int m,
                   String notif, String aName,String status, String everyDay,
                   String BG, String mantra, String Theme, String Wall,
                   String Frame, String DirecOpen, String Target, String rounds,
                   String Cur, String mode, String auto, String Req)
{
        // An empty name is stored as "My Routine". A null name throws NullPointerException before
        // anything is written.
        if(aName.length()==0)
        aName = "My Routine";
        db.execSQL("insert into " + TABLENM +
        " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
        asText(ctname,
        id,
        media,
        h,
        m,
        notif,
        aName,
        status,
        everyDay,
        BG,
        mantra,
        Theme,
        Wall,
        Frame,
        DirecOpen,
        Target,
        rounds,
        Cur,
        mode,
        auto,
        Req));
}

public Cursor getAlarmDetailsbyReq(int req)
{
    // req is written into the SQL as a quoted string, so 5 gives where id = '5'. This matches the
    // id column's stored text.
    String s = "select * from " + TABLENM + " where " + ID + " = '"+req+"' ;";
    return db.rawQuery(s, null);
}

public void updateStatus(String id, String Status)
{
    PLog.print("Update");
    // Arguments go in placeholder order: the status value first, then the id for the where clause.
    db.execSQL("UPDATE " + TABLENM + " set " + AS + " = ?  where " + ID + " = ? ", asText(Status, id));
    PLog.print(id + " = " + Status);
}

/**
 * Finds the row by prvId and rewrites every column except ID and Req.
 */
public void update(String prvId, String ctname,
                   String media,
                   int h, int m,
                   String notif,
                   String aName,String status,
                   String everyDay, String BG,
                   String mantra, String Theme, String Wall,
                   String Frame, String DirecOpen, String Target,
                   String rounds, String Cur, String mode, String auto)
{
    // The parameter list puts h and m before notif, but the SET clause binds notif before HOUR and
    // MIN, and the asText call follows the SET order.
    if(aName.length()==0)
        aName = "My Routine";
    String s = "UPDATE " + TABLENM + " set " + Ct_NAME + " = ?," +MEDIA + " = ?," + Notif + " = ?" +
            "," + HOUR + " = ?," + MIN + " = ?" +
            "," + AName + " = ?" +
            "," + AS + " = ?" +
            "," +  EVERYDAY + " = ?" +
            "," + Bg + " = ?" +
            "," + Mantra + " = ?" +
            "," + this.Theme + " = ?" +
            "," + wall + " = ?" +
            "," + this.Frame + " = ?" +
            "," + DIRCT + " = ?" +
            "," + this.Target + " = ?" +
            "," + Rounds + " = ?" +
            "," + Curtain + " = ?" +
            "," + Modes + " = ?" +
            "," + AutoCount + " = ?" +
            " where " + ID + " = ?";
    db.execSQL(s, asText(ctname, media, notif, h, m, aName, status, everyDay, BG, mantra,
            Theme, Wall, Frame, DirecOpen, Target, rounds, Cur, mode, auto, prvId));
}

/**
 * Returns every row in insertion order unless SQLite decides otherwise, since no ORDER BY is
 * given.
 */
public Cursor getall() {

        //select query for the data
        String s = "select * from " + TABLENM + " ;";
        return db.rawQuery(s, null);
        }

public void deletebyId(String idname)
{
        // Deletes every row with this id, not only the first one.
        db.execSQL("delete from "+TABLENM+" where "+ID+" =  ? ;", asText(idname));
        }

}
