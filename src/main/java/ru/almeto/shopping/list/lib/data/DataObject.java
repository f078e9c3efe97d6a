/*
 * Base class for one persisted row: subclasses supply the column values and the owning DataList.
 * save writes them with an insert that replaces any row with the same ID. id and timestamp stay
 * unset until the first save fills them, and later saves overwrite that row. beginEdit holds back
 * saving until endEdit.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.ShoppingList;

public abstract class DataObject {
	/**
	 * Null until the first save unless read from a cursor; getID unboxes it, so calling getID
	 * before then throws.
	 */
	protected Long id;
	protected Long timestamp;

	private boolean isEdit = false;

	public DataObject() {
	}

	public DataObject(Cursor c){
		this.id = DBManager.getLong(c, DataList.COL_ID);
		this.timestamp = DBManager.getLong(c, DataList.COL_TIMESTAMP);
	}
	
	public DataObject(Node node){
	}
	
	protected void setId(long id){
		this.id = id;
	}

	public long getID() {
		return id;
	}

	protected abstract DataList getCollection();

	protected abstract ContentValues onSave();

	protected boolean onRemove() {
		return true;
	}

	public void addToCollection() {
		getCollection().add(this);
	}

	public void removeFromCollection() {
		getCollection().removeByID(getID());
	}

	public void beginEdit() {
		isEdit = true;
	}

	public void endEdit() {
		isEdit = false;
		save();
	}

	public void save() {
		if (!isEdit) {
			SQLiteDatabase db = ShoppingList.getWritableDatabase();
			ContentValues values = onSave();
			// A null result from onSave skips the write.
			if (values != null) {
				if (id != null) {
					DBManager.put(values, DataList.COL_ID, id);
				}
				// The timestamp is set once and then kept, so a rewritten row keeps its place in
				// timestamp order.
				if (timestamp == null) {
					timestamp = DataList.generateTimestamp();
				}
				DBManager.put(values, DataList.COL_TIMESTAMP, timestamp);
				// CONFLICT_REPLACE turns a save with a known ID into an overwrite; the returned
				// row ID is stored so a new object learns its ID.
				id = db.insertWithOnConflict(getCollection().getTable(), null,
						values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
	}

	public void remove() {
		// A subclass can return false from onRemove to keep the row.
		if (onRemove()) {
			ShoppingList.getDBManager().putQuery(
					"DELETE FROM " + getCollection().getTable() + " WHERE "
							+ DataList.getIDFilter(id));
		}
	}
}
