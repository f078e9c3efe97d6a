/*
 * Interface for views that can be initialized and given attributes from an AttributeSet.
 */
package ru.almeto.components.lib.views;

import android.util.AttributeSet;

public interface IView {
	public void initialize();

	public void setAttributes(AttributeSet attr);
}
