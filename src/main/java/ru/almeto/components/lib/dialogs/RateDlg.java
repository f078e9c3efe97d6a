/*
 * Asks the user to rate the app with a dialog holding an image, a rate button that opens the store
 * page and a cancel button. The dialog is shown once, when a launch counter kept in shared
 * preferences reaches a given value.
 */
package ru.almeto.components.lib.dialogs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import ru.almeto.components.lib.R;
import ru.almeto.components.lib.Util;

public class RateDlg extends CustomDialog implements View.OnClickListener
{
	public RateDlg(Activity curActivity) 
	{
		super(curActivity, R.layout.rate_dlg);
	}
	
	public RateDlg(Activity curActivity, int layoutID, boolean isCustomStyle) 
	{
		super(curActivity, layoutID, isCustomStyle);
	}
	
	@Override
	protected void onViewCreated(View v)
	{
		super.onViewCreated(v);
		
		// Инициализация компонентов
		ImageView iView = (ImageView)v.findViewById(R.id.iv_Image);
		iView.setImageResource(R.drawable.ic_launcher);
		
		Button bt_Rate = (Button)v.findViewById(R.id.bt_Rate);
		Button bt_Cancel = (Button)v.findViewById(R.id.bt_Cancel);
				
		bt_Rate.setOnClickListener(this);
		bt_Cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// Either button hides the dialog; only the rate button first opens the path stored in
		// c_app_path.
		if (v.getId() == R.id.bt_Rate)
		{
			// Переход в Google Play
			Util.GoToMarketIntent(activity, activity.getString(R.string.c_app_path));
		}
		
		hide();
	}
	
	/**
	 * The counter is written only while count < counter + 10. With counter 5, calls one to four
	 * store 1 to 4, the fifth stores 5 and shows the dialog, and later calls store up to 14. From
	 * then on 15 is never saved, so the stored value stays at 14 and the dialog does not appear
	 * again.
	 */
	public static void CheckAndShowRateDlg(Activity activity, int counter)
	{
		// Проверка счетчика в настройках
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
		int count = sPref.getInt(Util.PREF_RATE_COUNTER, 0);
		count++;

		if ((count - 10) < counter)
		{
			// Инкрементируем счетчик
			SharedPreferences.Editor e = sPref.edit();
			e.putInt(Util.PREF_RATE_COUNTER, count);
			e.commit();
			
			if (count == counter)
			{					
				// Диалог
				RateDlg rDlg = new RateDlg(activity);
				rDlg.show();
			}				
		}
	}
}
