/*
 * Represents one item's entry in one shop: the item and shop IDs, plus an optional department,
 * unit and cost, each of which may be null. A row is built in one of three ways: from a database
 * cursor, from an imported XML node (which saves it at once), or from IDs for a new entry (which
 * adds it to the collection). Related objects are fetched lazily by ID from the shared storage and
 * cached. The department and unit setters drop the cached object so the next getter looks it up
 * again. onSave writes all five values back as one set of column values.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.ShoppingList;

public class ObjectInShop extends DataObject {

	private long			objId;
	private long			shopId;
	private Long			depInShopId;
	private Long			unitID;
	private Double			cost;
	private ItemObject		obj;
	private Shop			shop;
	private DepartmentInShop	depInShop;
	private Unit			unit;

	/**
	 * Used for a new link: addToCollection registers it with the collection returned by
	 * getCollection.
	 */
	public ObjectInShop(long objId, long shopID, Long disID) {
		this.objId = objId;
		this.depInShopId = disID;
		this.shopId = shopID;
		addToCollection();
	}

	/**
	 * Department, unit and cost are read with the OrNull getters into boxed fields, so they can
	 * hold null.
	 */
	public ObjectInShop(Cursor c) {
		super(c);
		objId = DBManager.getLong(c,
				ObjectInShopCollection.COL_ID_OBJECT);
		shopId = DBManager.getLong(c,
				ObjectInShopCollection.COL_ID_SHOP);
		depInShopId = DBManager.getLongOrNull(c,
				ObjectInShopCollection.COL_ID_DEPARTMENTINSHOP);
		cost = DBManager.getDoubleOrNull(c, ObjectInShopCollection.COL_COST);
		unitID = DBManager.getLongOrNull(c,
				ObjectInShopCollection.COL_ID_UNIT);
	}

	/**
	 * IDs arrive already translated by the caller; only cost comes from the node, and only when
	 * the attribute is present, otherwise it stays null. save() then writes the row.
	 */
	public ObjectInShop(Node node, Long shopID, Long objID, Long disID,
			Long unitID) {
		super(node);
		objId = objID;
		shopId = shopID;
		if (node.hasAttribute(ObjectInShopCollection.COL_COST)) {
			cost = Double.parseDouble(node
					.getAttribute(ObjectInShopCollection.COL_COST));
		}
		this.unitID = unitID;
		this.depInShopId = disID;
		save();
	}

	@Override
	protected DataList getCollection() {
		return ShoppingList.getStorage().getObjectInShopCollection();
	}

	@Override
	protected ContentValues onSave() {
		// Null department, unit or cost values are passed to DBManager.put as they are, into the
		// same columns the cursor constructor reads back.
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, ObjectInShopCollection.COL_ID_OBJECT,
				objId);
		DBManager.put(cValues, ObjectInShopCollection.COL_ID_SHOP, shopId);
		DBManager.put(cValues, ObjectInShopCollection.COL_ID_DEPARTMENTINSHOP,
				depInShopId);
		DBManager.put(cValues, ObjectInShopCollection.COL_ID_UNIT, unitID);
		DBManager.put(cValues, ObjectInShopCollection.COL_COST, cost);
		return cValues;
	}

	public long getObjectID() {
		return objId;
	}

	public ItemObject getObject() {
		// Looked up once by objId and cached; objId has no setter, so the cached object stays
		// valid.
		if (obj == null) {
			obj = ShoppingList.getStorage().getItemObjectCollection()
					.getByID(objId);
		}
		return obj;
	}

	public long getShopID() {
		return shopId;
	}

	public Shop getShop() {
		// Cached like obj; shopId also has no setter.
		if (shop == null) {
			shop = ShoppingList.getStorage().getShopCollection().getByID(shopId);
		}
		return shop;
	}

	public Long getDepartmentInShopID() {
		return depInShopId;
	}

	public DepartmentInShop getDepartmentInShop() {
		// A null ID means no department, so the storage is not queried.
		if (depInShopId == null) {
			return null;
		}
		if (depInShop == null) {
			depInShop = ShoppingList.getStorage().getDepartmentInShopCollection()
					.getByID(depInShopId);
		}
		return depInShop;
	}

	public void setDepartmentInShopID(Long id) {
		if (depInShopId != id) {
			depInShopId = id;
			// Clearing the cached department makes the next getDepartmentInShop look up the new
			// ID.
			depInShop = null;
			save();
		}
	}

	public Unit getUnit() {
		if (unitID == null) {
			return null;
		}
		if (unit == null) {
			unit = ShoppingList.getStorage().getUnitCollection().getByID(unitID);
		}
		return unit;
	}

	public Long getUnitID() {
		return unitID;
	}

	public void setUnitID(Long unitID) {
		if (this.unitID != unitID) {
			this.unitID = unitID;
			// Clearing the cached unit makes the next getUnit look up the new ID.
			unit = null;
			save();
		}
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		if (this.cost != cost) {
			this.cost = cost;
			save();
		}
	}

}
