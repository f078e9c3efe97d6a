/*
 * Checked exception with no members, so callers must catch or declare it.
 */
package ru.almeto.shopping.list.lib;

public class ObjectNotFoundException extends Exception {
}
