package ru.almeto.components.lib;

public interface OnImageLoadedListener {
	/**
	 * The data holds the decoded image, or none when decoding failed.
	 */
	public void onImageLoaded(ImageData imgData);
}
