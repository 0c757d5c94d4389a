/*
 * Owns the app's SQLite database file and hands out one shared instance through getInstance, which
 * opens the database for writing as soon as the helper is built. On a fresh file, opening runs
 * onCreate, which makes the readrecords and mybookmark tables. When the stored version is lower
 * than DB_VERSION, opening runs onUpgrade instead, which drops and rebuilds both tables. The
 * insert, query, update and delete methods forward straight to that one connection, so callers
 * pass table and column names as plain strings that must match the constants here.
 */
package com.jalvavio.library.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
    public static final String DB_NAME = "cc222.db";
    /**
     * Raising this number makes the next open call onUpgrade, which discards every stored reading
     * record and bookmark rather than migrating them.
     */
    public static final int DB_VERSION = 2;
    
    public static final String TABLE_READRECORDS = "readrecords";
    public static final String READRECORDS_ID_COL = "_id";
    public static final String READRECORDS_CID_COL = "cid";
    public static final String READRECORDS_AID_COL = "aid";
    public static final String READRECORDS_ANAME_COL = "aname";
    public static final String READRECORDS_AUTHOR_COL = "author";
    public static final String READRECORDS_CINDEX_COL = "cindex";
    public static final String READRECORDS_PREPOSITION_COL = "preposition";
    public static final String READRECORDS_CURPOSITION_COL = "curposition";
    public static final String READRECORDS_NEXTPOSITION_COL = "nextposition";
    public static final String READRECORDS_INTRO_COL = "intro";
    public static final String READRECORDS_CTIME_COL = "createtime";
    public static final String READRECORDS_FONTSIZE_COL = "fontsize";
    
    /**
     * In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so an insert that leaves _id out
     * gets the next id assigned automatically. IF NOT EXISTS lets this statement run against a
     * file that already has the table without failing.
     */
    public static final String CREATE_TABLE_READRECORDS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_READRECORDS
            + "  ("
            + READRECORDS_ID_COL
            + " INTEGER PRIMARY KEY, "
            + READRECORDS_CID_COL
            + " INTEGER, "
            + READRECORDS_AID_COL
            + " INTEGER, "
            + READRECORDS_ANAME_COL
            + " TEXT, "
            + READRECORDS_AUTHOR_COL
            + " TEXT, "
            + READRECORDS_CINDEX_COL
            + " INTEGER, "
            + READRECORDS_PREPOSITION_COL
            + " INTEGER, "
            + READRECORDS_CURPOSITION_COL
            + " INTEGER, "
            + READRECORDS_NEXTPOSITION_COL
            + " INTEGER, "
            + READRECORDS_INTRO_COL
            + " TEXT, "
            + READRECORDS_CTIME_COL
            + " TEXT, "
            + READRECORDS_FONTSIZE_COL 
            + " INTEGER" + ");";
    public static final String DROP_TABLE_READRECORDS = "DROP TABLE IF EXISTS "
            + TABLE_READRECORDS;
    
    public static final String TABLE_MYBOOKMARK = "mybookmark";
    public static final String MYBOOKMARK_ID_COL = "_id";
    public static final String MYBOOKMARK_CID_COL = "cid";
    public static final String MYBOOKMARK_AID_COL = "aid";
    public static final String MYBOOKMARK_ANAME_COL = "aname";
    public static final String MYBOOKMARK_CNAME_COL = "cname";
    public static final String MYBOOKMARK_CINDEX_COL = "cindex";
    public static final String MYBOOKMARK_PREPOSITION_COL = "preposition";
    public static final String MYBOOKMARK_CURPOSITION_COL = "curposition";
    public static final String MYBOOKMARK_NEXTPOSITION_COL = "nextposition";
    public static final String MYBOOKMARK_INTRO_COL = "intro";
    public static final String MYBOOKMARK_CTIME_COL = "createtime";
    public static final String MYBOOKMARK_FONTSIZE_COL = "fontsize";
    
    /**
     * Same layout as readrecords except that cname replaces author, so _id values are assigned the
     * same way.
     */
    public static final String CREATE_TABLE_MYBOOKMARK = "CREATE TABLE IF NOT EXISTS "
            + TABLE_MYBOOKMARK
            + "  ("
            + MYBOOKMARK_ID_COL
            + " INTEGER PRIMARY KEY, "
            + MYBOOKMARK_CID_COL
            + " INTEGER, "
            + MYBOOKMARK_AID_COL
            + " INTEGER, "
            + MYBOOKMARK_ANAME_COL
            + " TEXT, "
            + MYBOOKMARK_CNAME_COL
            + " TEXT, "
            + MYBOOKMARK_CINDEX_COL
            + " INTEGER, "
            + MYBOOKMARK_PREPOSITION_COL
            + " INTEGER, "
            + MYBOOKMARK_CURPOSITION_COL
            + " INTEGER, "
            + MYBOOKMARK_NEXTPOSITION_COL
            + " INTEGER, "
            + MYBOOKMARK_INTRO_COL
            + " TEXT, "
            + MYBOOKMARK_CTIME_COL
            + " TEXT, "
            + MYBOOKMARK_FONTSIZE_COL
            + " INTEGER" + ");";
    public static final String DROP_TABLE_MYBOOKMARK = "DROP TABLE IF EXISTS "
            + TABLE_MYBOOKMARK;
    
    public static final String TABLE_MYBOOKRACK = "mybookrack";
    public static final String MYBOOKRACK_ID_COL = "aid";
    public static final String MYBOOKRACK_NAME_COL = "name";
    public static final String MYBOOKRACK_NEWCID_COL = "newcid";
    public static final String MYBOOKRACK_MARKID_COL = "markcid";
    public static final String MYBOOKRACK_TYPE_COL = "mbrtype"; // mybookrack type
    
    /**
     * Here aid itself is the primary key, so the table holds at most one row per aid, and a second
     * insert with the same aid fails instead of adding a row.
     */
    public static final String CREATE_TABLE_MYBOOKRACK = "CREATE TABLE IF NOT EXISTS " 
            + TABLE_MYBOOKRACK
            + "  ("
            + MYBOOKRACK_ID_COL
            + " INTEGER PRIMARY KEY, "
            + MYBOOKRACK_NAME_COL
            + " TEXT, "
            + MYBOOKRACK_NEWCID_COL
            + " INTEGER, "
            + MYBOOKRACK_MARKID_COL
            + " INTEGER, "
            + MYBOOKRACK_TYPE_COL
            + " INTEGER" + ");";
    
    /**
     * Set once in the constructor and used by every wrapper method below; nothing in this class
     * closes it.
     */
    SQLiteDatabase mDb = null;
    public static DBHelper mInstance = null;
    static Context mContext = null;

    public DBHelper(Context context) throws SQLiteException
    {
        super(context, DB_NAME, null, DB_VERSION);
        
        // getWritableDatabase triggers onCreate or onUpgrade, so those callbacks run inside this
        // constructor, and any failure to open surfaces here as an SQLiteException.
        mDb = getWritableDatabase();
        mContext = context;
    }
    
    /**
     * Synchronized so two threads cannot both see null and build two helpers. The first caller's
     * context is the one kept, and contexts passed later are ignored.
     */
    public synchronized static DBHelper getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new DBHelper(context);
        }
        
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_TABLE_READRECORDS);
        db.execSQL(CREATE_TABLE_MYBOOKMARK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Both tables are dropped before onCreate runs, because CREATE TABLE IF NOT EXISTS would
        // otherwise leave the old layouts in place.
        db.execSQL(DROP_TABLE_MYBOOKMARK);
        db.execSQL(DROP_TABLE_READRECORDS);
        
        onCreate(db);
    }
    
    public long insert(String table, ContentValues values)
    {
    	// Returns the new row id, or -1 when SQLite rejects the row, for example on a primary key
    	// clash.
    	return mDb.insert(table, null, values);
    }
    
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy)
    {
    	// Passes null for groupBy and having, so results are never grouped. The caller owns the
    	// returned cursor and must close it.
    	return mDb.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }
    
    public int delete(String table, String whereClause, String[] whereArgs)
	{
		return mDb.delete(table, whereClause, whereArgs);
	}
    
    public long update(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
    	// SQLiteDatabase.update returns the affected row count as an int, which is widened here to
    	// long.
    	return mDb.update(table, values, whereClause, whereArgs);
    }

    public long deleteAllData(String tablename)
	{
    	// A null where clause deletes every row but leaves the table and its schema in place.
    	return mDb.delete(tablename, null, null);
	}
}
