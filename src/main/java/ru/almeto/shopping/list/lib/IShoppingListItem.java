package ru.almeto.shopping.list.lib;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A row of the shopping list that builds its own view in normal or edit mode, reports whether it
 * can be removed, exposes an id, and can be marked as bought.
 */
public interface IShoppingListItem {
	View getView(View convertView, LayoutInflater inflater, boolean isEditMode);
	void setOnRemoveListener(OnShoppingListItemListener listener);
	boolean isRemovable();
	long getID();
	void setBought();
}
