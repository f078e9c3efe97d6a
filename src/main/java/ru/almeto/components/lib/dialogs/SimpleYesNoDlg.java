/*
 * Builds a message dialog with up to three buttons and reports the pressed one to a listener as
 * YES, NO or NEUTRAL, together with a caller object stored by show. Every constructor funnels into
 * the string-based one, which adds a button only when its text is non-null.
 */
package ru.almeto.components.lib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SimpleYesNoDlg<T> implements DialogInterface.OnClickListener {

	/**
	 * Codes handed to the listener; they are separate from the DialogInterface button constants.
	 */
	public static final int YES = 1;
	public static final int NO = 2;
	public static final int NEUTRAL = 3;

	private OnSimpleYesNoDlgListener<T> listener;
	private T obj;
	private AlertDialog dlg;

	public SimpleYesNoDlg(Context ctx, int titleResID, int msgID) {
		this(ctx, titleResID, ctx.getString(msgID));
	}

	public SimpleYesNoDlg(Context ctx, int titleResID, String msg) {
		// Passes null as the neutral text, so this form has only Yes and No.
		this(ctx, titleResID, msg, ctx.getString(android.R.string.yes), null,
				ctx.getString(android.R.string.no));
	}

	public SimpleYesNoDlg(Context ctx, int titleResID, int msgID,
			int positiveBtnTextId, int neutralBtnTextId, int negativeBtnTextId) {
		this(ctx, titleResID, ctx.getString(msgID), ctx
				.getString(positiveBtnTextId), ctx.getString(neutralBtnTextId),
				ctx.getString(negativeBtnTextId));
	}

	public SimpleYesNoDlg(Context ctx, int titleResID, String msg,
			String positiveBtnText, String neutralBtnText,
			String negativeBtnText) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(ctx);
		aBuilder.setTitle(titleResID);
		aBuilder.setMessage(msg);

		if (positiveBtnText != null)
			aBuilder.setPositiveButton(positiveBtnText, this);
		if (negativeBtnText != null)
			aBuilder.setNegativeButton(negativeBtnText, this);
		if (neutralBtnText != null)
			aBuilder.setNeutralButton(neutralBtnText, this);
		dlg = aBuilder.create();
	}

	public void show(OnSimpleYesNoDlgListener<T> listener, T obj) {
		if (dlg != null) {
			this.listener = listener;
			this.obj = obj;
			dlg.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Maps platform button constants to this class's codes; with no listener set, a click only
		// closes the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (listener != null)
				listener.onClick(YES, obj);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			if (listener != null)
				listener.onClick(NO, obj);
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			if (listener != null)
				listener.onClick(NEUTRAL, obj);
		}

	}

}
