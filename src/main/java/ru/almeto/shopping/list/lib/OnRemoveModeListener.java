/*
 * Callback with no arguments and no result, invoked through onRemoveMode.
 */
package ru.almeto.shopping.list.lib;

public interface OnRemoveModeListener {
	public void onRemoveMode();
}
