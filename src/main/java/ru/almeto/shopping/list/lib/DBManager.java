/*
 * Runs SQL statements straight away on the application's writable database and offers static
 * helpers that read possibly-null columns from a Cursor by name and write possibly-null values
 * into ContentValues.
 */
package ru.almeto.shopping.list.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBManager {
	private Object syncObj=new Object();
	private int groupOperationCounter=0;	
	private ArrayList<String> queries=new ArrayList<String>();

	/**
	 * Empty, so calls around a group of queries do not batch them; each putQuery still runs at
	 * once.
	 */
	public void startOperation(){
	}

	public void commitOperation(){
	}

	public void putQuery(String query){
		executeQuery(query);
	}

	private void executeQuery(String query){
		SQLiteDatabase db=ShoppingList.getWritableDatabase();
		db.execSQL(query);
	}


	public static Long getLongOrNull(Cursor c,String colName){
		// Checks for SQL NULL first, so a NULL column gives null rather than the 0 that getLong
		// would return.
		return c.isNull(c.getColumnIndex(colName))?null:Long.valueOf(getLong(c,colName));
	}

	public static String getString(Cursor c,String colName){
		return c.isNull(c.getColumnIndex(colName))?null:c.getString(c.getColumnIndex(colName));
	}

	public static Integer getIntOrNull(Cursor c,String colName){
		return c.isNull(c.getColumnIndex(colName))?null:Integer.valueOf(getInt(c,colName));
	}

	public static Double getDoubleOrNull(Cursor c,String colName){
		return c.isNull(c.getColumnIndex(colName))?null:Double.valueOf(getDouble(c,colName));
	}

	public static long getLong(Cursor c,String colName){
		return c.getLong(c.getColumnIndex(colName));
	}

	public static int getInt(Cursor c,String colName){
		return c.getInt(c.getColumnIndex(colName));
	}

	public static double getDouble(Cursor c,String colName){
		return c.getDouble(c.getColumnIndex(colName));
	}


	/**
	 * A null value is stored as an explicit SQL NULL under the key instead of leaving the key out.
	 * The same holds for each put overload below.
	 */
	public static void put(ContentValues cValues,String key,Long data){
		if(data==null){
			cValues.putNull(key);
		}else{
			cValues.put(key, data);
		}
	}

	public static void put(ContentValues cValues,String key,String data){
		if(data==null){
			cValues.putNull(key);
		}else{
			cValues.put(key, data);
		}
	}

	public static void put(ContentValues cValues,String key,Integer data){
		if(data==null){
			cValues.putNull(key);
		}else{
			cValues.put(key, data);
		}
	}

	public static void put(ContentValues cValues,String key,Double data){
		if(data==null){
			cValues.putNull(key);
		}else{
			cValues.put(key, data);
		}
	}

	public static void put(ContentValues cValues,String key,Boolean data){
		if(data==null){
			cValues.putNull(key);
		}else{
			cValues.put(key, data);
		}
	}
}
