/*
 * Callback receiving one boxed Long id, so the value can be null.
 */
package ru.almeto.shopping.list.lib;

public interface OnIDListener {
	public void onIDResult(Long id);
}
