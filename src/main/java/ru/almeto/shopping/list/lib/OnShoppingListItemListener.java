/*
 * Callback with three notifications, each for one IShoppingListItem: remove, buy and change.
 */
package ru.almeto.shopping.list.lib;

public interface OnShoppingListItemListener {
	public void onRemove(IShoppingListItem itm);
	public void onBuy(IShoppingListItem itm);
	public void onChange(IShoppingListItem itm);
}
