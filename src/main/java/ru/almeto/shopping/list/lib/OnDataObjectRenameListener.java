/*
 * Callback given a name string together with one DataObject of type T.
 */
package ru.almeto.shopping.list.lib;

import ru.almeto.shopping.list.lib.data.DataObject;

public interface OnDataObjectRenameListener<T extends DataObject> {
	public void onRename(String name, T obj);
}
