/*
 * Dialog content view that reports the user's choice to registered OnDialogResultListener objects.
 * ok() first runs the onSave() hook and then calls onOK() on each listener, while cancel() runs
 * the onCancel() hook and then calls onCancel() on each listener.
 */
package ru.almeto.components.lib.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import ru.almeto.components.lib.OnDialogResultListener;

/**
 * 
 * Entities, that can be shown in dialogs
 * 
 *
 */
public abstract class ARFrameDialogView extends ARFrameView {
	
	/**
	 * Package-visible list that ok() and cancel() walk by index in insertion order, so a listener
	 * added twice is notified twice.
	 */
	ArrayList<OnDialogResultListener> listeners = new ArrayList<OnDialogResultListener>();
	
	protected ARFrameDialogView(Context context) {
		super(context);
	}
	
	protected ARFrameDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected ARFrameDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	protected void onSave()
	{
		
	}
	
	@SuppressWarnings("unused")
	protected void onCancel()
	{
		
	}
	
	public void ok()
	{
		onSave();
		for(int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).onOK();
		}
	}
	
	public void cancel()
	{
		onCancel();
		for(int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).onCancel();
		}
	}
}
