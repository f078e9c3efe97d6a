package ru.almeto.components.lib.dialogs;

public interface OnSimpleYesNoDlgListener<T> {
	/**
	 * res is SimpleYesNoDlg.YES, NO or NEUTRAL.
	 */
	public void onClick(int res, T obj);
}
