/*
 * Builds the activity from the package's launcher intent, as a device launcher would, then either
 * prints the texts of the visible views or draws the window into target/screen.png. Both tests go
 * through launch, which drains the main looper so the first screen is fully built before it is
 * read or drawn.
 */
package ru.almeto.shopping.list.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher intent for a person to look at: prints the texts shown in its
 * window and writes target/screen.png. Not part of the test run: mvn -q test -Dtest=ShowApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowApp {

	private static ShoppingList launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup takes the activity through create, start and resume and makes it visible, which
		// gives the decor view the size the picture uses.
		ShoppingList activity = Robolectric.buildActivity(ShoppingList.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void texts() {
		ShoppingList activity = launch();
		System.out.println("Title: " + activity.getTitle());
		printTexts(activity.getWindow().getDecorView());
	}

	/**
	 * Robolectric's native graphics, which draw the picture, exist for x86-64 Linux only.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void picture() throws Exception {
		// Assume skips the test on other machines rather than failing it.
		Assume.assumeTrue("The picture needs x86-64", "amd64".equals(System.getProperty("os.arch")));
		View decor = launch().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
	}

	private static void printTexts(View v) {
		// A hidden or gone view is skipped with its whole subtree, so screens that are not showing
		// print nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// An empty field prints its hint in brackets instead; a missing hint prints as
			// "[null]".
			String text = tv.getText().length() > 0 ? tv.getText().toString() : "[" + tv.getHint() + "]";
			System.out.println(v.getClass().getSimpleName() + ": " + text + (v.isEnabled() ? "" : " (disabled)"));
		}
		// Walks the children depth-first, so texts print in layout order.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}
}
