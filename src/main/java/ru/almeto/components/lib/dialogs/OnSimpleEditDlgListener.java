/*
 * Callback receiving the edited value as a string and an object of type T.
 */
package ru.almeto.components.lib.dialogs;

public interface OnSimpleEditDlgListener<T> {
	public void onEdit(String newValue, T obj);
}
