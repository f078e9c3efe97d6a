/*
 * Opens the SQLite database ShoppingListDB.db at version 1 through SQLiteOpenHelper. When a fresh
 * database is created, schema setup is handed to the storage object from
 * ShoppingList.getStorage(), and upgrades do nothing.
 */
package ru.almeto.shopping.list.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShoppingListDBHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "ShoppingListDB.db"; 

	private Context ctx;
	
	public ShoppingListDBHelper(Context context) {
		super(context, ShoppingListDBHelper.DB_NAME, null, ShoppingListDBHelper.DB_VERSION);
    ctx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ShoppingList.getStorage().initializeNewDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
