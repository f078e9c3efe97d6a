/*
 * Tests the Images screen, reached from a shop's or a department's image button, and the
 * ImageManager that loads pictures into ImageViews. setUp makes AsyncTasks run inline and
 * registers the Media provider under the MediaStore authority before the app starts, so gallery
 * and camera results resolve to files the test wrote. Taps are real touch events sent to the grid,
 * with the looper advanced so the grid's click handling runs. Results are checked in the views
 * and, through count, in the Shops, Departments and Images tables.
 */
package ru.almeto.shopping.list.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.almeto.shopping.list.lib.AppHarness;
import ru.almeto.shopping.list.lib.ImageManager;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.data.Department;
import ru.almeto.shopping.list.lib.data.Image;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	/**
	 * Kept beside the activity so a test can drive its lifecycle, as the camera test does with
	 * pause, stop, restart and resume.
	 */
	private ActivityController<ShoppingList> c;
	private ShoppingList a;

	/**
	 * Stands in for the system's media provider: a gallery item's file, and the scan that Android
	 * runs on a camera output file of an app that targets SDK 22 (it keeps the file Uri here).
	 */
	public static class Media extends ContentProvider {
		/**
		 * Static so a test can set it before the gallery result arrives; query hands it back as
		 * the DATA column.
		 */
		static String path;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Returns the file Uri of the path given in arg, under EXTRA_STREAM.
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// Ignores the Uri, the columns and the selection, and always returns one row holding
			// path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells Android the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Runnable::run runs each AsyncTask on the calling thread, so an image load is done by the
		// time idle returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// This start overload returns the controller, and c.get() gives the activity.
		c = AppHarness.start(new Intent(Intent.ACTION_MAIN));
		a = c.get();
	}

	private View cell(AdapterView<?> av, int pos) {
		// setSelection brings pos into the laid-out range; children are counted from the first
		// visible position, so pos 40 with first visible 36 is child 4.
		av.setSelection(pos);
		AppHarness.idle();
		return av.getChildAt(pos - av.getFirstVisiblePosition());
	}

	/** A finger tap on the middle of the cell. */
	private void tap(GridView g, int pos) {
		View v = cell(g, pos);
		// getLeft and getTop are relative to the grid, so the centre is in the grid's own
		// coordinates, as dispatchTouchEvent expects.
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A second of looper time lets any delayed tap handling the grid posts after the touch
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		AppHarness.idle();
	}

	private GridView grid() {
		return (GridView) a.findViewById(R.id.il_gv_Images);
	}

	/** Shop list, shop 0, its image button: the Images screen. */
	private GridView openFromShop() {
		// Shop 0 is the first cell of the shop grid; its details hold the image button.
		cell((GridView) a.findViewById(R.id.sl_lv_Shops), 0).performClick();
		AppHarness.idle();
		click(R.id.sd_ib_ShopImage);
		return grid();
	}

	/** The image of shop 0, after checking that the database holds the same. */
	private long shopImage() {
		// Reads the in-memory shop, then requires exactly one Shops row with that ImageID, so the
		// cache and the table cannot differ unnoticed.
		long id = ShoppingList.getStorage().getShopCollection().getByID(0).getImageId();
		assertEquals(1, count("Shops", "ID=0 AND ImageID=" + id));
		return id;
	}

	private static int count(String table, String where) {
		// table and where are joined into the SQL; a where of "1" counts every row.
		try (Cursor c = ShoppingList.getWritableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	private static int count(String where) {
		return count("Images", where);
	}

	private static int deps(long image) {
		return count("Departments", "ImageID=" + image);
	}

	/**
	 * Writes a 300 by 150 PNG to external storage and returns the file, for the manager and for
	 * the gallery and camera results.
	 */
	private static File picture(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void aViewShowsThePictureItWasLastGiven() throws Exception {
		ImageManager m = ShoppingList.getImageManager();
		String first = picture("first.png").getAbsolutePath(), second = picture("second.png").getAbsolutePath();
		ImageView v = new ImageView(a), w = new ImageView(a);
		// w holds the second picture once loaded, to compare with v below.
		m.loadImage(second, w);
		AppHarness.idle();
		// Still waiting for the first picture, the view is given the second, already loaded.
		m.loadImage(first, v);
		m.loadImage(second, v);
		AppHarness.idle();
		// The same Bitmap object is on both views, not a second decode.
		assertSame(((BitmapDrawable) w.getDrawable()).getBitmap(), ((BitmapDrawable) v.getDrawable()).getBitmap());
		// The screen changes while the view waits; asked again, it loads.
		String third = picture("third.png").getAbsolutePath();
		m.loadImage(third, w);
		m.dismissViews();
		m.loadImage(third, w);
		AppHarness.idle();
		// Once loaded, w no longer shows the wait drawable.
		assertNotEquals(R.drawable.wait, shadowOf(w.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aTappedImageBecomesTheShopImage() {
		GridView g = openFromShop();
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("IMAGES") instanceof ImagesFragment);
		// All 86 seeded images, the count StartTest checks.
		assertEquals(86, g.getAdapter().getCount());
		Image img = (Image) g.getAdapter().getItem(5);
		tap(g, 5);
		// After the tap the shop details screen is back in front.
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("SHOP_D").isResumed());
		assertEquals(img.getID(), shopImage());
		ImageView ib = (ImageView) a.findViewById(R.id.sd_ib_ShopImage);
		// The button shows the drawable built from the picked image's resource.
		assertEquals(img.getResourceId(), shadowOf(ib.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aTappedImageBecomesTheDepartmentImage() {
		// The Departments menu item opens the department list.
		shadowOf(a).clickMenuItem(R.id.s_i_Departments);
		AppHarness.idle();
		AdapterView<?> deps = (AdapterView<?>) a.findViewById(R.id.d_lv_Departments);
		// The department is read before the change and looked up again by ID afterwards.
		Department d = (Department) deps.getItemAtPosition(2);
		cell(deps, 2).findViewById(R.id.di_ib_Image).performClick();
		AppHarness.idle();
		Image img = (Image) grid().getAdapter().getItem(40);
		tap(grid(), 40);
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("DEPARTMENTS").isResumed());
		assertEquals(img.getID(), (long) ShoppingList.getStorage().getDepartmentCollection().getByID(d.getID()).getImageID());
		assertEquals(1, count("Departments", "ID=" + d.getID() + " AND ImageID=" + img.getID()));
		// Looked up again after returning, instead of reusing the view found before the Images
		// screen opened.
		deps = (AdapterView<?>) a.findViewById(R.id.d_lv_Departments);
		ImageView ib = (ImageView) cell(deps, 2).findViewById(R.id.di_ib_Image);
		assertEquals(img.getResourceId(), shadowOf(ib.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void removeModeMarksRemovesAndCancels() {
		// The shop and a department use images that are then removed.
		GridView g = openFromShop();
		Image forShop = (Image) g.getAdapter().getItem(50);
		// Image 50 becomes the shop's, so removing it later has to give the shop another image.
		tap(g, 50);
		assertEquals(forShop.getID(), shopImage());
		click(R.id.sd_ib_ShopImage);
		g = grid();
		Image meat = ShoppingList.getStorage().getImageCollection().getByID(Image.DEP_MEAT);
		// Grid positions are taken from the collection's indexes, so the grid is expected to show
		// the collection in order.
		int meatPos = ShoppingList.getStorage().getImageCollection().indexOf(meat);
		int shopPos = ShoppingList.getStorage().getImageCollection().indexOf(forShop);

		// One department uses the meat image; the number using the default department image is
		// saved to check the fallback after removal.
		assertEquals(1, deps(Image.DEP_MEAT));
		int defaults = deps(Image.DEFAULT_DEPARTMENT);
		// The first Remove click enters remove mode: Cancel shows, and both photo buttons hide.
		click(R.id.il_bt_Remove);
		assertEquals(View.VISIBLE, a.findViewById(R.id.il_bt_Cancel).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.il_bt_ChoosePhoto).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.il_bt_TakePhoto).getVisibility());
		// Each tap toggles a mark, so 7 ends marked and 8, tapped twice, ends unmarked with its
		// toggle still visible.
		tap(g, 7);
		tap(g, 8);
		tap(g, 8);
		assertTrue(((ToggleButton) cell(g, 7).findViewById(R.id.ii_cb_Delete)).isChecked());
		assertFalse(((ToggleButton) cell(g, 8).findViewById(R.id.ii_cb_Delete)).isChecked());
		assertEquals(View.VISIBLE, cell(g, 8).findViewById(R.id.ii_cb_Delete).getVisibility());

		// Cancel leaves remove mode with nothing removed; marks do not come back.
		click(R.id.il_bt_Cancel);
		assertEquals(View.GONE, cell(g, 7).findViewById(R.id.ii_cb_Delete).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.il_bt_Cancel).getVisibility());
		// Counts every image: still 86.
		assertEquals(86, count("1"));
		click(R.id.il_bt_Remove);
		// Entering remove mode again starts with no marks.
		assertFalse(((ToggleButton) cell(g, 7).findViewById(R.id.ii_cb_Delete)).isChecked());

		tap(g, meatPos);
		tap(g, shopPos);
		// In remove mode Remove deletes the marked images: 86 minus 2 leaves 84, in the table and
		// in the adapter.
		click(R.id.il_bt_Remove);
		assertEquals(84, count("1"));
		assertEquals(84, g.getAdapter().getCount());
		assertEquals(0, count("ID IN (" + Image.DEP_MEAT + ", " + forShop.getID() + ")"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.il_bt_ChoosePhoto).getVisibility());
		// The shop falls back to DEFAULT_SHOP, and the meat department to DEFAULT_DEPARTMENT,
		// which raises that count by 1.
		assertEquals(Image.DEFAULT_SHOP, shopImage());
		assertEquals(0, deps(Image.DEP_MEAT));
		assertEquals(defaults + 1, deps(Image.DEFAULT_DEPARTMENT));
		// Outside remove mode a tap picks again.
		tap(g, 0);
		// The tap picks image 0 and closes the Images screen.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("IMAGES"));
	}

	@Test
	public void aChosenAndATakenPhotoBecomeNewImages() throws Exception {
		GridView g = openFromShop();
		ShadowActivity sa = shadowOf(a);

		click(R.id.il_bt_ChoosePhoto);
		// The picker is started for a result and is not run; the test delivers the result itself.
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File chosen = picture("chosen.png");
		Media.path = chosen.getAbsolutePath();
		// The result Uri goes to Media.query, which answers with the chosen file's path.
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		AppHarness.idle();
		// The new image is appended as item 86, the 87th.
		assertEquals(87, g.getAdapter().getCount());
		assertEquals(1, count("Path='" + chosen.getAbsolutePath() + "'"));
		Bitmap shown = ((BitmapDrawable) ((ImageView) cell(g, 86).findViewById(R.id.ii_iv_Image)).getDrawable()).getBitmap();
		// The 300 by 150 picture is shown as a bitmap 150 wide.
		assertEquals(150, shown.getWidth());

		click(R.id.il_bt_TakePhoto);
		Intent take = sa.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// A cancelled camera adds nothing.
		sa.receiveResult(take, Activity.RESULT_CANCELED, null);
		assertEquals(87, g.getAdapter().getCount());
		click(R.id.il_bt_TakePhoto);
		take = sa.getNextStartedActivityForResult().intent;
		// The capture Intent carries the output file Uri in EXTRA_OUTPUT; the test writes a
		// picture there in place of the camera.
		File taken = new File(((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera covers the app: it stops, gets the result, and starts again.
		c.pause().stop();
		// The file appears while the activity is stopped, before the result is delivered.
		picture("x.png").renameTo(taken);
		sa.receiveResult(take, Activity.RESULT_OK, null);
		c.restart().resume();
		AppHarness.idle();
		// The grid is looked up again after the restart.
		g = grid();
		assertEquals(88, g.getAdapter().getCount());
		assertEquals(1, count("Path='" + taken.getAbsolutePath() + "'"));

		// The new image can be picked for the shop.
		Image img = (Image) g.getAdapter().getItem(87);
		// The taken photo is the last item, at 87 of 88.
		tap(g, 87);
		assertEquals(img.getID(), shopImage());
	}
}
