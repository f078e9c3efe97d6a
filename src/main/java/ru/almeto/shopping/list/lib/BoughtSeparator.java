/*
 * A fixed, non-removable row in the shopping list that shows the "bought" separator label in place
 * of an item, using the department row layout with its image hidden.
 */
package ru.almeto.shopping.list.lib;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BoughtSeparator implements IShoppingListItem {

	@Override
	public void setOnRemoveListener(OnShoppingListItemListener listener) {
		//not removable
	}

	@Override
	public View getView(View convertView, LayoutInflater inflater, boolean isEditMode) {
		View itemView = inflater.inflate(R.layout.slist_department_item, null);
		TextView tv=(TextView)itemView.findViewById(R.id.sdi_tv_Name);
		ImageView iv=(ImageView)itemView.findViewById(R.id.sdi_iv_Image);
		iv.setVisibility(View.GONE);
		tv.setTypeface(ShoppingList.getCurrentFont());
		tv.setTextSize(ShoppingList.getCurrentFontSize()+0.2f*ShoppingList.getCurrentFontSize());
		tv.setText(R.string.ld_bought_separator);
		return itemView;
	}

	@Override
	public boolean isRemovable() {
		return false;
	}

	@Override
	public long getID() {
		// Always 0, because the separator stands for no stored record.
		return 0l;
	}

	@Override
	public void setBought() {
	}

}
