package ru.almeto.shopping.list.lib.fragments;

import ru.almeto.shopping.list.lib.ObjectNotFoundException;

/**
 * A screen of one data object, chosen by its id.
 */
public abstract class SHFragment<T> extends BackFragment {

	private long objectId = -1;
	private T object;

	protected abstract T loadObject();

	/**
	 * Loads the object with this id; a screen already shown is bound to it anew.
	 */
	public void setObjectId(long id) throws ObjectNotFoundException {
		objectId = id;
		T obj = loadObject();
		if (obj == null) {
			throw new ObjectNotFoundException();
		}
		setObject(obj);
		reload();
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObject(T obj) {
		object = obj;
	}

	public T getObject() {
		return object;
	}
}
