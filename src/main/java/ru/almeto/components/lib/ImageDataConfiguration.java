/*
 * Holds one crop mode for image processing; the constructor stores any int as given, without
 * checking it against the three STATE constants.
 */
package ru.almeto.components.lib;

// Настройки обработки изображения (режим обрезки).
public class ImageDataConfiguration {
	public static final int STATE_NO_CROP = 0;
	public static final int STATE_CROP_CIRCLE = 1;
	public static final int STATE_CROP_SQUARE = 2;

	private int cropState;

	public ImageDataConfiguration(int crop) {
		cropState = crop;
	}

	public int getCropState() {
		return cropState;
	}
}
