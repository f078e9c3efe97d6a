/*
 * Builds a flat row list for a drag-sort shopping list view from the shared storage: items without
 * a department come first, then each department's header (unless department view mode is none) and
 * its items. The global remove action mode decides where bought items go. In hide mode they are
 * dropped. In list-end mode they go after a BoughtSeparator, grouped again by department. In
 * department-end mode they follow the unbought ones of their group. In do-nothing mode they stay
 * in storage order. Every item callback, swipe or add rebuilds the whole list through fillAdapter,
 * which also recomputes the overall price.
 */
package ru.almeto.shopping.list.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ru.almeto.shopping.list.lib.BoughtSeparator;
import ru.almeto.shopping.list.lib.IShoppingListItem;
import ru.almeto.shopping.list.lib.OnDataObjectChangeListener;
import ru.almeto.shopping.list.lib.OnDataObjectRemoveListener;
import ru.almeto.shopping.list.lib.OnShoppingListItemListener;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.data.DataObject;
import ru.almeto.shopping.list.lib.data.DepartmentInShop;
import ru.almeto.shopping.list.lib.data.SListItem;
import ru.almeto.shopping.list.lib.data.SListItemCollection;

public class SListItemsAdapter extends BaseAdapter implements DragSortListView.DropListener,
		DragSortListView.RemoveListener, OnShoppingListItemListener {
	private LayoutInflater inflater;
	private ArrayList<IShoppingListItem> items = new ArrayList<IShoppingListItem>();
	private boolean isEditMode;
	private OnDataObjectRemoveListener remListener;
	private OnDataObjectChangeListener changeListener;

	/**
	 * Per-department layout data keyed by department ID (not the DepartmentInShop ID), cleared and
	 * refilled on every rebuild; a later entry with the same department ID replaces an earlier
	 * one.
	 */
	private Hashtable<Long, ItemData> depHash = new Hashtable<Long, ItemData>();

	/**
	 * Stays null only until the constructor's fillAdapter call resets it to 0.0; addSListItem
	 * unboxes it, so it must be non-null before any row is added.
	 */
	private Double overallPrice = null;

	public SListItemsAdapter(Context ctx, boolean isEditMode) {

		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isEditMode = isEditMode;
		// Rows exist only after this first rebuild; getCount and getView read items directly.
		fillAdapter();
	}

	private boolean isHideItemMode() {
		return ShoppingList.getRemoveActionMode() == ShoppingList.REMOVE_ACTION_HIDE;
	}

	private boolean isEndOfListMode() {
		return ShoppingList.getRemoveActionMode() == ShoppingList.REMOVE_ACTION_LIST_END;
	}

	private boolean isEndOfDepartmentMode() {
		return ShoppingList.getRemoveActionMode() == ShoppingList.REMOVE_ACTION_DEP_END;
	}

	private boolean isDoNothingMode() {
		return ShoppingList.getRemoveActionMode() == ShoppingList.REMOVE_ACTION_NOTHING;
	}

	public void fillAdapter() {
		items.clear();
		depHash.clear();
		// Reset before any row is added, because addSListItem accumulates into this value.
		overallPrice = 0.0;

		List<SListItem> noDepItems = ShoppingList.getStorage().getSListItemCollection().getByDepartmentInShopID(null, SListItemCollection.ALL);
		// Kept apart so department-end mode can append them after the unbought no-department
		// items, and list-end mode after the separator.
		List<SListItem> boughtNoDepItems = new ArrayList<SListItem>();
		for (SListItem slItem : noDepItems) {
			if (slItem.isBought()) {
				boughtNoDepItems.add(slItem);
			}

			// *** Bought items are skipped here unless remove action mode is
			// "Do nothing"
			if (!isDoNothingMode() && slItem.isBought()) {
				continue;
			}

			addSListItem(slItem);
		}
		if (isEndOfDepartmentMode()) {
			for (SListItem slItem : boughtNoDepItems) {
				addSListItem(slItem);
			}
		}

		for (DepartmentInShop dis : ShoppingList.getStorage().getDepartmentInShopCollection()) {
			List<SListItem> sitems;

			if (isEndOfListMode()) {
				// In list-end mode bought items are fetched later, in the second pass, so only
				// unbought ones count toward this department's visibility.
				sitems = ShoppingList.getStorage().getSListItemCollection().getByDepartmentInShopID(dis.getID(), SListItemCollection.NOT_BOUGHT);
			} else {
				sitems = ShoppingList.getStorage().getSListItemCollection().getByDepartmentInShopID(dis.getID(), SListItemCollection.ALL);
			}
			ItemData iData = new ItemData();
			depHash.put(dis.getDepartmentID(), iData);

			// Decides whether the header is shown; in hide mode only unbought items count, so a
			// department with only bought items gets no header.
			int visibleCount = sitems.size();

			if (isHideItemMode()) {
				visibleCount = 0;
				for (SListItem sListItem : sitems) {
					if (!sListItem.isBought()) {
						visibleCount++;
					}
				}
			}

			// *** Add department
			if (visibleCount > 0) {
				if (isDepVisible()) {
					addSListItem(dis);
				}
				// Recorded after the header is added, so this is the index of the department's
				// first item row.
				iData.depPosition = items.size();
				// Add items
				for (SListItem sListItem : sitems) {
					// *** Bought items are skipped here unless remove action
					// mode is "Do nothing"
					if (!isDoNothingMode() && sListItem.isBought()) {
						continue;
					}

					addSListItem(sListItem);
				}
				if (isEndOfDepartmentMode()) {
					// Offset of the first bought item within the department; for example
					// depPosition 5 with three unbought rows added gives 8 - 5 = 3.
					iData.itemBoughtPosition = items.size() - iData.depPosition;
					for (SListItem sListItem : sitems) {
						if (sListItem.isBought()) {
							addSListItem(sListItem);
						}
					}
				}
				iData.depVisibility = true;
			} else {
				iData.depPosition = items.size();
				iData.depVisibility = false;
			}
		}

		if (isEndOfListMode()) {
			// *** Bought items that don't belong to department
			boolean isBoughtExists = false;
			if (boughtNoDepItems.size() > 0) {
				addSListItem(new BoughtSeparator());
				isBoughtExists = true;
			}

			for (SListItem slItem : boughtNoDepItems) {
				addSListItem(slItem);
			}

			List<SListItem> sitems;
			for (DepartmentInShop dis : ShoppingList.getStorage().getDepartmentInShopCollection()) {
				sitems = ShoppingList.getStorage().getSListItemCollection().getByDepartmentInShopID(dis.getID(), SListItemCollection.BOUGHT);
				// Relies on the first pass having stored an entry for every department in the same
				// collection.
				ItemData iData = depHash.get(dis.getDepartmentID());
				if (sitems.size() > 0) {
					// Ensures exactly one separator is added even when no no-department item is
					// bought.
					if (!isBoughtExists) {
						addSListItem(new BoughtSeparator());
						isBoughtExists = true;
					}
					if (isDepVisible()) {
						addSListItem(dis);
					}
					iData.depBoughtPosition = items.size();
					// Add bought items
					for (SListItem sListItem : sitems) {
						addSListItem(sListItem);
					}
					iData.depBoughtVisibility = true;
				} else {
					iData.depBoughtPosition = items.size();
					iData.depBoughtVisibility = false;
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Every row gets the adapter as its listener, so onRemove, onBuy and onChange on a row come
	 * back here and rebuild the list.
	 */
	private void addSListItem(IShoppingListItem item) {
		items.add(item);
		item.setOnRemoveListener(this);
		if (item instanceof SListItem) {
			SListItem lItem = (SListItem) item;
			// Null or non-positive cost adds nothing; a missing or non-positive count is treated
			// as 1 and written back to the item, so cost 2.5 with count 4 adds 10.0, while count
			// null adds 2.5.
			if (lItem.getCost() != null && lItem.getCost() > 0.0) {
				double count = 1;
				if (lItem.getCount() != null && lItem.getCount() > 0.0) {
					count = lItem.getCount();
				} else {
					lItem.setCount(count);
				}
				overallPrice += lItem.getCost() * count;
			}
		}
	}

	public Double getOverallPrice() {
		return overallPrice;
	}

	private boolean isDepVisible() {
		return ShoppingList.getDepViewMode() != ShoppingList.DEP_VIEW_NONE;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getID();
	}

	public void setEditMode(boolean editMode) {
		// Each row view receives this flag in getView, so a refresh redraws all rows in the new
		// mode.
		isEditMode = editMode;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return items.get(position).getView(convertView, inflater, isEditMode);
	}

	@Override
	public void drop(int from, int to) {
	}

	@Override
	public void remove(int which) {
		// Swiping a removable row marks it bought rather than deleting it; the rebuild then places
		// it according to the remove action mode. Non-removable rows such as headers are ignored.
		if (items.get(which).isRemovable()) {
			items.get(which).setBought();
			fillAdapter();
		}
	}

	public void addItem(SListItem item) {
		fillAdapter();
	}

	public void removeItem(SListItem item) {
		// The list is rebuilt before the external listener hears of the removal, so it sees the
		// updated rows.
		fillAdapter();
		if (remListener != null) {
			remListener.onRemove(item.getItemObject());
		}
	}

	@Override
	public void onRemove(IShoppingListItem item) {
		if (item instanceof SListItem) {
			removeItem((SListItem) item);
		}
	}

	@Override
	public void onBuy(IShoppingListItem item) {
		fillAdapter();
	}

	public void setOnRemoveListener(OnDataObjectRemoveListener listener) {
		remListener = listener;
	}

	public void setOnChangeListener(OnDataObjectChangeListener listener) {
		changeListener = listener;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only shopping items are selectable; department headers and bought separators are not.
		return !(items.get(position) instanceof SListItem) ? false : super.isEnabled(position);
	}

	private static class ItemData {
		public long depID;
		public boolean depVisibility;
		public int depPosition;
		public boolean depBoughtVisibility;
		public int depBoughtPosition;
		public int itemBoughtPosition;
	}

	@Override
	public void onChange(IShoppingListItem item) {
		fillAdapter();
		if (changeListener != null && item instanceof SListItem) {
			changeListener.onChange((DataObject) item);
		}
	}
}
