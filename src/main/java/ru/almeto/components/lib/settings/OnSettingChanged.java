package ru.almeto.components.lib.settings;

public interface OnSettingChanged {
	/**
	 * Returns false to keep the old value.
	 */
	public boolean onSettingChanged(Setting setting, Object newValue);
}
