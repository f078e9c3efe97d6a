/*
 * Represents a shopping list: its name, the shop it belongs to, and its date, stored as
 * milliseconds. A list is read from a database row, created new for a shop with the current time,
 * or built from an imported XML node and saved at once. The item count, not-bought count and total
 * price are cached after the first query to the storage's list-item collection and kept until
 * resetCounters clears them. Changing the date also moves the list within the loaded collection so
 * its sort order holds.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.ShoppingList;

public class SList extends DataObject {

	private String		name;
	private long		shopId;
	private Calendar	date;
	private Shop		shop;
	private Integer		overallItems = null;
	private Integer		notBoughtItems = null;

	private Double		overallPrice = null;

	/**
	 * The counters are left null here, so the first call to each getter queries it.
	 */
	public SList(Cursor c) {
		super(c);
		name = DBManager.getString(c, SListCollection.COL_NAME);
		shopId = DBManager.getLong(c, SListCollection.COL_ID_SHOP);
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(DBManager.getLong(c, SListCollection.COL_DATE));
		date = cl;
	}

	/**
	 * A brand-new list has no items, so both counts start at 0 without a query; the price stays
	 * null until first asked for.
	 */
	public SList(String name, long shopId) {
		this.name = name;
		this.shopId = shopId;
		date = Calendar.getInstance();
		overallItems = 0;
		notBoughtItems = 0;
		addToCollection();
	}

	/**
	 * A non-null name overrides the one in the node, which lets import save the list under a free
	 * name; the date attribute is parsed as milliseconds.
	 */
	public SList(Node node, String name, Long shopID) {
		super(node);
		if (name == null) {
			this.name = node.getAttribute(SListCollection.COL_NAME);
		} else {
			this.name = name;
		}
		shopId = shopID;
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(Long.parseLong(node.getAttribute(SListCollection.COL_DATE)));
		date = cl;
		save();
	}

	public void setName(String name) {
		this.name = name;
		save();
	}

	public String getName() {
		return name;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
		// Dropping the cached shop makes getShop look up the new ID.
		shop = null;
	}

	public Shop getShop() {
		if (shop == null) {
			shop = ShoppingList.getStorage().getShopCollection().getByID(shopId);
		}
		return shop;
	}

	public long getShopId() {
		return shopId;
	}

	public void setDate(Calendar date) {
		this.date = date;
		save();
		// The list is saved before it is repositioned; the collection orders lists by date, so a
		// new date can change the list's place.
		ShoppingList.getStorage().getSListCollection().moveOrAddToPosition(this);
	}

	public Calendar getDate() {
		return date;
	}

	@Override
	protected ContentValues onSave() {
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, SListCollection.COL_ID_SHOP, shopId);
		DBManager.put(cValues, SListCollection.COL_NAME, name);
		// A missing date is set to the current time, so the Date column is always written with a
		// value.
		if (date == null) {
			date = Calendar.getInstance();
		}
		DBManager.put(cValues, SListCollection.COL_DATE, date.getTimeInMillis());
		return cValues;
	}

	@Override
	protected DataList getCollection() {
		return ShoppingList.getStorage().getSListCollection();
	}

	public int getOverallItemsCount() {
		if (overallItems == null) {
			overallItems = ShoppingList.getStorage().getSListItemCollection().getOverallCount(getID());
		}
		return overallItems;
	}

	public int getNotBoughtItemsCount() {
		if (notBoughtItems == null) {
			notBoughtItems = ShoppingList.getStorage().getSListItemCollection().getNotBoughtCount(getID());
		}
		return notBoughtItems;
	}

	public void resetCounters() {
		// Call this after the list's items change; the next call to each getter queries the
		// storage again.
		notBoughtItems = null;
		overallItems = null;
		overallPrice = null;
	}
	
	public double getOverallPrice() {
		if (overallPrice == null) {
			overallPrice = ShoppingList.getStorage().getSListItemCollection().getOverallPrice(getID());
		}
		return overallPrice;
	}

}
