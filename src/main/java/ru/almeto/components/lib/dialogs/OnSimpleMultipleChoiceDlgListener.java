package ru.almeto.components.lib.dialogs;

import java.util.ArrayList;

public interface OnSimpleMultipleChoiceDlgListener<T, K> {
	/**
	 * selected holds the chosen objects, allObjects all of them.
	 */
	public void onMultiChoice(ArrayList<K> selected, K[] allObjects, T obj);
}
