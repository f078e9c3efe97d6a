/*
 * Shows a titled list of settings in a CustomDialog with a single OK button that closes it. The
 * views are looked up once in onViewCreated, while the title and the settings are applied in
 * onBeforeShow. Each show therefore rebuilds the rows from the current contents of the list and
 * sizes the window to the screen.
 */
package ru.almeto.components.lib.dialogs;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import ru.almeto.components.lib.R;
import ru.almeto.components.lib.settings.Setting;
import ru.almeto.components.lib.views.SettingsView;

/**
 * Диалог для отображения экрана настроек приложения с одной кнопкой "OK"  
 */
public class SettingsDlg extends CustomDialog implements View.OnClickListener 
{
	private SettingsView sv_Settings;
	private TextView tv_Title;
	private List<Setting> settings;
	private String title;
			
	public SettingsDlg(Activity cActivity, List<Setting> settings) 
	{
		// The title defaults to the s_title string resource.
		this(cActivity, cActivity.getResources().getString(R.string.s_title), settings);
	}
		
	public SettingsDlg(Activity cActivity, String title, List<Setting> settings) 
	{
		super(cActivity, R.layout.settings_form);				
		this.settings = settings;
		this.title = title;
	}
		
	@Override
	protected void onViewCreated(View v) 
	{
		super.onViewCreated(v);
			
		// Инициализация компонентов
		sv_Settings = (SettingsView) v.findViewById(R.id.sf_sv_Settings);
				
		Button bt_OK = (Button) v.findViewById(R.id.sf_bt_OK);
		tv_Title = (TextView) v.findViewById(R.id.sf_tv_Title);
			
		bt_OK.setOnClickListener(this);
	}
		
	@Override
	protected void onBeforeShow(WindowManager.LayoutParams dlgParams) 
	{
		super.onBeforeShow(dlgParams);
			
		tv_Title.setText(title);
		// Добавление настроек
		// The view is kept between shows, so the rows of the last show are removed first.
		sv_Settings.removeAllViews();
		for (Setting setting : settings)
		{
			sv_Settings.addSetting(setting);
		}
			
		// Установка размера диалога
		WindowManager wm = (WindowManager)activity.getSystemService(Activity.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		
		int width, height; 
		
		width = (int) (d.getWidth() * 0.85);
		height = (int) (d.getHeight() * 0.85);		
		// The width is 85% of the shorter screen side, so it is the same in either orientation: on
		// a 1080x1920 screen both orientations give 918 pixels. The height follows the content.
		width = height < width ? height : width;
		
		dlgParams.width = width;
		dlgParams.height = WindowManager.LayoutParams.WRAP_CONTENT;		
	}

	@Override
	public void onClick(View v) 
	{
		// OK
		hide();
	}
}
