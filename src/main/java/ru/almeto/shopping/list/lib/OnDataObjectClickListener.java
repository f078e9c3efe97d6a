/*
 * Dialog click listener that also accepts a value of type T through setParam.
 */
package ru.almeto.shopping.list.lib;

import android.content.DialogInterface;

public interface OnDataObjectClickListener<T> extends DialogInterface.OnClickListener {
	public void setParam(T param);
}
