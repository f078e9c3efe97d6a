/*
 * Keeps the loaded item-in-shop links and defines their table. It indexes the loaded links by item
 * ID in two hashtables: one maps to the link, the other to the link's shop ID. The add, remove,
 * replace and clear hooks keep those tables in step with the list, and getByItemAndShop reads
 * them, loading the matching row on a miss. Export writes a link to XML with its optional fields
 * only when present. Import translates the IDs through the supplied map and either updates a
 * matching link or creates a new one.
 */
package ru.almeto.shopping.list.lib.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Hashtable;
import java.util.List;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;

public class ObjectInShopCollection extends DataList<ObjectInShop> {

	public static final String														TABLE_OBJECTINSHOP	= "ObjectsInShops";
	public static final String														COL_ID_OBJECT		= "ObjectID";
	public static final String														COL_ID_SHOP			= "ShopID";
	public static final String														COL_ID_DEPARTMENTINSHOP	= "DepartmentInShopID";
	public static final String														COL_ID_UNIT			= "UnitID";
	public static final String														COL_COST			= "Cost";

	/**
	 * -1 marks that the loaded rows are not one whole shop; loadByObject and the filtered load set
	 * it back to -1.
	 */
	private long																	loadedShopID		= -1;

	/**
	 * Keyed by item ID alone, so only one link per item is indexed: when links of one item in
	 * several shops are loaded, the last one put wins.
	 */
	Hashtable<Long, ObjectInShop>	objHash = new Hashtable<Long, ObjectInShop>();
	/**
	 * Holds the shop ID of the link stored under the same item ID in objHash; getByItemAndShop
	 * compares it to tell whether the indexed link belongs to the wanted shop.
	 */
	Hashtable<Long, Long>					objShops= new Hashtable<Long, Long>();

	@Override
	protected ObjectInShop createObject(Cursor c) {
		return new ObjectInShop(c);
	}

	@Override
	public String getTable() {
		return TABLE_OBJECTINSHOP;
	}

	public void loadByObject(long itemObjID) {
		loadedShopID = -1;
		clear();
		load(getIDColumnFilter(COL_ID_OBJECT, itemObjID), null);
	}

	public void load(long shopID) {
		if (loadedShopID != shopID) {
			clear();
			loadedShopID = shopID;
			load(null, shopID);
		}
	}

	/**
	 * Joins the extra filter to the shop filter with AND, as getByItemAndShop does with an item
	 * filter; with no extra filter only the shop filter applies.
	 */
	public void load(String extFilter, long shopID) {
		loadedShopID = -1;
		String shopFilter = getIDColumnFilter(COL_ID_SHOP, shopID);
		if (extFilter != null) {
			load(extFilter + " AND " + shopFilter, null);
		} else {
			load(shopFilter, null);
		}
	}

	@Override
	public String getQuery() {
		// The flags line up with the columns: false for shop and item, true for department, unit
		// and cost, the three that are read back with the OrNull getters.
		return super.getQuery(new String[] { COL_ID_SHOP, COL_ID_OBJECT, COL_ID_DEPARTMENTINSHOP, COL_ID_UNIT, COL_COST }, new String[] { "INTEGER",
				"INTEGER", "INTEGER", "INTEGER", "REAL" }, new boolean[] { false, false, true, true, true }) +
					createIndex(IndexHelper.INDEX_OIS_SHOP, new String[] { COL_ID_SHOP }) +
					createIndex(IndexHelper.INDEX_OIS_DEPINSHOP, new String[] { COL_ID_DEPARTMENTINSHOP }) +
					createIndex(IndexHelper.INDEX_OIS_OBJECT, new String[] { COL_ID_OBJECT }) +
					createIndex(IndexHelper.INDEX_OIS_UNIT, new String[] { COL_ID_UNIT });
	}

	@Override
	public void initTable(SQLiteDatabase db) {
	}

	@Override
	protected void onAdd(ObjectInShop obj, int location, boolean fromDB) {
		// Overwrites any earlier entry for the same item ID, so both tables point at the same
		// link.
		long itemID = obj.getObjectID();
		objHash.put(itemID, obj);
		objShops.put(itemID, obj.getShopID());
		super.onAdd(obj, location, fromDB);
	}

	/**
	 * A row already held is not reported to onAdd, so it is indexed here as well; otherwise a
	 * link loaded again after another link of its item took the index is never found.
	 */
	@Override
	public boolean addFromDB(ObjectInShop obj) {
		objHash.put(obj.getObjectID(), obj);
		objShops.put(obj.getObjectID(), obj.getShopID());
		return super.addFromDB(obj);
	}

	@Override
	protected void onRemove(ObjectInShop obj, int location) {
		// Removes whatever is stored under the item ID, which may be another link of the same item
		// if that one was indexed later.
		long itemID = obj.getObjectID();
		objHash.remove(itemID);
		objShops.remove(itemID);
		super.onRemove(obj, location);
	}

	@Override
	protected void onReplace(ObjectInShop oldObj, ObjectInShop newObj, int location) {
		// Runs the remove hook for the old link and the add hook for the new one, so the item
		// indexes follow the replacement.
		onRemove(oldObj, location);
		onAdd(newObj, location, false);
		super.onReplace(oldObj, newObj, location);
	}

	public ObjectInShop getByItemAndShop(long itemID, long shopID) {
		// On a miss, or when the indexed link belongs to another shop, the row for this item and
		// shop is loaded, and the tables are then checked again.
		if (!objHash.containsKey(itemID) || !objShops.get(itemID).equals(shopID)) {
			load(getIDColumnFilter(COL_ID_OBJECT, itemID), shopID);
		}
		// Returns null when no such row exists. For example, if item 5 is indexed with shop 2 and
		// shop 3 is asked for, the load finds nothing, objShops still holds 2, and the check
		// fails.
		return objShops.containsKey(itemID) && objShops.get(itemID).equals(shopID) ? objHash.get(itemID) : null;
	}

	@Override
	protected void fillExportData(Cursor c, Node node) {
		// Shop and item are always written; department, unit and cost are written only when not
		// null, matching the hasAttribute checks on import.
		node.setAttribute(COL_ID_SHOP, Long.toString(DBManager.getLong(c, COL_ID_SHOP)));
		node.setAttribute(COL_ID_OBJECT, Long.toString(DBManager.getLong(c, COL_ID_OBJECT)));
		Long depID = DBManager.getLongOrNull(c, COL_ID_DEPARTMENTINSHOP);
		if (depID != null) {
			node.setAttribute(COL_ID_DEPARTMENTINSHOP, Long.toString(depID));
		}
		Long unitID = DBManager.getLongOrNull(c, COL_ID_UNIT);
		if (unitID != null) {
			node.setAttribute(COL_ID_UNIT, Long.toString(unitID));
		}
		Double cost = DBManager.getDoubleOrNull(c, COL_COST);
		if (cost != null) {
			node.setAttribute(COL_COST, Double.toString(cost));
		}
	}

	@Override
	protected Long importElement(Node node, Hashtable<String, Hashtable<Long, Long>> map) {
		Long xmlObjID = Long.parseLong(node.getAttribute(COL_ID_OBJECT));
		Long xmlShopID = Long.parseLong(node.getAttribute(COL_ID_SHOP));
		Long xmlUnitID = null, xmlDISID = null;
		if (node.hasAttribute(COL_ID_UNIT)) {
			xmlUnitID = Long.parseLong(node.getAttribute(COL_ID_UNIT));
		}
		if (node.hasAttribute(COL_ID_DEPARTMENTINSHOP)) {
			xmlDISID = Long.parseLong(node.getAttribute(COL_ID_DEPARTMENTINSHOP));
		}
		// The map is keyed by column name and translates IDs from the XML file to IDs in this
		// database; unit and department are translated only when the node has them.
		Long newObjID = map.get(COL_ID_OBJECT).get(xmlObjID);
		Long newShopID = map.get(COL_ID_SHOP).get(xmlShopID);
		Long newUnitID = null, newDISID = null;
		if (xmlUnitID != null) {
			newUnitID = map.get(COL_ID_UNIT).get(xmlUnitID);
		}
		if (xmlDISID != null) {
			newDISID = map.get(COL_ID_DEPARTMENTINSHOP).get(xmlDISID);
		}
		// An existing link for the same item and shop is reused: only its department is updated,
		// and its unit and cost are left as they are.
		List<Long> foundIDs = findObjectsByFilter(getIDColumnFilter(COL_ID_OBJECT, newObjID) + " AND " +
																							getIDColumnFilter(COL_ID_SHOP, newShopID));
		Long id;
		if (foundIDs.size() > 0) {
			id = foundIDs.get(0);
			ObjectInShop ois = getByID(id);
			ois.setDepartmentInShopID(newDISID);
		} else {
			// The constructor reads cost from the node and saves the new row, so getID gives its
			// database ID.
			ObjectInShop ois = new ObjectInShop(node, newShopID, newObjID, newDISID, newUnitID);
			id = ois.getID();
		}
		return id;
	}

	@Override
	public void clear() {
		// Both indexes are emptied along with the list so they never point to links that are no
		// longer loaded.
		objHash.clear();
		objShops.clear();
		super.clear();
	}

}
