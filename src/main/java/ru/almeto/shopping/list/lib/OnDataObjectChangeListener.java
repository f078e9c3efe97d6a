/*
 * Callback told of one changed DataObject of type T, returning nothing.
 */
package ru.almeto.shopping.list.lib;

import ru.almeto.shopping.list.lib.data.DataObject;

public interface OnDataObjectChangeListener<T extends DataObject> {
	public void onChange(T obj);
}
