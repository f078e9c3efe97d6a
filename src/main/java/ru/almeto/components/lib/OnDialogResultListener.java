/*
 * Callback interface with one method for OK and one for cancel.
 */
package ru.almeto.components.lib;

public interface OnDialogResultListener {
	public void onOK();

	public void onCancel();
}
