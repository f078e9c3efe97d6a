/*
 * Callback taking an image path and its Bitmap; ImageManager treats a null Bitmap as a failed
 * load.
 */
package ru.almeto.shopping.list.lib;

import android.graphics.Bitmap;

public interface OnImageLoadedListener {
	public void onImageLoaded(String imgPath, Bitmap image);
}
