/*
 * Callback asked about one DataObject of type T, answering with a boolean.
 */
package ru.almeto.shopping.list.lib;

import ru.almeto.shopping.list.lib.data.DataObject;

public interface OnCheckRemoveListener<T extends DataObject> {
	public boolean onCheckForRemove(T obj);
}
