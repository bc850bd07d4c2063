/*
 * Stores game records in one SQLite table and keeps a top-ten score list in it. addFoundation
 * reads the table sorted by score before it inserts anything, so the table holds at most ten rows
 * while it only grows through that method. getTopFoundations reads the same sorted order and
 * records the total row count in mCountTopFoundations.
 * getTopFoundationsCountOnlyAfterGetTopFoundationsCalled returns that count later. Each read
 * rebuilds Foundation objects by column position, so the CREATE statement's column order must
 * match the Foundation constructor's argument order.
 */
package com.mitanex.boxme2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHandler extends SQLiteOpenHelper 
{
	// Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "infoManager";
 
    // Table name
    private static final String TABLE_INFO = "info";
 
    // Table Columns names
    private static final String KEY_ID = "id";
    /**
     * Together with KEY_ID, these columns are created in this order: id, player1, player2, row,
     * column, level, sound, score. SELECT * readers depend on index 0 to 7 following that order.
     */
    private static final String KEY_P1 = "player1";
    private static final String KEY_P2 = "player2";
    private static final String KEY_ROW = "row";
    private static final String KEY_COLUMN = "column";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_SCORE = "score";
    
    /**
     * Total row count seen by the last getTopFoundations call, not capped at ten; it stays 0 until
     * that method first runs.
     */
    private int mCountTopFoundations;
    
    public DataBaseHandler(Context context) 
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
    	// Because id is INTEGER PRIMARY KEY, SQLite assigns it when an insert leaves it out, as
    	// addFoundation does.
    	String CREATE_INFO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_INFO + 
    			                       "(" + 
    			                       KEY_ID + " INTEGER PRIMARY KEY," + 
    			                       KEY_P1 + " TEXT," + 
    			                       KEY_P2 + " TEXT," + 
    			                       KEY_ROW + " INTEGER," + 
    			                       KEY_COLUMN + " INTEGER," + 
    			                       KEY_LEVEL + " TEXT," + 
    			                       KEY_SOUND + " INTEGER," + 
    			                       KEY_SCORE + " INTEGER" + 
    			                       ")";
        db.execSQL(CREATE_INFO_TABLE);
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        // Dropping the table discards every stored score whenever DATABASE_VERSION is raised.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFO);	 
        onCreate(db);	//Create the tables again
    }
    
    void addFoundation(Foundation foundation) 
    {
    	// Starts true so that a table with fewer than ten rows, including an empty one, always
    	// takes the new record.
    	boolean addFoundation = true;
    	
    	// Descending order puts the lowest of the top ten at the tenth cursor row.
    	String selectQuery = "SELECT " + KEY_ID + ", " + KEY_SCORE + " FROM " + TABLE_INFO + " ORDER BY " + KEY_SCORE + " DESC";
    	SQLiteDatabase dbRead = this.getReadableDatabase();
        Cursor cursor = dbRead.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) 
        {
        	int count = 0;	//Check only for first 10
	        do 
	        {
	        	count++;
	        	//last record in the database is 10th record
	        	if(count == 10)
	        	{
	        		// Only the tenth row is compared, and the new score must be strictly greater
	        		// to win. With a lowest kept score of 40, a new 50 deletes that row and is
	        		// inserted, while a new 40 is dropped.
	        		if(foundation.getScore() > Integer.parseInt(cursor.getString(1)))
	  	        	{
	        			deleteFoundation(Integer.parseInt(cursor.getString(0)));
	        			addFoundation = true;
	        	    }
	        		else
	        			addFoundation = false;
	        	}
	        } 
	        while (cursor.moveToNext());
        }
        cursor.close();
        
        // Insertion runs after the cursor is closed, and after any delete, so the table returns to
        // ten rows when it was full.
        if(addFoundation == true)
        {
	    	SQLiteDatabase db = this.getWritableDatabase();
	     
	        ContentValues values = new ContentValues();
	        values.put(KEY_P1, foundation.getPlayer1());
	        values.put(KEY_P2, foundation.getPlayer2());
	        values.put(KEY_ROW, foundation.getRow());
	        values.put(KEY_COLUMN, foundation.getColumn());
	        values.put(KEY_LEVEL, foundation.getLevel());
	        values.put(KEY_SOUND, foundation.getSound());
	        values.put(KEY_SCORE, foundation.getScore());
	     
	        db.insert(TABLE_INFO, null, values);
	        db.close();
        }
    }
    
    /**
     * Returns the first row whose player1 equals the argument exactly, or null when there is none.
     */
    Foundation getFoundation(String player1) 
    {
        SQLiteDatabase db = this.getReadableDatabase();
     
        // Only the first matching row is used when several rows share the same player1.
        Cursor cursor = db.query(TABLE_INFO, new String[] { KEY_ID, KEY_P1,
                KEY_P2, KEY_ROW, KEY_COLUMN, KEY_LEVEL, KEY_SOUND, KEY_SCORE}, KEY_P1 + "=?",
                new String[] { player1 }, null, null, null, null);
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }
     
        // Integer.parseInt on a null integer column throws NumberFormatException, so the row,
        // column, sound and score columns must all be set.
        Foundation foundation = new Foundation(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), Integer.parseInt(cursor.getString(3)), 
                Integer.parseInt(cursor.getString(4)), cursor.getString(5), Integer.parseInt(cursor.getString(6)), Integer.parseInt(cursor.getString(7)));
        cursor.close();
        return foundation;
    }
    
    public List<Foundation> getAllFoundations() 
    {
        List<Foundation> foundationList = new ArrayList<Foundation>();
        //Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_INFO;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
     
        //Looping through all rows and adding to list
        if (cursor.moveToFirst()) 
        {
            do 
            {
                // Indexes 0 to 7 follow the CREATE column order, and that order matches the
                // constructor arguments.
                Foundation foundation = new Foundation(Integer.parseInt(cursor.getString(0)), 
                		cursor.getString(1), cursor.getString(2), 
                		Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), 
                		cursor.getString(5), Integer.parseInt(cursor.getString(6)),
                		Integer.parseInt(cursor.getString(7)));
                foundationList.add(foundation);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return foundationList;
    }
    
    /**
     * Matches the row by foundation.getId() and overwrites every other column. The return value is
     * the number of rows changed, which is 0 when no row has that id.
     */
    public int updateFoundation(Foundation foundation) 
    {
    	SQLiteDatabase db = this.getWritableDatabase();
     
    	ContentValues values = new ContentValues();
        values.put(KEY_P1, foundation.getPlayer1());
        values.put(KEY_P2, foundation.getPlayer2());
        values.put(KEY_ROW, foundation.getRow());
        values.put(KEY_COLUMN, foundation.getColumn());
        values.put(KEY_LEVEL, foundation.getLevel());
        values.put(KEY_SOUND, foundation.getSound());
        values.put(KEY_SCORE, foundation.getScore());
     
        // updating row
        return db.update(TABLE_INFO, values, KEY_ID + " = ?",
                new String[] { String.valueOf(foundation.getId()) });
    }
    
    /**
     * Removes the row whose id equals key and does nothing when no row matches.
     */
    public void deleteFoundation(int key) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_INFO, KEY_ID + " = ?",
                new String[] { String.valueOf(key) });
        db.close();
    }
 
    public int getFoundationsCount() 
    {
        String countQuery = "SELECT  * FROM " + TABLE_INFO;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count comes from the cursor's row count, so every row is read instead of using SQL
        // COUNT.
        int count = cursor.getCount();
        cursor.close();
     
        // return count
        return count;
    }
    
    /**
     * Returns at most ten entries, highest score first. Each entry carries only player1 and score,
     * and the other fields hold placeholders (id 0, null texts, row and column 0, sound 1).
     */
    public List<Foundation> getTopFoundations() 
    {
        List<Foundation> foundationList = new ArrayList<Foundation>();
        String selectQuery = "SELECT " + KEY_P1 + ", " + KEY_SCORE + " FROM " + TABLE_INFO + " ORDER BY " + KEY_SCORE + " DESC";
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        mCountTopFoundations = 0;
        // Holds the full row count, so 15 rows give a returned list of 10 and a field value of 15.
        mCountTopFoundations = cursor.getCount();
     
        int count = 0;
        //Looping through all rows and adding to list
        if (cursor.moveToFirst()) 
        {
            // count != 10 is checked before moveToNext, so the loop stops right after the tenth
            // entry is added.
            do 
            {
            	count++;
                Foundation foundation = new Foundation(0, cursor.getString(0), null, 0, 0, null, 1, Integer.parseInt(cursor.getString(1)));
                foundationList.add(foundation);
            } while ((count != 10) && cursor.moveToNext());	//Check only for first 10
        }
        cursor.close();
        return foundationList;
    }
    
    /**
     * Returns the field set by the most recent getTopFoundations call, so that call must come
     * first.
     */
    public int getTopFoundationsCountOnlyAfterGetTopFoundationsCalled()
    {
    	return mCountTopFoundations;
    }
    
    public int getTopFoundationsCount() 
    {
        // Gives the same total as getFoundationsCount; the ORDER BY has no effect on the count.
        String countQuery = "SELECT " + KEY_P1 + ", " + KEY_SCORE + " FROM " + TABLE_INFO + " ORDER BY " + KEY_SCORE + " DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
     
        // return count
        return count;
    }
}
