/*
 * LinearLayout that holds settings items. Each Setting builds its own view from the stored
 * context, gets layout parameters and padding, and is added both as a child and to the settings
 * list. addAboutCategory appends a fixed group of items through that same path.
 */
package ru.almeto.components.lib.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ru.almeto.components.lib.R;
import ru.almeto.components.lib.settings.AboutSetting;
import ru.almeto.components.lib.settings.MyOtherAppsSetting;
import ru.almeto.components.lib.settings.RateSetting;
import ru.almeto.components.lib.settings.Setting;
import ru.almeto.components.lib.settings.SettingCategory;
import ru.almeto.components.lib.settings.TranscommuSetting;

public class SettingsView extends LinearLayout {
	// field to store settings list
	private ArrayList<Setting> settings = new ArrayList<Setting>();

	// context used to create the settings views
	private Context appContext;

	// ---Constructor ---
	public SettingsView(Context context) {
		super(context);
		appContext = context;
	}

	public SettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		appContext = context;
	}

	@SuppressLint("NewApi")
	public SettingsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		appContext = context;
	}

	// ---PUBLIC METHODS---
	// method to add settings
	public void addSetting(Setting setting) {
		View view = setting.createView(appContext);
		// Layout params the view already has are kept; otherwise it fills the width and wraps its
		// height.
		LayoutParams lParams = (LayoutParams) view.getLayoutParams();
		if (lParams == null) {
			lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		view.setLayoutParams(lParams);
		// Padding is in pixels and replaces all four sides, so any horizontal padding the view had
		// becomes zero.
		view.setPadding(0, 10, 0, 10);

		addView(view);
		// The list keeps the same order as the child views.
		settings.add(setting);
	}

	// ---ADD STANDARD CATEGORIES---
	// add "About" category
	public void addAboutCategory(String transcommuKey, int appIconId, boolean isShort) {
		// add "About category" item
		SettingCategory sCat = new SettingCategory(appContext, R.string.s_about_category);
		// Adds five items in a fixed order: a category header, then the about, rate and other-apps
		// items, and finally the item built from transcommuKey; each item except the header is
		// given isShort.
		addSetting(sCat);

		// add AboutSetting item
		AboutSetting asSetting = new AboutSetting(appContext, isShort);
		// appIconId goes only to the about item.
		asSetting.setIcon(appIconId);
		addSetting(asSetting);

		// add RateSetting item
		RateSetting rSetting = new RateSetting(appContext, isShort);
		addSetting(rSetting);

		// add MyOtherAppsSetting item
		MyOtherAppsSetting moaSetting = new MyOtherAppsSetting(appContext, isShort);
		addSetting(moaSetting);

		// add TranscommuSetting item
		TranscommuSetting tsSetting = new TranscommuSetting(transcommuKey, appContext, isShort);
		addSetting(tsSetting);
	} 
}
