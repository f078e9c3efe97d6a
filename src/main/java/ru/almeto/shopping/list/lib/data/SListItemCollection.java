/*
 * Keeps the in-memory set of shopping-list entries backed by the ListItems table. Each row ties a
 * list to an item object, with an optional unit, count and cost and a bought flag. Loading happens
 * per list or per item object, and each load clears the collection first. Counts and the price
 * total are taken from filters on the table, while department filtering walks the loaded entries.
 * Adding or removing an entry resets its list's counters, except while a list removal is bracketed
 * by beginListRemoving and endListRemoving.
 */
package ru.almeto.shopping.list.lib.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.OnShoppingListItemListener;
import ru.almeto.shopping.list.lib.ShoppingList;

public class SListItemCollection extends DataList<SListItem> {
	public static final String TABLE_LISTITEM 	= "ListItems";
	public static final String COL_ID_LIST 		= "ListID";
	public static final String COL_ID_OBJECT 	= "ObjectID";
	public static final String COL_ID_UNIT 		= "UnitID";
	public static final String COL_COUNT 		= "Count";
	public static final String COL_COST 		= "Cost";
	public static final String COL_BOUGHT 		= "Bought";
	
	/**
	 * Modes for getByDepartmentInShopID: ALL skips the bought check, BOUGHT keeps only bought
	 * entries, and NOT_BOUGHT keeps only entries not yet bought.
	 */
	public static final int ALL 		= 0;
	public static final int BOUGHT 		= 1;
	public static final int NOT_BOUGHT 	= 2;

	@Override
	protected SListItem createObject(Cursor c) {
		return new SListItem(c);
	}
	
	@Override
	public String getTable() { return TABLE_LISTITEM; }
	
	@Override
	public String getQuery() {
		// The true flags fall on UnitID, Count and Cost, the same three columns that export reads
		// as possibly null, and one index is added per foreign id column.
		return super.getQuery(new String[] { COL_ID_LIST, COL_ID_OBJECT, COL_ID_UNIT, COL_COUNT, COL_COST, COL_BOUGHT },
							  new String[] { "INTEGER", "INTEGER", "INTEGER", "REAL", "REAL", "INTEGER" },
							  new boolean[] { false, false, true, true, true, false }) +
			   createIndex(IndexHelper.INDEX_SLI_LIST, new String[] { COL_ID_LIST }) +
			   createIndex(IndexHelper.INDEX_SLI_OBJECT, new String[] { COL_ID_OBJECT }) +
			   createIndex(IndexHelper.INDEX_SLI_UNIT, new String[] { COL_ID_UNIT });
	}

	@Override
	public void initTable(SQLiteDatabase db) { }
	
	public void loadByItemObjectID(long itemObjID) {
		clear();
		load(getIDColumnFilter(COL_ID_OBJECT, itemObjID), null);
	}
	
	public void load(long listID) {
		clear();
		load(getIDColumnFilter(COL_ID_LIST, listID), null);
	}
	
	/**
	 * With a null disID, this returns items whose placement in the list's shop has no department,
	 * or, with no placement, whose item has none.
	 * Otherwise it returns items whose effective department equals that of the given department in
	 * shop.
	 */
	public List<SListItem> getByDepartmentInShopID(Long disID, int mode) {
		DepartmentInShop dis = null;
		if (disID != null) dis = ShoppingList.getStorage().getDepartmentInShopCollection().getByID(disID);
		ArrayList<SListItem> items = new ArrayList<SListItem>();
		for (SListItem sListItem : this) {
			// Example: with mode NOT_BOUGHT, a bought entry hits continue and never reaches the
			// department check.
			if (mode != ALL) {
				if ((mode == BOUGHT && !sListItem.isBought()) ||
					(mode == NOT_BOUGHT && sListItem.isBought())) continue;
			}
			ItemObject iObj = sListItem.getItemObject();
			ObjectInShop ois = ShoppingList.getStorage().getObjectInShopCollection().getByItemAndShop(iObj.getID(), sListItem.getList().getShopId());
			// A placement of the item in the list's shop overrides the item's own department. If a
			// placement exists, only its department counts, even when that department is null.
			if (dis == null) {
				if (ois == null ? iObj.getDepartmentID() == null : ois.getDepartmentInShopID() == null) items.add(sListItem);
			} else {
				Long depID = iObj.getDepartmentID();
				// Example: an item with department 5 whose placement has no department gets depID
				// null, so it is dropped even when dis belongs to department 5.
				if (ois != null) depID = ois.getDepartmentInShopID() == null 
										 ? null 
										 : ois.getDepartmentInShop().getDepartmentID();
				if (depID != null && depID.longValue() == dis.getDepartmentID()) items.add(sListItem);
			}
		}
		return items;
	}
	
	public int getOverallCount(long listId) {
		return getCount(getIDColumnFilter(COL_ID_LIST, listId));
	}
	
	public int getNotBoughtCount(long listId) {
		// Bought is stored as INTEGER, and 0 selects entries not yet bought.
		return getCount(getIDColumnFilter(COL_ID_LIST, listId)+" AND "+COL_BOUGHT+"=0");
	}

	@Override
	protected void onAdd(SListItem obj, int location, boolean fromDB) {
		// This is skipped during list removal, so a list being deleted does not have its counters
		// reset once per entry.
		if (!isListRemoving) obj.getList().resetCounters();
		super.onAdd(obj, location, fromDB);
	}

	@Override
	protected void onRemove(SListItem obj, int location) {
		if (!isListRemoving) obj.getList().resetCounters();
		super.onRemove(obj, location);
	}

	public double getOverallPrice(long listId) {
		SQLiteDatabase db = ShoppingList.getWritableDatabase();
		// Sums Count*Cost over the list's rows. For example, entries 2 × 1.5 and 3 × 4 give 15,
		// and a row with a NULL count or cost adds nothing to the SQL sum.
		Cursor c = db.query(getTable(), new String[] { "SUM("+COL_COUNT+"*"+COL_COST+")" }, 
							getIDColumnFilter(COL_ID_LIST, listId), 
							null, null, null, null);
		// The cost stays 0 when the cursor has no first row.
		double cost = 0;
		if (c.moveToFirst()) cost = c.getDouble(0);
		c.close();
		return cost;
	}
	
	public void clearItemsFromList(SList list) {
		SQLiteDatabase db = ShoppingList.getWritableDatabase();
		// Rows are deleted with raw SQL, so onRemove does not run for each entry. Reloading the
		// list and resetting its counters afterwards brings memory and counters back in line with
		// the table.
		db.execSQL("DELETE FROM "+getTable()+" WHERE "+getIDColumnFilter(COL_ID_LIST, list.getID()));
		ShoppingList.getStorage().getSListItemCollection().load(list.getID());
		list.resetCounters();
	}
	
	private boolean isMassOper 		= false;
	private boolean isListRemoving 	= false;
	
	public void resetAllItems(SList list) {
		// While this is true, isMassOperation reports a batch in progress to any code that checks
		// it during the setBought calls below.
		isMassOper = true;
		ArrayList<OnShoppingListItemListener> listeners = new ArrayList<OnShoppingListItemListener>();
		for (SListItem slItem : this) {
			if (slItem.getListID() != list.getID()) continue;
			if (slItem.isBought()) slItem.setBought();
			// Each distinct remove listener is kept once, so onBuy fires once per listener instead
			// of once per entry. A null listener may be collected but is skipped when firing.
			if (!listeners.contains(slItem.getOnRemoveListener())) listeners.add(slItem.getOnRemoveListener());
		}
		// The flag is cleared before the listeners fire, so their onBuy handlers see no mass
		// operation.
		isMassOper = false;
		for (OnShoppingListItemListener onShoppingListItemListener : listeners) {
			if (onShoppingListItemListener != null) onShoppingListItemListener.onBuy(null);
		}
		notifyAdapters();
	}
	
	public boolean isMassOperation() {
		return isMassOper;
	}
	
	public void beginListRemoving() {
		isListRemoving = true;
	}
	
	public void endListRemoving() {
		isListRemoving = false;
	}

	@Override
	protected void fillExportData(Cursor c, Node node) {
		// UnitID, Count and Cost are written only when they are not NULL, and importElement reads
		// a missing attribute as NULL.
		node.setAttribute(COL_ID_LIST, Long.toString(
										DBManager.getLong(c, COL_ID_LIST)));
		node.setAttribute(COL_ID_OBJECT, Long.toString(
										DBManager.getLong(c, COL_ID_OBJECT)));
		Long unitID = DBManager.getLongOrNull(c, COL_ID_UNIT);
		if (unitID != null) node.setAttribute(COL_ID_UNIT, Long.toString(unitID));
		Double count = DBManager.getDoubleOrNull(c, COL_COUNT);
		if (count != null) node.setAttribute(COL_COUNT, Double.toString(count));
		Double cost = DBManager.getDoubleOrNull(c, COL_COST);
		if (cost != null) node.setAttribute(COL_COST, Double.toString(cost));
		node.setAttribute(COL_BOUGHT, Integer.toString(
										DBManager.getInt(c, COL_BOUGHT)));
	}

	@Override
	protected Long importElement(Node node, Hashtable<String, Hashtable<Long, Long>> map) {
		// For each column name, map turns an old XML id into a new local id. Its ListID and
		// ObjectID tables must already be filled by earlier imports, and the node must carry both
		// attributes.
		Long xmlListID = Long.parseLong(node.getAttribute(COL_ID_LIST));
		Long xmlObjID = Long.parseLong(node.getAttribute(COL_ID_OBJECT));
		Long xmlUnitID = null;
		if (node.hasAttribute(COL_ID_UNIT)) xmlUnitID = Long.parseLong(node.getAttribute(COL_ID_UNIT));
		Long newListID = map.get(COL_ID_LIST).get(xmlListID);
		Long newObjID = map.get(COL_ID_OBJECT).get(xmlObjID);
		Long newUnitID = null;
		if (xmlUnitID != null) newUnitID = map.get(COL_ID_UNIT).get(xmlUnitID);
		
		// An entry for the same list and object is merged instead of duplicated. Only cost and
		// count are taken from the node; the existing unit and bought flag are kept.
		List<Long> foundIDs = findObjectsByFilter(getIDColumnFilter(COL_ID_LIST, newListID)+" AND "+getIDColumnFilter(COL_ID_OBJECT, newObjID));
		Long resultId;
		if (foundIDs.size() > 0) {
			long oldID = foundIDs.get(0);
			SListItem oldItem = getByID(oldID);
			if (node.hasAttribute(COL_COST)) oldItem.setCost(Double.parseDouble(node.getAttribute(COL_COST)));
			if (node.hasAttribute(COL_COUNT)) oldItem.setCount(Double.parseDouble(node.getAttribute(COL_COUNT)));
			resultId = oldID;
		} else {
			SListItem slItem = new SListItem(node, newListID, newObjID, newUnitID);
			resultId = slItem.getID();
		}
		// The local id is returned so it can be recorded for later elements.
		return resultId;
	}

}
