/*
 * Loads images into ImageViews asynchronously, running one task for all views that ask for an
 * equal image and reusing decoded results from a cache. imgViews and loadPaths track pending
 * requests in both directions, and cache holds finished results, all matched by ImageData
 * equality. loadImage starts a task only when no equal request is pending, and onImageLoaded fills
 * the waiting views, caches the result and clears the pending entries.
 */
package ru.almeto.components.lib;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

// Служебный класс для асинхронной загрузки изображений.
public class ImageDataManager implements OnImageLoadedListener {

	/**
	 * A key here makes loadImage skip starting another task for an equal request.
	 */
	Hashtable<ImageData, List<ImageView>> imgViews = new Hashtable<ImageData, List<ImageView>>();
	/**
	 * The request each view waits for; a view waits for at most one request.
	 */
	Hashtable<ImageView, ImageData> loadPaths = new Hashtable<ImageView, ImageData>();
	/**
	 * Results keyed by themselves, so an equal new request gets the already decoded object.
	 */
	Hashtable<ImageData, ImageData> cache = new Hashtable<ImageData, ImageData>();

	private Context context;
	private int imgNotFound;
	private int imgWaiting;

	private float defWidth = 128;
	private float defHeight = 128;

	private ImageData notFoundImg;
	private ImageData waitingImg;

	/**
	 * Width and height are the decode size for path requests that give none.
	 */
	public ImageDataManager(Context ctx, float defaultW, float defaultH, int resNotFoundImg, int resWaitingImg) {
		context = ctx;
		defWidth = defaultW;
		defHeight = defaultH;
		notFoundImg = new ImageData(resNotFoundImg);
		waitingImg = new ImageData(resWaitingImg);
	}

	public ImageDataManager(Context ctx, float defaultW, float defaultH, int resNotFoundImg) {
		this(ctx, defaultW, defaultH, resNotFoundImg, R.drawable.waiting);
	}

	public void loadImage(int resId, ImageView iView) {
		loadImage(resId, iView, null);
	}

	public void loadImage(int resId, ImageView iView, ImageDataConfiguration config) {
		ImageData iData = new ImageData(resId, config);
		loadImage(iData, iView);
	}

	public void loadImage(int resId, int notFoundId, ImageView iView) {
		loadImage(resId, notFoundId, iView, getDefaultConfiguration());
	}

	public void loadImage(int resId, int notFoundId, ImageView iView, ImageDataConfiguration config) {
		ImageData iData = new ImageData(resId, config);
		ImageData nfData = new ImageData(notFoundId, config);
		iData.setNotFoundImage(nfData);
		loadImage(iData, iView);
	}

	public void loadImage(String path, ImageView iView) {
		loadImage(path, iView, getDefaultConfiguration());
	}

	public void loadImage(String path, ImageView iView, ImageDataConfiguration config) {
		loadImage(path, iView, defWidth, defHeight, config);
	}

	public void loadImage(String path, int notFoundId, ImageView iView) {
		loadImage(path, notFoundId, iView, getDefaultConfiguration());
	}

	public void loadImage(String path, int notFoundId, ImageView iView, ImageDataConfiguration config) {
		loadImage(path, iView, defWidth, defHeight, new ImageData(notFoundId, config), config);
	}

	public void loadImage(String path, ImageView iView, float width, float height) {
		loadImage(path, iView, width, height, notFoundImg);
	}

	public void loadImage(String path, ImageView iView, float width, float height, ImageDataConfiguration config) {
		// This sets the configuration on the shared notFoundImg object, so it stays for every
		// later request that falls back to it.
		notFoundImg.setConfiguration(config);
		loadImage(path, iView, width, height, notFoundImg, config);
	}

	private void loadImage(String path, ImageView iView, float width, float height, ImageData nfImage, ImageDataConfiguration config) {
		ImageData iData = new ImageData(path, width, height, config);
		iData.setNotFoundImage(nfImage);

		loadImage(iData, iView);
	}

	private void loadImage(String path, ImageView iView, float width, float height, ImageData nfImage) {
		loadImage(path, iView, width, height, nfImage, getDefaultConfiguration());
	}

	private void loadImage(ImageData data, ImageView iView) {
		// Null views are ignored; without a cache hit the view shows the waiting image and joins
		// the request's list.
		if (iView != null) {
			ImageData cacheData = cache.get(data);
			if (cacheData != null) {
				cacheData.fillImageView(iView);
				// The view leaves a request it still waits for, so that result does not replace
				// this image.
				ImageData oldData = loadPaths.remove(iView);
				if (oldData != null) {
					imgViews.get(oldData).remove(iView);
				}
			} else {
				waitingImg.fillImageView(iView);
				ImageData oldData = loadPaths.get(iView);
				if (oldData != null) {
					// Asking again for the image a view already waits for only redraws the
					// placeholder; the running task will fill it.
					if (oldData.equals(data)) {
						return;
					} else {
						// The old request's list is dropped when empty, so its result later fills
						// and caches nothing.
						List<ImageView> oldViews = imgViews.get(oldData);
						oldViews.remove(iView);
						if (oldViews.size() == 0) {
							imgViews.remove(oldData);
						}
					}
				}

				List<ImageView> iViews = imgViews.get(data);
				// Two views asking for one path: the first creates the list and starts the task,
				// the second only joins the list.
				boolean isTaskExist = true;
				if (iViews == null) {
					isTaskExist = false;

					iViews = new ArrayList<ImageView>();
					imgViews.put(data, iViews);
				}

				iViews.add(iView);
				loadPaths.put(iView, data);

				if (!isTaskExist) {
					ImageAsyncTask iaTask = new ImageAsyncTask(context);
					iaTask.setListener(this);
					iaTask.execute(data);
				}
			}
		}
	}

	@Override
	public void onImageLoaded(ImageData imgData) {
		// The task returns the very object stored as key, so this lookup finds the views
		// registered for it.
		List<ImageView> iViews = imgViews.get(imgData);
		if (iViews != null) {
			if (imgData == null) {
				ImageData iD = onAfterImageLoaded(notFoundImg);
				for (ImageView imageView : iViews) {
					iD.fillImageView(imageView);
					loadPaths.remove(imageView);
				}
			} else {
				// The hook's result is what gets cached and shown.
				ImageData iD = onAfterImageLoaded(imgData);
				cache.put(iD, iD);
				for (ImageView imageView : iViews) {
					iD.fillImageView(imageView);
					loadPaths.remove(imageView);
				}
			}
			imgViews.remove(imgData);
		}
	}

	protected ImageData onAfterImageLoaded(ImageData imgData) {
		return imgData;
	}

	protected ImageDataConfiguration getDefaultConfiguration() {
		return new ImageDataConfiguration(ImageDataConfiguration.STATE_NO_CROP);
	}

	// Bytes of the cached bitmaps.
	private int cacheSize() {
		int size = 0;
		for (ImageData d : cache.keySet()) {
			size += d.getByteCount();
		}
		return size;
	}

	public void refresh() {
		// Size is summed again on each pass: three 4,000,000-byte entries give 12,000,000, one is
		// evicted, and 8,000,000 ends the loop; the evicted entry is whichever Hashtable
		// enumerates first.
		while (cacheSize() > 10000000) {
			ImageData evicted = cache.keys().nextElement();
			cache.remove(evicted);
		}
	}

	public void dismissViews() {
		// Running tasks then find no views to fill, and the views wait for nothing.
		imgViews.clear();
		loadPaths.clear();
	}

	public void close() {
		dismissViews();
		cache.clear();
	}
}
