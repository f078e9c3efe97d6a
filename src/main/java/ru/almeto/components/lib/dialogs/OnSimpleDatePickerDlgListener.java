/*
 * Callback receiving the set date as a Calendar and an object of type T.
 */
package ru.almeto.components.lib.dialogs;

import java.util.Calendar;

public interface OnSimpleDatePickerDlgListener<T> {
	public void onDateSet(Calendar date, T obj);
}
