/*
 * Holds one shop's lists in memory, ordered by descending date and then by name, and defines their
 * table. New lists are moved to their sorted place when added. Removing a list also removes its
 * items inside one database operation. Export writes name, shop ID and date to XML. Import maps
 * the shop ID, and when a list of the same name already exists in that shop it saves a renamed
 * copy, overwrites the list or merges into it, according to the storage's import mode.
 */
package ru.almeto.shopping.list.lib.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.ShoppingList;

public class SListCollection extends DataList<SList> {

	private static final int	ACTION_MERGE		= 0;
	private static final int	ACTION_OVERWRITE	= 1;
	private static final int	ACTION_RENAME		= 2;

	private int				action				= ACTION_MERGE;

	public static final String TABLE_LIST		= "Lists";
	public static final String	COL_ID_SHOP		= "ShopID";
	public static final String	COL_NAME		= "Name";
	public static final String	COL_DATE		= "Date";

	@Override
	protected SList createObject(Cursor c) {
		return new SList(c);
	}

	@Override
	public String getTable() {
		return TABLE_LIST;
	}

	@Override
	public String getQuery() {
		// Shop, name and date are all flagged false; none of them is read back with an OrNull
		// getter.
		return getQuery(new String[] { COL_ID_SHOP, COL_NAME, COL_DATE }, new String[] { "INTEGER",
				"TEXT", "INTEGER" }, new boolean[] { false, false, false }) +
					createIndex(IndexHelper.INDEX_SL_SHOP, new String[] { COL_ID_SHOP });
	}

	@Override
	public void initTable(SQLiteDatabase db) {
	}

	public void load(long shopId) {
		clear();
		// Descending date, then name, matches the order that moveOrAddToPosition keeps.
		load(getIDColumnFilter(COL_ID_SHOP, shopId), COL_DATE + " DESC, " + COL_NAME + " ASC");
	}

	@Override
	protected void onAdd(SList obj, int location, boolean fromDB) {
		// Lists read from the database already arrive in the query's order, so only lists added in
		// code are repositioned.
		if (!fromDB) {
			moveOrAddToPosition(obj);
		}
		super.onAdd(obj, location, fromDB);
	}

	@Override
	protected void onRemove(SList obj, int location) {
		// Item removal is bracketed by startOperation and commitOperation so the list's items are
		// removed as one operation.
		ShoppingList.getDBManager().startOperation();
		ShoppingList.getStorage().getSListItemCollection().beginListRemoving();
		// Loads this list's items into the shared item collection before they are removed.
		ShoppingList.getStorage().getSListItemCollection().load(obj.getID());
		// Matching items are copied out first, because removing them while the for-each walks the
		// same collection would change it during iteration.
		ArrayList<SListItem> listItems = new ArrayList<SListItem>();
		for (SListItem lItem : ShoppingList.getStorage().getSListItemCollection()) {
			if (lItem.getListID() == obj.getID()) {
				listItems.add(lItem);
			}
		}
		for (SListItem sListItem : listItems) {
			sListItem.removeFromCollection();
		}
		ShoppingList.getStorage().getSListItemCollection().endListRemoving();
		ShoppingList.getDBManager().commitOperation();
		super.onRemove(obj, location);
	}

	public boolean isNameFree(String name, long shopId) {
		for (SList list : this) {
			// Compares ignoring case against each loaded list; for example, "milk" is taken when
			// "Milk" is loaded.
			if (list.getName().equalsIgnoreCase(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Appends " (n)" counting from 1, for example "Milk", then "Milk (1)", then "Milk (2)", until
	 * a free name is found. The names are checked against the loaded lists, so the shop's lists
	 * are loaded first.
	 */
	public String getFirstAvailableName(String start, Long shopID) {
		load(shopID);
		String test = start;
		int i = 1;
		while (!ShoppingList.getStorage().getSListCollection().isNameFree(test, shopID)) {
			test = start + " (" + Integer.toString(i) + ")";
			i++;
		}
		return test;
	}

	public int getCount(long shopId) {
		// Counts through the superclass with a shop filter rather than over the loaded lists.
		return super.getCount(getIDColumnFilter(COL_ID_SHOP, shopId));
	}

	/**
	 * Targets the first other list that should follow this one: one with an older date, or the
	 * same date and a greater name. With none, the list goes to the end.
	 */
	public void moveOrAddToPosition(SList list) {
		// curItem is the list's present index; position starts at the end, which is where the list
		// goes when no other list should follow it.
		int curItem = indexOf(list);
		int position = size();

		for (int i = 0; i < size(); i++) {
			SList cList = get(i);
			// The list itself is skipped so it is not compared with its own date and name.
			if (cList != list) {
				if (cList.getDate().equals(list.getDate())) {
					if (cList.getName().compareTo(list.getName()) > 0) {
						position = i;
						break;
					}
				} else if (cList.getDate().before(list.getDate())) { 
					position = i;
					break;
				}
			}
		}
		// position was counted with the list still in place, so when the list sits before the
		// target, moving it out shifts the target left by one. For A, B, C dated 10, 9, 8, giving
		// A the date 7 finds no older list, so position is 3, becomes 2, and the order becomes B,
		// C, A.
		if (curItem < position) {
			position--;
		} else if (curItem == position) {
			return;
		}
		move(curItem, position);
	}

	public boolean validateName(String newName, long shopID) {
		// Unlike isNameFree, this compares case-sensitively and also checks the shop ID.
		for (SList s : this) {
			if( s.getShopId() == shopID && newName.equals(s.getName()) ) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void fillExportData(Cursor c, Node node) {
		// The date is exported as milliseconds, which the SList node constructor and mergeList
		// parse back.
		node.setAttribute(COL_NAME, DBManager.getString(c, COL_NAME));
		node.setAttribute(COL_ID_SHOP, Long.toString(DBManager.getLong(c, COL_ID_SHOP)));
		node.setAttribute(COL_DATE, Long.toString(DBManager.getLong(c, COL_DATE)));
	}

	@Override
	protected Long importElement(Node node, Hashtable<String, Hashtable<Long, Long>> map) {
		Long xmlShopID = Long.parseLong(node.getAttribute(COL_ID_SHOP));
		Long newShopID = map.get(COL_ID_SHOP).get(xmlShopID);

		// An existing list matches on the mapped shop ID and the exact name attribute; the first
		// match is used.
		List<Long> foundIDs = findObjectsByFilter(getIDColumnFilter(COL_ID_SHOP, newShopID) + " AND " +
						getColumnFilter(COL_NAME, node.getAttribute(COL_NAME)));
		Long id;

		if (foundIDs.size() > 0) {
			Long oldID = foundIDs.get(0);
			SList oldList = getByID(oldID);
			// import mode 3 imports under a new name, 1 overwrites, anything else merges
			if (ShoppingList.getStorage().getImportMode() == DataStorage.SAVE_AS_COPY_ALL_MODE) {
				// The copy is saved under the free name with the node's date, and the existing
				// list is left untouched.
				String sName = node.getAttribute(COL_NAME);
				String newName = getFirstAvailableName(sName, newShopID);
				SList slist = new SList(node, newName, newShopID);
				id = slist.getID();
			} else if (ShoppingList.getStorage().getImportMode() == DataStorage.OVERWRITE_ALL_MODE) {
				// Returns the ID of the newly saved list, not the removed one.
				id = overwriteList(node, oldList, newShopID);
			} else {
				id = mergeList(node, oldList);
			}
		} else {
			// With no list of that name in the shop, a new one is saved under the node's own name.
			SList slist = new SList(node, null, newShopID);
			id = slist.getID();
		}
		return id;
	}

	private Long overwriteList(Node node, SList oldList, Long newShopID) {
		// Removing the old list also removes its items through onRemove before the imported list
		// is saved under a new ID.
		oldList.removeFromCollection();
		SList slist = new SList(node, null, newShopID);
		return slist.getID();
	}

	private Long mergeList(Node node, SList oldList) {
		// Merging keeps the existing list and its ID and takes over only the imported date;
		// setDate saves the list and moves it in the collection.
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(Long.parseLong(node.getAttribute(COL_DATE)));
		oldList.setDate(cl);
		return oldList.getID();
	}

}
