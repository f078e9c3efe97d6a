/*
 * Stand-in for the Fabric SDK entry point, which no registry here serves. It starts nothing:
 * it only notes in the Android log which kits the app asked for.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
	public static Fabric with(Context context, Kit... kits) {
		for (Kit kit : kits) {
			Log.i("Fabric", "Kit " + kit.getClass().getSimpleName() + " (stand-in, nothing is sent)");
		}
		return new Fabric();
	}
}
