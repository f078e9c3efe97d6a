/*
 * Checked exception type with no members of its own.
 */
package ru.almeto.components.lib.xml;

public class InvalidXMLException extends Exception {
}
