package ru.almeto.shopping.list.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * Loads images by file path in background tasks, at most one task per path. Views waiting on a
 * path are kept in imgViews, and each view's current path is kept in loadPaths. Decoded bitmaps
 * are kept in cache by path.
 */
public class ImageManager implements OnImageLoadedListener {

	Hashtable<String, List<ImageView>> imgViews =  new Hashtable<String, List<ImageView>>();
	Hashtable<ImageView, String> loadPaths = new Hashtable<ImageView, String>();
	Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();
  
	public void loadImage(String path, ImageView iView) {
		if (iView == null) return;
		
		Bitmap cBtm = cache.get(path);
		if (cBtm != null) {
			fillImage(cBtm, iView);
			// The view leaves a path it still waits for, so that result does not replace this
			// image.
			String oldPath = loadPaths.remove(iView);
			if (oldPath != null) {
				imgViews.get(oldPath).remove(iView);
			}
		} else {
			//first set to wait pict
	    iView.setImageResource(R.drawable.wait);
	    
	    // A view can wait on only one path. If the path is the same, a load is already running.
	    // Otherwise the view leaves the old path's list, so the older result will not overwrite
	    // it.
	    String oldPath = loadPaths.get(iView);
	    if (oldPath != null) {
	    	//if the same path for iView then we are working
	    	if (oldPath.equals(path)) return;
	    	//current iView replace to new path then
	    	//we stop working for previous "oldPath"
	    	List<ImageView> oldViews = imgViews.get(oldPath); 
	    	oldViews.remove(iView);
	    	if (oldViews.size() == 0) imgViews.remove(oldPath);
	    }
						
  		boolean isTaskExist = true;
	    List<ImageView> iViews = imgViews.get(path);
	    
			if (iViews == null) {
		  		isTaskExist = false;
	    	iViews = new ArrayList<ImageView>();
	    	imgViews.put(path, iViews);
			}
	    iViews.add(iView);
	    loadPaths.put(iView, path);
	    
	    // Only the first view to ask for a path starts a task. Later views just join that path's
	    // list.
	    if (!isTaskExist) {
	    	ImageAsyncTask iaTask = new ImageAsyncTask();
	    	iaTask.setListener(this);	    
	    	iaTask.execute(path);
	    }
		}
	}

	@Override
	public void onImageLoaded(String imgPath, Bitmap image) {
		//just fill all view what's working with that path
		List<ImageView> iViews = imgViews.get(imgPath);
		if (iViews != null) {
	    	// A null image marks every waiting view as not found. Nothing is cached, so the next
	    	// request for that path retries.
	    	if (image == null) {
	    		for	(ImageView iView : iViews) {
		    		iView.setImageResource(R.drawable.not_found);
		    		loadPaths.remove(iView);
	    		}
	    	} else {
	    		cache.put(imgPath, image);
	    		for	(ImageView iView : iViews) {
	    			fillImage(image, iView);
		    		loadPaths.remove(iView);
	    		}
	    	}
			imgViews.remove(imgPath);
  		}
	}

	private void fillImage(Bitmap image, ImageView iView) {
		iView.setImageBitmap(image);
		iView.invalidate();//redraw;
	}
	
	public static Bitmap decodeImage(String path, float w, float h) {
		Bitmap bitmap;
		File f = new File(path); 
		if (f.exists() && (path != null)) {
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true; //only get size
			bitmap = BitmapFactory.decodeFile(path, boundsOptions);
			// For example, a 2000x1000 file fitted to 500x500 gives scaleX 4 and scaleY 2, so it
			// decodes at 1/4 size. A scale of 0 or 1 decodes at full size.
			int scaleX = Math.round(boundsOptions.outWidth/w),
				  scaleY = Math.round(boundsOptions.outHeight/h);
			int scale = Math.max(scaleX, scaleY);
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(path, decodeOptions);
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	private int cacheSize() {
		int size = 0;
		Collection<Bitmap> bmps = cache.values();
		for (Bitmap btm : bmps) {
			size += btm.getRowBytes() * btm.getHeight();
		}
		return size;
	}
	
	public void refresh() {
		cacheSize();
		//optimize if cache is too big:
		while (cacheSize() > 10000000) {//10mb for cache
			String p = cache.keys().nextElement();
			cache.remove(p);
		}
	}
	
	/**
	 * Results that arrive after this find no views and are dropped without being cached, and the
	 * views wait for nothing.
	 */
	public void dismissViews() {
		imgViews.clear();
		loadPaths.clear();
	}
	
	public void close() {
		imgViews.clear();
		cache.clear();
	}
	

}
