/*
 * Stand-in for the Samsung multi-window SDK, which no registry here serves. This host has no
 * multi-window feature.
 */
package com.samsung.android.sdk.multiwindow;

public class SMultiWindow {
	public boolean isFeatureEnabled(int type) {
		return false;
	}
}
