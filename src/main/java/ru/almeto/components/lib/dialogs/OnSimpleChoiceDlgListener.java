/*
 * Callback receiving the index of a choice together with an object of type T.
 */
package ru.almeto.components.lib.dialogs;

public interface OnSimpleChoiceDlgListener<T> {
	public void onChoice(int which, T obj);
}
