/*
 * Keeps one horizontal ProgressDialog at a time in the static activeHelper and lets other threads
 * update it. show dismisses any previous dialog and opens a new one at once. postMax, postProgress
 * and hide forward to the current helper, which posts each change to the Handler created along
 * with that dialog.
 */
package ru.almeto.components.lib.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class ProgressHelper 
{
	private static ProgressHelper activeHelper;
	private Context context;
	private ProgressDialog pDlg;
	/**
	 * A Handler built with no arguments binds to the looper of the thread running the constructor,
	 * so posted updates run on the thread that called show.
	 */
	private Handler uiThreadHelper = new Handler();
	private int curProgress = 0;
	private String msg;
	
	private ProgressHelper(Context ctx, boolean cancelable, int max, String msg)
	{
		context = ctx;
		pDlg = new ProgressDialog(ctx);
		pDlg.setCancelable(cancelable);
		pDlg.setMax(max);		
		this.msg = msg;
		pDlg.setMessage(msg);			    
		pDlg.setProgress(curProgress);
		pDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDlg.show();
	}
	
	private void postMaxAct(final int max)
	{
    	uiThreadHelper.post(new Runnable() 
	  	{
	  		@Override
	  		public void run() 
	  		{
	  			pDlg.setMax(max);	  			
	  		}				  	
	  	});
	}
	
	private void postProgressAct(final int progress)
	{
    	uiThreadHelper.post(new Runnable() 
	  	{
	  		@Override
	  		public void run() 
	  		{
	  			pDlg.setProgress(progress);	  			
	  		}				  	
	  	});
	}
	
	private void hideDlg()
	{
		uiThreadHelper.post(new Runnable() 
	  	{
	  		@Override
	  		public void run() 
	  		{	  			
	  			pDlg.dismiss();
	  		}				  	
	  	});
	}
	
	public static void show(Context ctx, boolean cancelable, int msgId)
	{
		show(ctx, cancelable, 100, msgId);
	}
		
	public static void show(Context ctx, boolean cancelable, int max, int msgId)
	{
		show(ctx, cancelable, max, ctx.getString(msgId));
	}
	
	public static void show(Context ctx, boolean cancelable, int max, String msg)
	{
		if (activeHelper != null)
			activeHelper.hideDlg();
		
		activeHelper = new ProgressHelper(ctx, cancelable, max, msg);
	}
	
	/**
	 * These static calls throw NullPointerException if made before the first show, because
	 * activeHelper is still null. hide leaves activeHelper set, so later posts still reach the
	 * dismissed dialog.
	 */
	public static void postMax(int max)
	{
		activeHelper.postMaxAct(max);
	}
	
	public static void postProgress(int progress)
	{
		activeHelper.postProgressAct(progress);
	}
	
	public static void hide()
	{
		activeHelper.hideDlg();
	}
}
