package ru.almeto.components.lib;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

/**
 * A request for an image (a resource, or a file scaled to a target size, each cropped as its
 * configuration says) and, once decoded, its result. Two requests are equal when they ask for the
 * same image, so they can key the caches of ImageDataManager.
 */
public class ImageData {

	private Integer resId = null;
	private String path = null;
	private float width = 0;
	private float height = 0;
	/**
	 * null means no crop.
	 */
	private ImageDataConfiguration configuration;

	private ImageData notFoundImage = null;

	private Bitmap bitmap = null;
	private boolean decoded = false;

	public ImageData(int resId) {
		this(resId, null);
	}

	public ImageData(int resId, ImageDataConfiguration config) {
		this.resId = resId;
		configuration = config;
	}

	public ImageData(String path, float width, float height, ImageDataConfiguration config) {
		this.path = path;
		this.width = width;
		this.height = height;
		configuration = config;
	}

	/**
	 * Shown by fillImageView when this image cannot be decoded.
	 */
	public void setNotFoundImage(ImageData nf) {
		notFoundImage = nf;
	}

	/**
	 * A different crop drops the decoded image, so it is decoded again when next shown.
	 */
	public void setConfiguration(ImageDataConfiguration config) {
		if (getCropState(config) != getCropState(configuration)) {
			bitmap = null;
			decoded = false;
		}
		configuration = config;
	}

	/**
	 * Decodes the image and keeps it in this object; runs on the worker thread of ImageAsyncTask.
	 * Returns null when decoding failed.
	 */
	public Bitmap decodeImage(Context ctx) {
		Bitmap bmp;
		if (resId != null) {
			bmp = BitmapFactory.decodeResource(ctx.getResources(), resId);
		} else {
			bmp = decodeImage(path, Math.round(width), Math.round(height), false, ctx);
		}

		int crop = getCropState(configuration);
		if (bmp != null && crop != ImageDataConfiguration.STATE_NO_CROP) {
			bmp = cropImage(bmp, crop);
		}

		bitmap = bmp;
		decoded = true;
		return bitmap;
	}

	/**
	 * Bytes of the decoded image; 0 when there is none.
	 */
	int getByteCount() {
		return bitmap != null ? bitmap.getByteCount() : 0;
	}

	/**
	 * Shows the decoded image, or the not-found image when decoding failed. An image not decoded
	 * yet (the manager's waiting and not-found images) is decoded here, on the calling thread.
	 */
	public void fillImageView(ImageView v) {
		if (!decoded) {
			decodeImage(v.getContext());
		}

		if (bitmap != null) {
			v.setImageBitmap(bitmap);
			v.invalidate();
		} else if (notFoundImage != null) {
			notFoundImage.fillImageView(v);
		} else {
			v.setImageDrawable(null);
		}
	}

	/**
	 * Decodes a file sampled down to about width x height (a 2000x1000 file for 500x500 decodes at
	 * 1/4 size); null when the file is missing or cannot be decoded. fitToSize true: the result is
	 * then also scaled down, aspect kept, to fit inside width x height.
	 */
	public static Bitmap decodeImage(String path, int width, int height, boolean fitToSize, Context ctx) {
		if (path == null) {
			return null;
		}

		Bitmap bmp = null;
		if (new File(path).exists()) {
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, boundsOptions);
			BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
			sampledOptions.inSampleSize = Math.max(Math.round((float) boundsOptions.outWidth / width),
					Math.round((float) boundsOptions.outHeight / height));
			bmp = BitmapFactory.decodeFile(path, sampledOptions);
		}

		if (bmp != null && fitToSize && width > 0 && height > 0
				&& (bmp.getWidth() > width || bmp.getHeight() > height)) {
			float scale = Math.min((float) width / bmp.getWidth(),
					(float) height / bmp.getHeight());
			int w = Math.max(1, Math.round(bmp.getWidth() * scale));
			int h = Math.max(1, Math.round(bmp.getHeight() * scale));
			bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
		}

		return bmp;
	}

	/**
	 * The file path of a file or content Uri (the MediaStore DATA column); null when there is
	 * none.
	 */
	public static String getPath(Context ctx, Uri uri) {
		if (uri == null) {
			return null;
		}

		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
			return uri.getPath();
		}

		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
			String[] projection = new String[]{MediaStore.MediaColumns.DATA};
			Cursor c = ctx.getContentResolver().query(uri, projection, null, null, null);
			if (c != null) {
				try {
					int col = c.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (col >= 0 && c.moveToFirst()) {
						path = c.getString(col);
					}
				} finally {
					c.close();
				}
			}
		}
		return path;
	}

	/**
	 * The centred square of the bitmap, or the circle inscribed in it.
	 */
	private static Bitmap cropImage(Bitmap bmp, int cropState) {
		int size = Math.min(bmp.getWidth(), bmp.getHeight());
		int left = (bmp.getWidth() - size) / 2;
		int top = (bmp.getHeight() - size) / 2;

		if (cropState == ImageDataConfiguration.STATE_CROP_CIRCLE) {
			Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xff424242);

			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bmp, new Rect(left, top, left + size, top + size),
					new Rect(0, 0, size, size), paint);
			return output;
		} else if (cropState == ImageDataConfiguration.STATE_CROP_SQUARE) {
			return Bitmap.createBitmap(bmp, left, top, size, size);
		}
		return bmp;
	}

	/**
	 * A null configuration and unknown states mean no crop.
	 */
	private static int getCropState(ImageDataConfiguration config) {
		if (config == null) {
			return ImageDataConfiguration.STATE_NO_CROP;
		}
		int state = config.getCropState();
		if (state != ImageDataConfiguration.STATE_CROP_CIRCLE
				&& state != ImageDataConfiguration.STATE_CROP_SQUARE) {
			return ImageDataConfiguration.STATE_NO_CROP;
		}
		return state;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageData)) {
			return false;
		}
		ImageData other = (ImageData) o;
		return (resId == null ? other.resId == null : resId.equals(other.resId))
				&& (path == null ? other.path == null : path.equals(other.path))
				&& Float.compare(width, other.width) == 0
				&& Float.compare(height, other.height) == 0
				&& getCropState(configuration) == getCropState(other.configuration);
	}

	@Override
	public int hashCode() {
		int h = resId == null ? 0 : resId.hashCode();
		h = 31 * h + (path == null ? 0 : path.hashCode());
		h = 31 * h + Float.floatToIntBits(width);
		h = 31 * h + Float.floatToIntBits(height);
		h = 31 * h + getCropState(configuration);
		return h;
	}
}
