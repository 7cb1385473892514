/*
 * Gives read and update access to a prebuilt verb database that ships as an asset through
 * SQLiteAssetHelper. Each query returns an open Cursor over the irregularverbs table, and the
 * caller must close it. The list queries share one column set, and getRecord adds the
 * example-sentence columns for one verb. Filters pick verbs by equal forms, by the favorite or
 * star flag, by an alphabetical range of v1 or by a substring of any form. updateFavorite writes
 * the favorite flag back, and getDBversion reads the content version kept in the separate
 * dbversion table.
 */
package com.melnovex.mb.verbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHandler extends SQLiteAssetHelper {

	private static final String DATABASE_NAME = "irregularverbs";
    private static final String TABLE_NAME = "irregularverbs";
    private static final String TABLE_NAME_DB_VERSION = "dbversion";
    private static final String TAG = "irregularverbs DBhandler";

    /**
     * Passed to the helper, which compares it with the version of the database already on the
     * device.
     */
    private static final int DATABASE_VERSION = 4;



	public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
	   
	public Cursor getAllRecord() {
    	SQLiteDatabase db = this.getWritableDatabase();
        // The list queries share these nine columns; _id must be present because the rows feed a
        // CursorAdapter.
        String[] COLUMNS = { "_id", "v1", "v2", "v3","v1pronounce", "v2pronounce","v3pronounce",  "meaning_th", "favorite" };
        Cursor cur = db.query(TABLE_NAME, COLUMNS, null,
              null, null, null, null);
        return cur;		
	}

    //pick those with v1 = v2 = v3 like cast-cast-cast
    public Cursor getAllSameVerbs() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] COLUMNS = { "_id", "v1", "v2", "v3","v1pronounce", "v2pronounce","v3pronounce",  "meaning_th", "favorite" };
        // The comparison is column to column, so only rows whose three forms are the same string
        // match, with case and spacing counting.
        Cursor cur = db.query(TABLE_NAME, COLUMNS, "v1 = v2 AND v2=v3 ",
                null, null, null, null);
        return cur;
    }

    //pick those with v1 = v3  but not like cast-cast-cast
    public Cursor getV1equalsV3() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] COLUMNS = { "_id", "v1", "v2", "v3","v1pronounce", "v2pronounce","v3pronounce",  "meaning_th", "favorite" };
        // Excludes rows where v2 also equals v1, so cast-cast-cast stays with getAllSameVerbs; V2
        // still means v2 because SQLite column names ignore case.
        Cursor cur = db.query(TABLE_NAME, COLUMNS, "v1 = v3 AND V2 != v1 ",
                null, null, null, null);
        return cur;
    }

    //pick those with v2 = v3  but not like cast-cast-cast
    public Cursor getV2equalsV3() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] COLUMNS = { "_id", "v1", "v2", "v3","v1pronounce", "v2pronounce","v3pronounce",  "meaning_th", "favorite" };
        // Together with the two queries above, this splits verbs into separate groups: all forms
        // equal, only v1 equals v3, and only v2 equals v3.
        Cursor cur = db.query(TABLE_NAME, COLUMNS, "v2 = v3 AND V2 != v1 ",
                null, null, null, null);
        return cur;
    }

    public Cursor getFavorite() {
    	SQLiteDatabase db = this.getWritableDatabase();
        String[] COLUMNS = { "_id", "v1", "v2", "v3","v1pronounce", "v2pronounce","v3pronounce",  "meaning_th", "favorite" };
        // Matches the value 1 that updateFavorite writes for true.
        Cursor cur = db.query(TABLE_NAME, COLUMNS, "favorite=?", 
        		new String[] { String.valueOf(1) }, null, null, null, null);
        return cur;
    }
    public Cursor getStar() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] COLUMNS = { "_id", "v1", "v2", "v3","v1pronounce", "v2pronounce","v3pronounce",  "meaning_th", "favorite" };
        // Filters on the star column, which is not among the returned columns.
        Cursor cur = db.query(TABLE_NAME, COLUMNS, "star=?",
                new String[] { String.valueOf(1) }, null, null, null, null);
        return cur;
    }
    public Cursor getRecord(int id) {    
    	SQLiteDatabase db = this.getWritableDatabase();
        // Only this query returns the sample sentence columns, so a detail view must read its verb
        // here; an unknown id gives an empty cursor.
        String[] COLUMNS = { "_id", "v1", "v2", "v3","v1pronounce", "v2pronounce", "v3pronounce", "meaning_th", "favorite", "sample_en1", "sample_th1", "sample_en2",  "sample_th2",  "sample_en3",  "sample_th3"};
        Cursor cur = db.query(TABLE_NAME, COLUMNS, "_id=?", 
        		new String[] { String.valueOf(id) }, null, null, null, null);
        return cur;
    }
    public Cursor getRange(String from, String to) {    
    	// The lower bound is inclusive, so from "b" matches "b" itself and everything that sorts
    	// after it.
    	SQLiteDatabase db = this.getWritableDatabase();
        String[] COLUMNS = { "_id", "v1", "v2", "v3","v1pronounce", "v2pronounce",  "v3pronounce",  "meaning_th", "favorite"};
        // The upper bound gets U+FFFF appended, which sorts after every letter, so from "a" to "c"
        // also matches every verb that starts with "c", such as "cast".
        Cursor cur = db.query(TABLE_NAME, COLUMNS, "v1 >= ? AND v1 <= ? ", 
        		new String[] {from , to+"\uffff"}, null, null, null, null);
        return cur;
    }
     
    public Cursor getSearchedRecord( String search) {    
    	SQLiteDatabase db = this.getWritableDatabase();
        String[] COLUMNS = { "_id", "v1", "v2", "v3","v1pronounce", "v2pronounce",  "v3pronounce",  "meaning_th", "favorite"};
        // The search text is wrapped in % and bound as a parameter, so it matches anywhere inside
        // any of the three forms. Any % or _ in the text acts as a wildcard, and SQLite's LIKE
        // ignores case for ASCII letters.
        Cursor cur = db.query(TABLE_NAME, COLUMNS, "v1 LIKE ? OR v2 LIKE ? OR v3 LIKE ? ", 
        		new String[] { "%"+search+"%",
        		                "%"+search+"%", "%"+search+"%"}, null, null, null, null);
        return cur;
    }  
    
   /**
    * Stores 1 for true and 0 for false and returns the number of rows changed, so 0 means no verb
    * has that id.
    */
   public int updateFavorite (int recID, boolean favoriteStatus){
    	SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();	
        	if(favoriteStatus){
        	 
        		values.put("favorite", 1);                   
        	}else
        	{
        		values.put("favorite", 0);                  	  
        	}
        	return db.update(TABLE_NAME, 
        			values, "_id = ?", new String[] { String.valueOf(recID)});
    }

    boolean isTableExists(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns false without a query when there is no name or no open database.
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        // sqlite_master lists every table, so a count above zero means the named table exists.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }
    public int getDBversion(){
        // Stays -1 when the dbversion table has no rows.
        int version = -1;
        SQLiteDatabase db = this.getReadableDatabase();
        // rowid is aliased to _id, and only the version column of the first row is read.
        String[] COLUMNS = { "rowid as _id", "version" };
        Cursor c = db.query(TABLE_NAME_DB_VERSION, COLUMNS, null,null, null, null, null);

        if(c != null && c.moveToFirst()){
            version = c.getInt(c.getColumnIndex("version"));
        }
        if (c != null)
            c.close();
        return version;
    }


   

}
