/*
 * Manages the loaded shops backed by the Shops table and keeps related data in step as shops are
 * added and removed. initTable seeds a row with ID 0, an empty name and the default shop image. A
 * newly created shop may get copies of the default departments and may become the default shop.
 * Removing a shop first moves the default-shop setting elsewhere. It then deletes the shop's
 * object placements, department placements and lists inside one database operation, and only then
 * tells the listener and the base class. Import matches shops by name.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.OnDataObjectAddListener;
import ru.almeto.shopping.list.lib.OnDataObjectRemoveListener;
import ru.almeto.shopping.list.lib.ShoppingList;

public class ShopCollection extends DataList<Shop> {
	public static final String TABLE_SHOP 			= "Shops";
	public static final String COL_NAME 			= "Name";
	public static final String COL_ID_IMAGE 		= "ImageID";
	public static final long DEFAULT_SHOP_ID 		= 0;
	/**
	 * This is stored as the default shop ID when no shop is left to take that role.
	 */
	public static final long NO_SHOPS_ID 			= -100;
	
	private OnDataObjectRemoveListener<Shop> removeListener = null;
	private OnDataObjectAddListener<Shop> addListener = null;

	@Override
	protected Shop createObject(Cursor c) {
		return new Shop(c);
	}

	@Override
	public String getTable() { return TABLE_SHOP; }

	@Override
	public String getQuery() {
		return super.getQuery(new String[] { COL_NAME, COL_ID_IMAGE },
							  new String[] { "TEXT", "INTEGER" },
							  new boolean[] { false, true }) +
			   createIndex(IndexHelper.INDEX_S_IMAGE, new String[] { COL_ID_IMAGE });
	}

	@Override
	public void initTable(SQLiteDatabase db) {
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, "ID", DEFAULT_SHOP_ID);
		DBManager.put(cValues, "Timestamp", DataList.generateTimestamp());
		DBManager.put(cValues, COL_NAME, "");
		DBManager.put(cValues, COL_ID_IMAGE, Image.DEFAULT_SHOP);
		db.insert(TABLE_SHOP, null, cValues);
	}

	public void setRemoveListener(OnDataObjectRemoveListener<Shop> listener) {
		removeListener = listener;
	}

	public void setAddListener(OnDataObjectAddListener<Shop> listener) {
		addListener = listener;
	}

	@Override
	protected void onAdd(Shop obj, int location, boolean fromDB) {
		// fromDB is false only for shops created now, so loading existing rows never copies
		// departments or changes the default shop.
		if (!fromDB && ShoppingList.getDefaultDepartmentsSet() == ShoppingList.DEP_SET_ALL) {
			ShoppingList.getStorage().getDepartmentInShopCollection().copyDefault(obj.getID());
		}
		if (!fromDB && ShoppingList.getDefaultShopID() == NO_SHOPS_ID) {
			ShoppingList.setDefaultShopID(obj.getID());
		}
		if (addListener != null) addListener.onAdd(obj);
		super.onAdd(obj, location, fromDB);
	}

	@Override
	protected void onRemove(Shop obj, int location) {
		if (obj.getID() == ShoppingList.getDefaultShopID()) {
			// The new default is chosen in this order: the seeded shop with ID 0, then the first
			// other loaded shop, then NO_SHOPS_ID. Example: removing default shop 4 when shop 0 is
			// gone and shops [4, 9] are loaded makes 9 the default.
			Shop defShop = getByID(DEFAULT_SHOP_ID);
			if (defShop == null) {
				for (Shop s : this) {
					if (s == obj) continue;
					defShop = s;
					break;
				}
			}
			long defSId = defShop != null ? defShop.getID() : ShopCollection.NO_SHOPS_ID;
			ShoppingList.setDefaultShopID(defSId);
		}

		// !!! remove all depending data before remove this element
		ShoppingList.getDBManager().startOperation();

		ShoppingList.getStorage().getObjectInShopCollection().load(obj.getID());
		// Matches are gathered first so that removeFromCollection does not change the collection
		// while it is being iterated. The same pattern repeats for departments and lists.
		ArrayList<ObjectInShop> oises = new ArrayList<ObjectInShop>();
		for (ObjectInShop ois : ShoppingList.getStorage().getObjectInShopCollection()) {
			if (ois.getShopID() == obj.getID()) oises.add(ois);
		}
		for (ObjectInShop o : oises) {
			o.removeFromCollection();
		}

		ShoppingList.getStorage().getDepartmentInShopCollection().load(obj.getID());
		ArrayList<DepartmentInShop> deps = new ArrayList<DepartmentInShop>();
		for (DepartmentInShop dis : ShoppingList.getStorage().getDepartmentInShopCollection()) {
			if (dis.getShopID() == obj.getID()) deps.add(dis);
		}
		// Department removals are wrapped in startClear and endClear on that collection.
		ShoppingList.getStorage().getDepartmentInShopCollection().startClear();
		for (DepartmentInShop d : deps) {
			d.removeFromCollection();
		}
		ShoppingList.getStorage().getDepartmentInShopCollection().endClear();

		ShoppingList.getStorage().getSListCollection().load(obj.getID());
		ArrayList<SList> lists = new ArrayList<SList>();
		for (SList list : ShoppingList.getStorage().getSListCollection()) {
			if (list.getShopId() == obj.getID()) lists.add(list);
		}
		for (SList l : lists) {
			l.removeFromCollection();
		}

		// COMMIT!
		ShoppingList.getDBManager().commitOperation();

		// The listener is told only after the dependent data is committed.
		if (removeListener != null) removeListener.onRemove(obj);

		super.onRemove(obj, location);
	}
	
	/**
	 * Compares names exactly, case included, against the loaded shops, and returns true when no
	 * loaded shop has this name.
	 */
	public boolean validateName(String name) {
		for (Shop s : this) {
			if (name.equals(s.getName())) return false;
		}
		return true;
	}

	@Override
	protected void fillExportData(Cursor c, Node node) {
		node.setAttribute(COL_NAME, 	DBManager.getString(c, COL_NAME));
	}

	@Override
	protected Long importElement(Node node, Hashtable<String, Hashtable<Long, Long>> map) {
		String shopName = node.getAttribute("Name");
		List<Long> foundIDs = findObjectsByFilter(getColumnFilter(COL_NAME, shopName));
		Long resultId;
		if (foundIDs.size() > 0) {
			// A shop with the same name is reused as it is, so import does not change its image.
			resultId = foundIDs.get(0);
		} else {
			Shop s = new Shop(node);
			resultId = s.getID();
		}
		return resultId;
	}
	

}
