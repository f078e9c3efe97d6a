/*
 * Builds a one-field text input dialog from a layout, with OK and an optional Cancel, and reports
 * the typed text to a listener along with a caller object when OK is pressed. show records the
 * listener and object used by the click callback, so each later show replaces both for the same
 * dialog.
 */
package ru.almeto.components.lib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import ru.almeto.components.lib.R;

public class SimpleEditDlg<T> implements DialogInterface.OnClickListener {

	private OnSimpleEditDlgListener<T> listener;
	private T obj;
	private AlertDialog dlg;
	private EditText et_Text;

	/**
	 * Defaults to plain text input with a Cancel button.
	 */
	public SimpleEditDlg(Context ctx, int titleResID, int hintResID) {
		this(ctx, titleResID, hintResID, EditorInfo.TYPE_CLASS_TEXT);
	}

	public SimpleEditDlg(Context ctx, int titleResID, int hintResID,
			int inputType) {
		this(ctx, titleResID, hintResID, inputType, true);
	}

	public SimpleEditDlg(Context ctx, int titleResID, int hintResID,
			int inputType, boolean negativeButton) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(ctx);
		aBuilder.setTitle(titleResID);

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.simple_edit_form, null);
		et_Text = (EditText) v.findViewById(R.id.csef_et_Text);
		et_Text.setHint(hintResID);
		et_Text.setInputType(inputType);
		aBuilder.setView(v);
		aBuilder.setPositiveButton(android.R.string.ok, this);
		// Cancel gets a null listener, so it only dismisses the dialog and never reaches onClick.
		if (negativeButton)
			aBuilder.setNegativeButton(android.R.string.cancel, null);
		dlg = aBuilder.create();
	}

	public void show(OnSimpleEditDlgListener<T> listener, T obj) {
		if (dlg != null) {
			this.listener = listener;
			this.obj = obj;
			dlg.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the OK button is wired to this listener; the text is sent as typed, an empty string
		// included.
		if (which == DialogInterface.BUTTON_POSITIVE && listener != null
				&& et_Text != null) {
			listener.onEdit(et_Text.getText().toString(), obj);
		}

	}

}
