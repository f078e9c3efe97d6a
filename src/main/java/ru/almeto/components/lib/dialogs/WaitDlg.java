/*
 * Shows a wait layout through CustomDialog and intercepts keys on its view, so keys cannot close
 * it unless it was made cancelable. When cancelable, releasing Back notifies the optional cancel
 * listener and then hides the dialog.
 */
package ru.almeto.components.lib.dialogs;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import ru.almeto.components.lib.OnEventListener;
import ru.almeto.components.lib.R;

public class WaitDlg extends CustomDialog implements View.OnKeyListener {

	private OnEventListener cancelListener = null;
	private boolean isCancelable = false;

	public WaitDlg(Activity curActivity, boolean cancelable) {
		super(curActivity, R.layout.wait_dlg, true);
		isCancelable = cancelable;

	}

	@Override
	protected void onViewCreated(View v) {
		super.onViewCreated(v);

		v.setOnKeyListener(this);
	}

	public void setOnCancelListener(OnEventListener listener) {
		cancelListener = listener;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning true consumes the key; only the release of Back on a cancelable dialog returns
		// false, after hiding.
		boolean result = true;
		if (isCancelable) {
			if (event.getAction() == KeyEvent.ACTION_UP
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				if (cancelListener != null) {
					cancelListener.OnEvent();
				}
				hide();
				result = false;
			}
		}
		return result;
	}

}
