/*
 * Shows a bitmap with a movable, resizable crop rectangle and cuts that rectangle out as a square
 * or circle. The image setters store the source bitmap. initImage then sizes and centres the crop,
 * and drawImage renders the image, a dimmed surround, a red border and four edge handles into a
 * padded composite that is handed to ImageView. Crop position and size live in posX, posY, sizeX
 * and sizeY, in source bitmap pixels. One-finger drags change the position and pinches, through
 * the ScaleGestureDetector callbacks, change the size; each change is followed by a redraw, and
 * cropImage reads the same four fields to build the result.
 */
package ru.almeto.components.lib.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;

import ru.almeto.components.lib.FAIcons;
import ru.almeto.components.lib.ImageData;
import ru.almeto.components.lib.R;

public class ImageCropView extends ImageView implements
		ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * Width of the transparent margin around the image in the composite and the side of each
	 * handle square; every crop coordinate is shifted by it when drawn, so handles sitting on the
	 * outer crop edges still fit inside the composite.
	 */
	final private int THUMB_SIZE = 60;

	private ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;

	/**
	 * Crop width and height in bitmap pixels; -1 means unset, and initImage then uses the bitmap's
	 * shorter side.
	 */
	private int sizeX = -1;
	private int sizeY = -1;
	/**
	 * Top-left corner of the crop in bitmap pixels, centred by initImage and moved by one-finger
	 * drags.
	 */
	private int posX;
	private int posY;
	/**
	 * Crop position at ACTION_DOWN, or at the first one-finger event after two fingers. Each move
	 * is measured from here, not from the previous event, so rounding does not build up during a
	 * drag.
	 */
	private int initialX;
	private int initialY;
	private int oldSizeX;
	private int oldSizeY;
	/**
	 * True once a drag start has been captured in initialX/initialY and pointX/pointY; cleared on
	 * ACTION_UP and whenever two fingers are down.
	 */
	private boolean moving = false;
	/**
	 * Set between onScaleBegin and onScaleEnd; while true, one-finger events are ignored so a
	 * pinch never also drags the crop.
	 */
	private boolean scaling = false;
	/**
	 * Finger position at the drag start, in view coordinates.
	 */
	private float pointX;
	private float pointY;
	private ArrayList<Thumb> thumbs = new ArrayList<ImageCropView.Thumb>();

	public final static int MODE_SQUARE = 0;
	public final static int MODE_CIRCLE = 1;
	/**
	 * MODE_SQUARE or MODE_CIRCLE; only cropImage reads it.
	 */
	private int cropFigure;

	public ImageCropView(Context context) {
		super(context);
		initView();
	}

	public ImageCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
		initView();
	}

	public ImageCropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public ImageCropView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		setAttrs(attrs);
		initView();
	}

	private void initView() {
		scaleDetector = new ScaleGestureDetector(getContext(), this);
	}

	private void setAttrs(AttributeSet attrs) {
		Resources.Theme theme = getContext().getTheme();
		TypedArray typedArray = theme.obtainStyledAttributes(attrs,
				R.styleable.ImageCropView, 0, 0);

		// Sizes are read before the image is set, because setImageResource runs initImage, which
		// keeps a size already given and only fills in -1.
		sizeX = typedArray.getDimensionPixelSize(
				R.styleable.ImageCropView_sizeX, -1);
		sizeY = typedArray.getDimensionPixelSize(
				R.styleable.ImageCropView_sizeY, -1);
		int resId = typedArray.getResourceId(
				R.styleable.ImageCropView_android_src, -1);
		setImageResource(resId);
		cropFigure = typedArray.getInt(R.styleable.ImageCropView_cropFigure, MODE_SQUARE);
		typedArray.recycle();
	}

	/**
	 * Returns a new sizeX by sizeY bitmap holding the crop region of the source copied one to one,
	 * kept only inside the mask shape. The mask is drawn first in an opaque colour, then the
	 * bitmap is drawn with SRC_IN, which keeps source pixels only where the mask has alpha. A
	 * bitmap and sizes must already be set.
	 */
	public Bitmap cropImage() {
		Bitmap output = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect destRect = new Rect(0, 0, sizeX, sizeY);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		// The mask is a square or circle as wide as the shorter side, centred. Example: sizeX 300
		// and sizeY 200 give radius 100 at (150, 100), so the square mask spans x 50 to 250 and
		// the side strips stay transparent.
		float size = Math.min(sizeX, sizeY);
		float centerX = sizeX / 2;
		float centerY = sizeY / 2;
		float radius = size / 2;

		// The region under the crop square, in bitmap pixels.
		Rect srcRect = new Rect(posX, posY, posX + sizeX, posY + sizeY);

		if (cropFigure == MODE_CIRCLE) {
			canvas.drawCircle(centerX, centerY, radius, paint);
		} else {
			canvas.drawRect(centerX - radius, centerY - radius, centerX
					+ radius, centerY + radius, paint);
		}

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, srcRect, destRect, paint);

		return output;
	}

	/**
	 * Does not recentre or redraw: cropImage uses the new size at once, while the on-screen frame
	 * shows it only at the next drawImage.
	 */
	public void setSize(Point size) {
		sizeX = size.x;
		sizeY = size.y;
	}

	@Override
	public void setImageResource(int resId) {
		// Each image setter replaces the source bitmap, recentres the crop and redraws.
		bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
		initImage();
		drawImage();
	}

	@Override
	public void setImageURI(Uri uri) {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();

		// Display.getSize exists from API 13; older releases use the deprecated getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}

		// The screen size in pixels is passed to ImageData.decodeImage together with the file path
		// resolved from the URI.
		bitmap = ImageData.decodeImage(ImageData.getPath(getContext(), uri), size.x,
				size.y, true, getContext());
		initImage();
		drawImage();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		initImage();
		drawImage();
	}


	/**
	 * Returns a BitmapDrawable's own bitmap as is. Any other drawable is rendered into a new
	 * ARGB_8888 bitmap of its intrinsic size, or into a 1 by 1 bitmap when that size is not
	 * positive.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		if (drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Keeps any size already set, otherwise uses the shorter bitmap side, and centres the crop.
	 * Example: an 800 by 600 bitmap with no size set gives 600 by 600 at posX 100, posY 0.
	 */
	private void initImage() {
		if (bitmap != null) {
			if (sizeX == -1) {
				sizeX = Math.min(bitmap.getWidth(), bitmap.getHeight());
			}
			if (sizeY == -1) {
				sizeY = Math.min(bitmap.getWidth(), bitmap.getHeight());
			}
			posX = bitmap.getWidth() / 2 - sizeX / 2;
			posY = bitmap.getHeight() / 2 - sizeY / 2;
		}
	}

	/**
	 * Rebuilds the whole display image from scratch on every call, with the source placed
	 * THUMB_SIZE in from each edge of a composite that is 2 * THUMB_SIZE larger in both
	 * directions.
	 */
	private void drawImage() {
		if (bitmap != null) {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + THUMB_SIZE
					* 2, bitmap.getHeight() + THUMB_SIZE * 2, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();

			canvas.drawBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, paint);

			Bitmap shadow = Bitmap.createBitmap(bitmap.getWidth() + THUMB_SIZE
					* 2, bitmap.getHeight() + THUMB_SIZE * 2, Bitmap.Config.ARGB_8888);
			Canvas shadowCanvas = new Canvas(shadow);
			// Translucent black over the whole composite; clearing the crop rectangle next leaves
			// only the area outside the crop dimmed once the shadow is drawn over the image.
			shadowCanvas.drawARGB(60, 0, 0, 0);

			Paint paintShadow = new Paint();
			paintShadow.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.CLEAR));
			shadowCanvas.drawRect(posX + THUMB_SIZE, posY + THUMB_SIZE, posX
					+ THUMB_SIZE + sizeX, posY + THUMB_SIZE + sizeY,
					paintShadow);

			canvas.drawBitmap(shadow, 0, 0, paint);

			Paint paintCropBorder = new Paint();
			paintCropBorder.setColor(0xffff0000);
			paintCropBorder.setStyle(Paint.Style.STROKE);
			paintCropBorder.setStrokeWidth(5);

			canvas.drawRect(posX + THUMB_SIZE, posY + THUMB_SIZE, posX
					+ THUMB_SIZE + sizeX, posY + THUMB_SIZE + sizeY,
					paintCropBorder);

			// Each Thumb draws itself onto the canvas while it is being constructed.
			thumbs.clear();
			thumbs.add(new Thumb(canvas, posX, posY, sizeX, sizeY, Thumb.LEFT));
			thumbs.add(new Thumb(canvas, posX, posY, sizeX, sizeY, Thumb.TOP));
			thumbs.add(new Thumb(canvas, posX, posY, sizeX, sizeY, Thumb.RIGHT));
			thumbs.add(new Thumb(canvas, posX, posY, sizeX, sizeY, Thumb.BOTTOM));

			// Calls the superclass setter, because this class's override would replace the source
			// bitmap with the composite and recentre the crop.
			super.setImageBitmap(output);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Two pointers go only to the scale detector; one-finger dragging is handled only while no
		// pinch is in progress.
		if (event.getPointerCount() == 2) {
			scaleDetector.onTouchEvent(event);
			// The finger left after a pinch starts a new drag where it then is.
			moving = false;
		} else if (!scaling && event.getPointerCount() == 1) {
			// On ACTION_DOWN, or on the first one-finger event after dragging stopped, the current
			// crop and finger positions are captured as the drag start.
			if (event.getAction() == MotionEvent.ACTION_DOWN || !moving) {
				initialX = posX;
				initialY = posY;
				pointX = MotionEventCompat.getX(event, 0);
				pointY = MotionEventCompat.getY(event, 0);
				moving = true;
			}

			if (moving
					&& (event.getAction() == MotionEvent.ACTION_MOVE || event
							.getAction() == MotionEvent.ACTION_UP)) {
				float pX = MotionEventCompat.getX(event, 0);
				float pY = MotionEventCompat.getY(event, 0);

				// The crop follows the finger: with initialX 100, pointX 300 and the finger now at
				// 340, moveX is -40 and posX becomes 140.
				int moveX = Math.round(pointX - pX);
				int moveY = Math.round(pointY - pY);

				posX = initialX - moveX;
				posY = initialY - moveY;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					moving = false;
				}

				drawImage();
			}
		}

		// Consumes every event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * getScaleFactor is relative to the previous scale event, so each call multiplies the current
	 * size: 200 at factor 1.1 becomes 220. posX and posY stay unchanged, so the crop grows or
	 * shrinks from its top-left corner.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = detector.getScaleFactor();

		sizeX = Math.round(sizeX * scale);
		sizeY = Math.round(sizeY * scale);

		drawImage();

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		oldSizeX = sizeX;
		oldSizeY = sizeY;
		scaling = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Clears scaling so one-finger drags work again, then applies the detector's current
		// factor once more through onScale, which also redraws.
		scaling = false;
		onScale(detector);
	}

	/**
	 * Draws one handle square centred on the midpoint of a crop edge. Example for LEFT with posX =
	 * 50: the padded edge is at 110, thumbX = 50 - 30 + 60 = 80, and the square spans 80 to 140.
	 */
	class Thumb {
		/**
		 * Edge selectors passed by drawImage; MOVE instead places a handle with a different icon
		 * on the bottom-right corner.
		 */
		public final static int LEFT = 1;
		public final static int RIGHT = 2;
		public final static int TOP = 3;
		public final static int BOTTOM = 4;
		public final static int MOVE = 5;

		private int position = LEFT;

		public Thumb(Canvas canvas, int posX, int posY, int sizeX, int sizeY,
				int pos) {
			position = LEFT;

			int thumbX = 0;
			int thumbY = 0;

			Paint paint = new Paint();
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.FILL);

			Paint stroke = new Paint();
			stroke.setColor(0xff0000ff);
			stroke.setStyle(Paint.Style.STROKE);

			String icon = FAIcons.fa_arrows;
			Paint faPaint = new Paint();
			FAIcons.upgradePaint(faPaint);
			// Text size equals THUMB_SIZE so the glyph fills the handle square.
			faPaint.setTextSize(THUMB_SIZE);

			// Each case centres the square on an edge midpoint, or on the corner for MOVE, and
			// adds THUMB_SIZE to land in the padded composite.
			if (pos == Thumb.LEFT) {
				thumbX = posX - THUMB_SIZE / 2 + THUMB_SIZE;
				thumbY = (sizeY / 2) + posY - THUMB_SIZE / 2 + THUMB_SIZE;
			} else if (pos == Thumb.TOP) {
				thumbX = (sizeX / 2) + posX - THUMB_SIZE / 2 + THUMB_SIZE;
				thumbY = posY - THUMB_SIZE / 2 + THUMB_SIZE;
			} else if (pos == Thumb.RIGHT) {
				thumbX = (posX + sizeX) - THUMB_SIZE / 2 + THUMB_SIZE;
				thumbY = (sizeY / 2) + posY - THUMB_SIZE / 2 + THUMB_SIZE;
			} else if (pos == Thumb.BOTTOM) {
				thumbX = (sizeX / 2) + posX - THUMB_SIZE / 2 + THUMB_SIZE;
				thumbY = (posY + sizeY) - THUMB_SIZE / 2 + THUMB_SIZE;
			} else if (pos == Thumb.MOVE) {
				thumbX = (posX + sizeX) - THUMB_SIZE / 2 + THUMB_SIZE;
				thumbY = (posY + sizeY) - THUMB_SIZE / 2 + THUMB_SIZE;
				icon = FAIcons.fa_hand_paper_o;
			}

			// A white fill, then a blue outline on the same square, then the icon glyph drawn on
			// top.
			canvas.drawRect(thumbX, thumbY,
					thumbX + THUMB_SIZE, thumbY + THUMB_SIZE, paint);
			canvas.drawRect(thumbX, thumbY,
					thumbX + THUMB_SIZE, thumbY + THUMB_SIZE, stroke);

			canvas.drawText(icon, thumbX,
					thumbY + THUMB_SIZE - 6 /* tune for descent */, faPaint);
		}
	}
}
