/*
 * Base for settings rows: holds the preference key, default value and context, builds the row
 * through the subclass's getView, and routes value changes through an optional OnSettingChanged
 * callback that decides whether they get stored.
 */
package ru.almeto.components.lib.settings;

import android.content.Context;
import android.view.View;

import ru.almeto.components.lib.Util;

public abstract class Setting {

	protected String key;
	protected String defaultValue;
	protected Context context;

	private View curView;

	private OnSettingChanged changedEvent = null;

	public Setting(String key, String defaultValue, Context ctx) {
		this.key = key;
		this.context = ctx;
		this.defaultValue = defaultValue;
	}

	public void setOnSettingChanged(OnSettingChanged sChanged) {
		changedEvent = sChanged;
	}

	public void setEnabled(boolean isEnabled) {
		Util.SetEnabled(curView, isEnabled);
	}

	public View createView(Context ctx) {
		// Keeps the view so that setEnabled acts on the most recently created row.
		curView = getView(ctx);
		return curView;
	}

	protected abstract View getView(Context ctx);

	/**
	 * 
	 * @param newValue
	 * @return Need commit to SharedPreferences or not
	 */
	protected boolean onChanged(Object newValue) {
		// With no callback registered, every change is committed.
		return changedEvent != null ? changedEvent.onSettingChanged(this,
				newValue) : true;
	}

	public String getKey(){
		return key;
	}
}
