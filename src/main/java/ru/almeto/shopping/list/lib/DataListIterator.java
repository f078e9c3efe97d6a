/*
 * A list iterator that can also be moved back to its starting position with resetPos.
 */
package ru.almeto.shopping.list.lib;

import java.util.ListIterator;

public interface DataListIterator<T> extends ListIterator<T>{
	void resetPos();
}
