/*
 * Stand-in for the Google Mobile Ads banner size, which no registry here serves.
 */
package com.google.android.gms.ads;

public final class AdSize {
	/** A full-width banner, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	int getHeight() {
		return height;
	}
}
