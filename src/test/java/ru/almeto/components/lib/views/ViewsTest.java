/*
 * Builds the library's custom views from Robolectric attribute sets or in code, then checks how
 * they render and react. EditField and ImgButton are checked against the text, sizes, colours,
 * visibility and margins their attributes set. ImageCropView is followed through its private
 * fields posX, posY, bitmap and cropFigure, read by reflection. The touch helper feeds it
 * synthetic single- and multi-pointer events, and the bitmap returned by cropImage is checked.
 * WrapView is checked for how it spreads adapter items over table rows.
 */
package ru.almeto.components.lib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.almeto.components.lib.FAIcons;
import ru.almeto.components.lib.R;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity a;

	@Before
	public void setUp() {
		a = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test gets FAIcons initialised with its fresh activity.
		FAIcons.Initialize(a);
	}

	@Test
	public void editFieldFromXmlAttributes() {
		// buildAttributeSet lets the constructor read these values as if from an XML layout.
		EditField f = new EditField(a, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.textColorHighlight, "#ff00ff00")
				.addAttribute(android.R.attr.text, "12")
				.addAttribute(android.R.attr.inputType, "number")
				.addAttribute(R.attr.label, "Price")
				.addAttribute(R.attr.label2, "$")
				.addAttribute(R.attr.showCheckBox, "false")
				.addAttribute(R.attr.textGravity, "left")
				.addAttribute(R.attr.buttonMarginLeft, "7px").build());
		TextView et = (TextView) f.findViewById(R.id.ef_et_EditText);
		assertEquals("12", f.getText().toString());
		assertEquals("Price", ((TextView) f.findViewById(R.id.ef_tv_Label)).getText().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, et.getInputType());
		assertEquals(0xff00ff00, et.getHighlightColor());
		assertEquals(Gravity.LEFT, et.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(View.GONE, f.findViewById(R.id.ef_cb_CheckBox).getVisibility());
		assertEquals(View.VISIBLE, f.findViewById(R.id.ef_tv_Label2).getVisibility());
		assertEquals("$", ((TextView) f.findViewById(R.id.ef_tv_Label2)).getText().toString());
		View button = f.findViewById(R.id.ef_iv_Button);
		// "7px" is a raw pixel value, so the margin is 7 whatever the density.
		assertEquals(7, ((android.view.ViewGroup.MarginLayoutParams) button.getLayoutParams()).leftMargin);

		final List<View> clicked = new ArrayList<View>();
		// The method reference records whatever view the listener receives.
		f.setOnClickListener(clicked::add);
		button.performClick();
		// Clicking the inner button reports the EditField itself, not the button.
		assertEquals(f, clicked.get(0));
		// After this call the button is gone, a click on it returns false, and no second view is
		// recorded.
		f.setStates(true, true, false, false);
		assertEquals(View.GONE, button.getVisibility());
		assertFalse(button.performClick());
		assertEquals(1, clicked.size());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void editFieldTextSizesInDpOnADenseScreen() {
		EditField f = new EditField(a, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.textSize, "10dp")
				.addAttribute(R.attr.labelSize, "8dp").build());
		assertEquals(20f, ((TextView) f.findViewById(R.id.ef_et_EditText)).getTextSize(), 0.01);
		assertEquals(16f, ((TextView) f.findViewById(R.id.ef_tv_Label)).getTextSize(), 0.01);
		assertEquals(16f, ((TextView) f.findViewById(R.id.ef_tv_Label2)).getTextSize(), 0.01);
	}

	@Test
	public void imgButtonFromXmlAttributes() {
		ImgButton b = new ImgButton(a, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.img, FAIcons.fa_star)
				.addAttribute(android.R.attr.text, "Rate")
				.addAttribute(android.R.attr.textColor, "#ffff0000")
				.addAttribute(R.attr.imgSize, "30px")
				.addAttribute(R.attr.showBtnText, "false").build());
		TextView img = (TextView) b.findViewById(R.id.ib_tv_Image);
		TextView txt = (TextView) b.findViewById(R.id.ib_tv_Text);
		assertEquals(FAIcons.fa_star, img.getText().toString());
		assertEquals("Rate", txt.getText().toString());
		assertEquals(View.GONE, txt.getVisibility());
		assertEquals(View.VISIBLE, img.getVisibility());
		// "30px" becomes a text size of exactly 30.
		assertEquals(30f, img.getTextSize(), 0.01);
		// No imgColor: the icon takes the text colour.
		assertEquals(0xffff0000, img.getCurrentTextColor());
	}

	private static Object field(Object o, String name) throws Exception {
		// Fields are looked up on ImageCropView only, so this helper serves just that class.
		Field f = ImageCropView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** One pointer per x, y pair. */
	private void touch(View v, int action, float... xy) {
		// xy holds x, y pairs, so its length is halved; pointers get ids 0, 1 and so on in order.
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[p.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		// Down time, event time and meta state are 0, and x and y precision are 1; the event is
		// recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(0, 0, action, p.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void imageCropViewLoadsMovesAndCrops() throws Exception {
		File png = tmp.newFile("pic.png");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		ImageCropView v = new ImageCropView(a, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@drawable/ic_launcher")
				.addAttribute(R.attr.sizeX, "10px").addAttribute(R.attr.sizeY, "10px").build());
		v.setImageURI(Uri.fromFile(png));
		// The picture, padded by the handles on each side; the crop square is centred.
		assertEquals(160, v.getDrawable().getIntrinsicWidth());
		assertEquals(140, v.getDrawable().getIntrinsicHeight());
		// The picture adds 60px on each side in both directions (40+120, 20+120). A centred 10px
		// square in 40×20 starts at posX (40−10)/2 = 15 and posY 5.
		assertEquals(15, field(v, "posX"));

		touch(v, MotionEvent.ACTION_DOWN, 50, 50);
		touch(v, MotionEvent.ACTION_MOVE, 45, 52);
		touch(v, MotionEvent.ACTION_UP, 44, 53);
		// Down at (50,50) and up at (44,53) move it by −6 and +3, giving 15→9 and 5→8; the up
		// event's position counts, since the move alone would give 10 and 7.
		assertEquals(9, field(v, "posX"));
		assertEquals(8, field(v, "posY"));

		// Resizing keeps the corner at (9,8), so a 16px crop covers 9..25 by 8..24.
		v.setSize(new Point(16, 16));
		Bitmap square = v.cropImage();
		assertEquals(16, square.getWidth());
		assertEquals(16, square.getHeight());
		// Robolectric's shadow bitmap description records the source file and the rectangle it was
		// cut from.
		assertTrue(shadowOf(square).getDescription().contains("pic.png"));
		// The region under the moved square, not the centre.
		assertTrue(shadowOf(square).getDescription().contains("taken from Rect(9, 8 - 25, 24)"));

		ImageCropView circle = new ImageCropView(a, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@drawable/ic_launcher")
				.addAttribute(R.attr.cropFigure, "circle")
				.addAttribute(R.attr.sizeX, "12px").addAttribute(R.attr.sizeY, "12px").build());
		// The "circle" attribute value maps to MODE_CIRCLE, and the result is still sizeX wide.
		assertEquals(ImageCropView.MODE_CIRCLE, field(circle, "cropFigure"));
		assertEquals(12, circle.cropImage().getWidth());
	}

	@Test
	public void imageCropViewWithoutSizesCropsTheShorterSide() throws Exception {
		ImageCropView xml = new ImageCropView(a, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@drawable/ic_launcher").build());
		Bitmap icon = (Bitmap) field(xml, "bitmap");
		// Without sizeX and sizeY the crop side is the bitmap's shorter side.
		assertEquals(Math.min(icon.getWidth(), icon.getHeight()), xml.cropImage().getWidth());
		ImageCropView code = new ImageCropView(a);
		code.setImageBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
		assertEquals(20, code.cropImage().getWidth());
		// A 40×20 bitmap gives a 20px side centred at posX (40−20)/2 = 10.
		assertEquals(10, field(code, "posX"));
	}

	@Test
	public void imageCropViewDragAfterAPinchStartsWhereTheFingerIs() throws Exception {
		ImageCropView v = new ImageCropView(a);
		// A 400×200 bitmap gives a 200px square starting at posX 100 and posY 0.
		v.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
		touch(v, MotionEvent.ACTION_DOWN, 50, 50);
		touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 50, 150, 150);
		touch(v, MotionEvent.ACTION_MOVE, 40, 40, 160, 160);
		// POINTER_UP without index bits lifts pointer index 0, so the second finger stays down at
		// (160,160).
		touch(v, MotionEvent.ACTION_POINTER_UP, 40, 40, 160, 160);
		// The second finger goes on alone, 5 right and 2 down.
		touch(v, MotionEvent.ACTION_MOVE, 160, 160);
		touch(v, MotionEvent.ACTION_UP, 165, 162);
		assertEquals(105, field(v, "posX"));
		// The final values are the start 100 and 0 plus the lone finger's 5 and 2.
		assertEquals(2, field(v, "posY"));
	}

	@Test
	public void wrapViewWrapsAdapterItemsIntoRows() {
		WrapView w = new WrapView(a);
		w.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1,
				new String[] { "1", "2", "3", "4", "5", "6", "7" }));
		// An item width of screen width / 3.5 fits three items per row, so seven items give rows
		// of 3, 3 and 1.
		w.setItemWidth(w.getResources().getDisplayMetrics().widthPixels / 3.5);
		a.setContentView(w);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, w.getChildCount());
		assertEquals(3, ((TableRow) w.getChildAt(0)).getChildCount());
		assertEquals(1, ((TableRow) w.getChildAt(2)).getChildCount());
		TextView last = (TextView) ((TableRow) w.getChildAt(2)).getChildAt(0);
		assertEquals("7", last.getText().toString());
		// The last item was measured and laid out, and the view is at least three item heights
		// tall.
		assertTrue(last.getWidth() > 0 && last.getHeight() > 0 && w.getHeight() >= 3 * last.getHeight());

		// A new adapter replaces the old rows: two items fit in one row, and it is laid out again.
		w.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, w.getChildCount());
		assertTrue(((TableRow) w.getChildAt(0)).getChildAt(1).getWidth() > 0);
	}
}
