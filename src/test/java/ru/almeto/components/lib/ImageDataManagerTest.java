/*
 * Runs ImageDataManager against real PNG files written to external storage under Robolectric.
 * AsyncTask work runs inline on the calling thread, so each decode finishes at once but its result
 * only reaches the views when idle() runs the main looper. The checks read where each shown Bitmap
 * was created from (resource id, path, x offset) through its shadow. This shows caching, sizing,
 * cropping, the waiting and not-found images, view reuse and cache trimming.
 */
package ru.almeto.components.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImageDataManagerTest {

	private static final int NOT_FOUND = R.drawable.setting_background;
	private Context ctx;
	private ImageDataManager m;

	@Before
	public void setUp() {
		// The executor runs each task's background work immediately; only the delivery posted to
		// the main looper waits.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ctx = RuntimeEnvironment.getApplication();
		m = new ImageDataManager(ctx, 100, 100, NOT_FOUND);
	}

	/**
	 * Writes a solid green PNG of w x h and returns its absolute path.
	 */
	private String file(String name, int w, int h) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff00ff00);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	private ImageView view() {
		return new ImageView(ctx);
	}

	/**
	 * Expects the view to hold a BitmapDrawable, as set through setImageBitmap.
	 */
	private static Bitmap bmp(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsFilesAndResourcesIntoViewsAtASizeAndCaches() throws Exception {
		String path = file("big.png", 400, 200);
		ImageView v1 = view(), v2 = view(), v3 = view();
		m.loadImage(path, v1, 100, 100);
		m.loadImage(path, v2, 100, 100);
		// Waiting image first; one task fills both views.
		assertEquals(R.drawable.waiting, shadowOf(bmp(v1)).getCreatedFromResId());
		idle();
		assertSame(bmp(v1), bmp(v2));
		// 400x200 requested at 100x100 samples by max(round(4), round(2)) = 4, giving 100x50.
		assertEquals(100, bmp(v1).getWidth());
		assertEquals(50, bmp(v1).getHeight());
		m.loadImage(path, v3, 100, 100);
		assertSame(bmp(v1), bmp(v3));
		// Width and height are part of the request's equality, so 200x200 is a new decode: sample
		// max(round(2), round(1)) = 2, giving 200x100.
		m.loadImage(path, v3, 200, 200);
		idle();
		assertNotSame(bmp(v1), bmp(v3));
		assertEquals(200, bmp(v3).getWidth());

		m.loadImage(R.drawable.ic_launcher, v1);
		idle();
		assertEquals(R.drawable.ic_launcher, shadowOf(bmp(v1)).getCreatedFromResId());

		// A missing file decodes to null, so the not-found resource is shown instead.
		m.loadImage(new File(path).getParent() + "/missing.png", v2);
		idle();
		assertEquals(NOT_FOUND, shadowOf(bmp(v2)).getCreatedFromResId());
	}

	@Test
	public void cropsToCircleOrSquare() throws Exception {
		String path = file("wide.png", 80, 40);
		ImageView sq = view(), ci = view(), no = view(), nf = view();
		m.loadImage(path, sq, new ImageDataConfiguration(ImageDataConfiguration.STATE_CROP_SQUARE));
		m.loadImage(path, NOT_FOUND, nf, new ImageDataConfiguration(ImageDataConfiguration.STATE_CROP_SQUARE));
		m.loadImage(path, ci, new ImageDataConfiguration(ImageDataConfiguration.STATE_CROP_CIRCLE));
		m.loadImage(path, no, new ImageDataConfiguration(ImageDataConfiguration.STATE_NO_CROP));
		idle();
		// The centred square; the circle is drawn into a new square bitmap; the crop is part of
		// the request, so each view gets its own.
		assertEquals(20, shadowOf(bmp(sq)).getCreatedFromX());
		assertEquals(40, bmp(sq).getWidth());
		assertEquals(40, bmp(sq).getHeight());
		// The circle is drawn into a bitmap made by createBitmap(size, size), which has no source
		// path.
		assertEquals(null, shadowOf(bmp(ci)).getCreatedFromPath());
		assertEquals(40, bmp(ci).getWidth());
		assertEquals(40, bmp(ci).getHeight());
		// Without a crop the decoded image keeps its full 80 px width.
		assertEquals(80, bmp(no).getWidth());
		// With its own not-found image too.
		assertEquals(40, bmp(nf).getWidth());
	}

	@Test
	public void aViewSwitchedToACachedPictureKeepsIt() throws Exception {
		String a = file("a.png", 40, 40), b = file("b.png", 20, 20);
		ImageView v = view();
		// This load puts b into the cache before v asks for anything.
		m.loadImage(b, view(), 100, 100);
		idle();
		m.loadImage(a, v, 100, 100);
		// b is served from the cache while a is still pending; after idle, a's late result must
		// not replace it.
		m.loadImage(b, v, 100, 100);
		idle();
		assertEquals(b, shadowOf(bmp(v)).getCreatedFromPath());
	}

	@Test
	public void viewsWaitingWhenDismissedLoadAgain() throws Exception {
		String a = file("a.png", 40, 40), b = file("b.png", 20, 20);
		ImageView v1 = view(), v2 = view();
		m.loadImage(a, v1, 100, 100);
		m.loadImage(a, v2, 100, 100);
		// Both views were still waiting when dismissed; their new requests must be served even
		// though a's task already ran.
		m.dismissViews();
		// The same request again, and another one.
		m.loadImage(a, v1, 100, 100);
		m.loadImage(b, v2, 100, 100);
		idle();
		assertEquals(a, shadowOf(bmp(v1)).getCreatedFromPath());
		assertEquals(b, shadowOf(bmp(v2)).getCreatedFromPath());
	}

	@Test
	public void refreshDropsCachedPicturesPastTheLimit() throws Exception {
		// Two pictures of 8,000,000 bytes each: one must go to stay under 10,000,000.
		m.loadImage(file("a.png", 2000, 1000), view(), 2000, 1000);
		m.loadImage(file("b.png", 2000, 1000), view(), 2000, 1000);
		idle();
		// The cache field is reachable because the test shares the manager's package.
		assertEquals(2, m.cache.size());
		m.refresh();
		assertEquals(1, m.cache.size());
	}
}
