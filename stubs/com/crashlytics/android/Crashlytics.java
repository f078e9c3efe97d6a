/*
 * Stand-in for the Crashlytics crash reporting kit, which no registry here serves.
 * It sends nothing anywhere: logs and exceptions go to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
	private static final String TAG = "Crashlytics";

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logException(Throwable t) {
		Log.w(TAG, "Logged exception", t);
	}
}
