/*
 * Callback told of one added IShoppingListItem, returning nothing to the caller.
 */
package ru.almeto.shopping.list.lib;

public interface OnShoppinItemAddListener {
	public void onAdd(IShoppingListItem obj);
}
