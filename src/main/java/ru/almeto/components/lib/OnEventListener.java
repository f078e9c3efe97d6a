/*
 * Callback interface whose single method OnEvent takes no arguments and returns nothing.
 */
package ru.almeto.components.lib;

public interface OnEventListener {
	public void OnEvent();
}
