/*
 * Shows an inflated layout as a floating, dimmed window added directly to the activity's
 * WindowManager. The constructor inflates the content once and hands it to onViewCreated. On first
 * use, show wraps that content in a frame, lets onBeforeShow adjust the window parameters, adds
 * the window and then calls onAfterShow. hide removes the window and notifies the close listener.
 * The isShown flag, guarded by syncRoot, stops show and hide from adding or removing the window
 * twice, and a released Back key closes the window through onBackPressed.
 */
package ru.almeto.components.lib.dialogs;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import ru.almeto.components.lib.OnEventListener;
import ru.almeto.components.lib.R;

public class CustomDialog implements View.OnKeyListener
{
	protected Activity activity;
	private boolean isShown = false;
	/**
	 * dlg is the wrapper that is actually added to the window manager; it is built on the first
	 * show and reused afterwards. dlgView is the inflated content placed inside it.
	 */
	private View dlg, dlgView;
	private int lID = -1;
	private OnEventListener onCloseListener;
	private Object syncRoot = new Object();
	/**
	 * When true, the content goes into a bare FrameLayout instead of the library's custom_dlg
	 * frame.
	 */
	private boolean customStyle;
	
	public CustomDialog(Activity curActivity, int layoutID) 
	{
		this(curActivity, layoutID, false);
	}
	
	/**
	 * 
	 * @param curActivity
	 * @param layoutID
	 * @param isCustomStyle - использовать ли кастомный стиль в диалоге
	 */
	public CustomDialog(Activity curActivity, int layoutID, boolean isCustomStyle) 
	{
		activity = curActivity;  
		customStyle = isCustomStyle;
		LayoutInflater inflater = (LayoutInflater) curActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 			 
		lID = layoutID;
		dlgView = inflater.inflate(layoutID, null);
		// onViewCreated runs inside this constructor, so a subclass override sees any of its own
		// fields that are assigned after super(...) returns as still unassigned.
		onViewCreated(dlgView);
	}
	
	public void setOnCloseListener(OnEventListener listener)
	{
		onCloseListener = listener;
	}
	
	// Инициализация компонетов
	protected void onViewCreated(View v) 
	{}
	
	// Вызывается перед показом диалога
	protected void onBeforeShow(WindowManager.LayoutParams paramsOfWindow) 
	{}

	// Вызывается после показа диалога
	protected void onAfterShow()
	{}
	
	// Показать диалог
	public void show()
	{		    
		synchronized (syncRoot)
		{
		    if (!isShown)
		    {
		    	// The wrapper is built only once, because dlgView can be added to a parent just
		    	// once; later shows reuse the same wrapper.
		    	if (dlg == null)
		    	{	
		    		FrameLayout fLayout;
		    		
		    		if (!customStyle)
		    		{
		    			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);		    
		    			dlg = inflater.inflate(R.layout.custom_dlg, null);
		    			fLayout = (FrameLayout)dlg.findViewById(R.id.cd_fl_Dialog);
		    		}
		    		else 
		    		{
		    			fLayout = new FrameLayout(activity);
		    			dlg = fLayout;
		    		}
		    		
		    		fLayout.setMeasureAllChildren(true);
		    		fLayout.addView(dlgView);
		    	}
		    			    				    			  
		    	WindowManager wm = activity.getWindowManager();
		    		    	        			  
			    WindowManager.LayoutParams dlgParams = new WindowManager.LayoutParams();
			    dlgParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			    dlgParams.dimAmount = 0.7f;			    
			    dlgParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			    dlgParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			    dlgParams.format = PixelFormat.TRANSLUCENT;		    		    			    
			    dlgParams.gravity = Gravity.CENTER;
			    
			    // Вызов хандлера
			    this.onBeforeShow(dlgParams);
			    	        	    	        	    	        	
			    // The window is added only while the activity is not finishing. Otherwise isShown
			    // stays false and onAfterShow is not called, so a later show tries again.
			    if (!activity.isFinishing())
			    {
			    	dlg.setOnKeyListener(this);
			    	
			        wm.addView(dlg, dlgParams);
			        
			        // Перевод фокуса в диалог
			        dlg.setFocusableInTouchMode(true);			                	           			    	
				        			        			    
				    isShown = true;
				    
				    // Вызов хандлера
				    onAfterShow();
			    }		    	   		    
		    }
		}		    	   		
	}
	
	// Скрыть диалог
	public void hide()
	{				
		synchronized (syncRoot)
		{
		    if (isShown)
		    {
		    	if (dlg != null)
		    	{
		    		WindowManager wm = (WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE);
			    		    		    		  			        				    
				    // removeViewImmediate detaches the window synchronously, so the close listener
				    // runs after the window is already gone.
				    wm.removeViewImmediate(dlg);
				    
				    isShown = false;
				    
				    // Вызов хандлера
				    if (onCloseListener != null)
				    	onCloseListener.OnEvent();	    
		    	}
		    }
		}		    
	}
	
	// Диалог отображается
	public boolean isDlgShown()
	{
		return isShown;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		// Every key except a released Back is reported as handled and goes no further. A released
		// Back returns false after onBackPressed has run.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			// Обработчик
			onBackPressed();
			result = false;
		}
		return result;
	}
	
	// При нажатии на клавишу "Назад"
	protected void onBackPressed()
	{
		this.hide();
	}
}
