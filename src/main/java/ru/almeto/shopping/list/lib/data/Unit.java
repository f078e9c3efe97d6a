/*
 * Models a named unit of measure stored in the Units table. A unit built from a name joins the
 * collection, one built from an XML node is saved at once, and one built from a cursor reads a
 * stored row. toString returns the name for display.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.ShoppingList;

public class Unit extends DataObject {
	private String name;

	public Unit(String name) {
		this.name = name;
		addToCollection();
	}

	public Unit(Cursor c) {
		super(c);
		this.name = DBManager.getString(c, UnitCollection.COL_NAME);
	}

	public Unit(Node node) {
		super(node);
		this.name = node.getAttribute("Name");
		save();
	}

	@Override
	protected DataList getCollection() {
		return ShoppingList.getStorage().getUnitCollection();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	protected ContentValues onSave() {
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, UnitCollection.COL_NAME, name);
		return cValues;
	}

	@Override
	public String toString() {
		return this.getName();
	}
}
