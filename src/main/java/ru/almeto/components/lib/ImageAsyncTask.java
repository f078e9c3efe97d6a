/*
 * Decodes one ImageData off the main thread, then hands it to the listener from onPostExecute,
 * which AsyncTask runs on the main thread.
 */
package ru.almeto.components.lib;

import android.content.Context;
import android.os.AsyncTask;

public class ImageAsyncTask extends AsyncTask<ImageData, Integer, ImageData> {
	private Context context;

	public ImageAsyncTask(Context context) {
		this.context = context;
	}

	private OnImageLoadedListener listener = null;
	private ImageData data = null;

	public void setListener(OnImageLoadedListener listener) {
		this.listener = listener;
	}

	@Override
	protected ImageData doInBackground(ImageData... params) {
		// Only the first argument is used; it is decoded in place and the same object is returned.
		data = params[0];
		data.decodeImage(context);
		return data;
	}

	@Override
	protected void onPostExecute(ImageData result) {
		if (listener != null && data != null) {
			listener.onImageLoaded(result);
		}
		super.onPostExecute(result);
	}
}
