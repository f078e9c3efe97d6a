/*
 * Wraps a platform date picker dialog seeded from a Calendar, and when the user confirms a date it
 * passes that date as a new Calendar to a listener, together with a caller-supplied object. The
 * listener and object are stored by show, so show must come before the date-set callback can reach
 * anyone.
 */
package ru.almeto.components.lib.dialogs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

public class SimpleDatePickerDlg<T> implements DatePickerDialog.OnDateSetListener {

	private OnSimpleDatePickerDlgListener<T> listener;
	private T obj;
	private AlertDialog dlg;

	public SimpleDatePickerDlg(Context ctx, int titleResId, Calendar date) {
		dlg = new DatePickerDialog(ctx, this, date.get(Calendar.YEAR),
				date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

		dlg.setTitle(titleResId);
	}

	public void show(OnSimpleDatePickerDlgListener<T> listener, T obj) {
		this.listener = listener;
		this.obj = obj;

		if (dlg != null) {
			dlg.show();
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (listener != null) {
			// Starts from the current instant, so only year, month and day come from the picker
			// and the time-of-day fields keep the current time; the month is zero-based in both
			// Calendar and DatePicker.
			Calendar date = Calendar.getInstance();
			date.set(Calendar.YEAR, year);
			date.set(Calendar.MONTH, monthOfYear);
			date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			listener.onDateSet(date, obj);
		}
	}

}
