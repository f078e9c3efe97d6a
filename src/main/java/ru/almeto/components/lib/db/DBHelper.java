package ru.almeto.components.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

public class DBHelper 
{
	// Название стандартной ID-колонки
	public static final String COL_ID = "Id";

	// Получить строковое представление where–условия 
	public static String getWhereClause(String[] columns, String[] values)
	{
		// Values are inserted verbatim with no quoting, so text values must carry their own
		// quotes. For example, {"A","B"} with {"1","2"} gives "A = 1 AND B = 2". Empty arrays give
		// "".
		String where = "";
		
		for (int i = 0; i < columns.length; i++)
		{
			if (i > 0) where += " AND ";
			where += columns[i] + " = " + values[i];
		}
		
		return where;
	}
	
	// Получить строковое представление where–условия с единственным условием 
	public static String getSingleWhereClause(String column, String value)
	{
		return getWhereClause(new String[] { column }, new String[] { value });
	}
	
	// Получить where–условие по идентификатору
	public static String getIdClause(String idColumn, long id)
	{
		return getSingleWhereClause(idColumn, Long.toString(id));
	}
	
	// Получить where–условие по стандартному идентификатору
	public static String getIdClause(long id)
	{
		return getIdClause(COL_ID, id);
	}
	
	// Получить LONG или null из Cursor
	public static Long getLongOrNull(Cursor c, String colName)
	{
		// colName must be in the cursor's projection.
		return c.isNull(c.getColumnIndex(colName)) ? null : getLong(c, colName);
	}
	
	// Получить STRING или null из Cursor
	public static String getString(Cursor c, String colName)
	{		
		// Returns null for SQL NULL, not an empty string.
		return c.isNull(c.getColumnIndex(colName)) ? null : c.getString(c.getColumnIndex(colName));
	}
	
	// Получить INT или null из Cursor
	public static Integer getIntOrNull(Cursor c, String colName)
	{
		return c.isNull(c.getColumnIndex(colName)) ? null : getInt(c, colName);
	}
	
	// Получить DOUBLE или null из Cursor
	public static Double getDoubleOrNull(Cursor c, String colName)
	{
		return c.isNull(c.getColumnIndex(colName)) ? null : getDouble(c, colName);
	}
	
	// Получить LONG из Cursor
	public static long getLong(Cursor c, String colName)
	{
		return c.getLong(c.getColumnIndex(colName));
	}
	
	// Получить INT из Cursor
	public static int getInt(Cursor c, String colName)
	{
		return c.getInt(c.getColumnIndex(colName));
	}
	
	// Получить DOUBLE из Cursor
	public static double getDouble(Cursor c, String colName)
	{
		return c.getDouble(c.getColumnIndex(colName));
	}
	
	// Получить BOOLEAN из Cursor
	public static boolean getBoolean(Cursor c, String colName)
	{
		// Any non-zero value counts as true.
		int r = c.getInt(c.getColumnIndex(colName));		
		return (r == 0 ? false : true);
	}
	
	/**
	 * A null is stored as an explicit NULL rather than left out, so an update writes NULL into the
	 * column.
	 */
	public static void put(ContentValues cValues, String key, Long data)
	{
		if (data == null)
			cValues.putNull(key);
		else cValues.put(key, data);
	}
	
	public static void put(ContentValues cValues, String key, String data)
	{
		if (data == null)
			cValues.putNull(key);
		else cValues.put(key, data);
	}
	
	public static void put(ContentValues cValues, String key, Integer data)
	{
		if (data == null)
			cValues.putNull(key);
		else cValues.put(key, data);
	}
	
	public static void put(ContentValues cValues, String key, Double data)
	{
		if (data == null)
			cValues.putNull(key);
		else cValues.put(key, data);
	}
	
	public static void put(ContentValues cValues, String key, Boolean data)
	{
		if (data == null)
			cValues.putNull(key);
		else cValues.put(key, data);
	}
}
