/*
 * Decodes the image file at the given path on a background thread, scaled for Image.REQ_SIZE in
 * both width and height, and hands the bitmap together with that path to a listener on the UI
 * thread.
 */
package ru.almeto.shopping.list.lib;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import ru.almeto.shopping.list.lib.data.Image;

public class ImageAsyncTask extends AsyncTask<String, Integer, Bitmap>{
	private String path=null;
	private OnImageLoadedListener listener=null;
	
	public void setListener(OnImageLoadedListener listener){
		this.listener=listener;
	}
	@Override
	protected Bitmap doInBackground(String... params) {
		// The path is stored here so onPostExecute can report which file the bitmap came from.
		path=params[0];
		return ImageManager.decodeImage(params[0],Image.REQ_SIZE,Image.REQ_SIZE);
	}
		
	@Override
	protected void onPostExecute(Bitmap result) {
		// Without a listener set before the task finishes, the decoded bitmap is not delivered to
		// anyone.
		if(listener!=null && path!=null){
			listener.onImageLoaded(path, result);
		}
		super.onPostExecute(result);
	}
}
