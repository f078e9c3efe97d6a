/*
 * Callback told of one added DataObject of type T, returning nothing.
 */
package ru.almeto.shopping.list.lib;

import ru.almeto.shopping.list.lib.data.DataObject;

public interface OnDataObjectAddListener<T extends DataObject> {
	public void onAdd(T obj);
}
