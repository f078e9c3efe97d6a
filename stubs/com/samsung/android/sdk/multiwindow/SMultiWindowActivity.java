/*
 * Stand-in for the Samsung multi-window SDK's activity helper, which no registry here serves.
 * On this host an activity is never in a multi-window, and it fills the whole window.
 */
package com.samsung.android.sdk.multiwindow;

import android.app.Activity;
import android.graphics.Rect;

public class SMultiWindowActivity {
	private final Activity activity;

	public SMultiWindowActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isMultiWindow() {
		return false;
	}

	public Rect getRectInfo() {
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		return r;
	}
}
