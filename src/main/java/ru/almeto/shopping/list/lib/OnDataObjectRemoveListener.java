/*
 * Callback told of one removed DataObject of type T, returning nothing.
 */
package ru.almeto.shopping.list.lib;

import ru.almeto.shopping.list.lib.data.DataObject;

public interface OnDataObjectRemoveListener<T extends DataObject> {
	public void onRemove(T obj);
}
