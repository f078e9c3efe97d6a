/*
 * Base FrameLayout that inflates a layout chosen by the subclass into itself while it is being
 * constructed, and turns life-cycle events into overridable no-op hooks. Each constructor stores
 * the context and calls initialize(), which inflates getLayoutId() and then calls onBindViews()
 * and onInitialize(). onAttributes() runs after that, and only when an AttributeSet was passed.
 * Because these hooks run inside the superclass constructor, they execute before the subclass's
 * own field initializers.
 */
package ru.almeto.components.lib.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Entities with special life-cycle methods
 * 
 *
 */
public abstract class ARFrameView extends FrameLayout implements IView {
	
	public ARFrameView(Context context) {
		super(context);
		initializeView(context, null);
	}
	
	public ARFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context, attrs);
    }

    public ARFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context, attrs);
    }
    
    /**
     * The context field is assigned before initialize() because initialize() inflates through it.
     */
    private void initializeView(Context context, AttributeSet attrs) {
    	this.context = context;
		initialize();
		if (attrs != null) {
			setAttributes(attrs);
		}		
	}
    
	protected Context context;
	
	/**
	 * Called during construction, so the result must not depend on subclass instance fields.
	 */
	protected abstract int getLayoutId();
	
	@Override
	public void initialize() {
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		onBindViews();
		onInitialize();
	}
	
	@Override
	public void setAttributes(AttributeSet attr) {
		onAttributes(attr);
	}
	
	protected void onBindViews(){}
	protected void onAttributes(@SuppressWarnings("unused") AttributeSet attr){}
	protected void onInitialize(){}
	
	/**
	 * Public entry points such as this one forward unchanged to protected on... hooks, so
	 * subclasses override only the hook.
	 */
	public void refresh() {
		onRefresh();
	}
	
	protected void onRefresh() {}
	
	public void passActivityOnResult(int requestCode, int resultCode, Intent data) {
		onActivityOnResult(requestCode, resultCode, data);		
	}
	
	protected void onActivityOnResult(@SuppressWarnings("unused") int requestCode, @SuppressWarnings("unused") int resultCode, @SuppressWarnings("unused") Intent data)
	{
		
	}
	
	public void restoreInstanceState(Bundle savedInstanceState)
	{
		onRestoreInstanceState(savedInstanceState);
	}
	
	protected void onRestoreInstanceState(@SuppressWarnings("unused") Bundle savedInstanceState)
	{
		
	}
	
	public void saveInstanceState(Bundle outState)
	{
		onSaveInstanceState(outState);
	}
	
	protected void onSaveInstanceState(@SuppressWarnings("unused") Bundle outState)
	{
		
	}
	
	/**
	 * The default returns null, meaning there is no back view.
	 */
	public ARFrameView getBackView()
	{
		return null;
	}
}
