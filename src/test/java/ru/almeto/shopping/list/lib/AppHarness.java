package ru.almeto.shopping.list.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts ShoppingList as a fresh install would. ShoppingList keeps its database
 * helper and storage in static fields, which outlive a test in Robolectric's sandbox, so they
 * are cleared first.
 */
public final class AppHarness {

	private AppHarness() {
	}

	public static void reset() throws Exception {
		for (String name : new String[] { "dbHelper", "db", "storage", "imageManager", "dbManager", "activity" }) {
			set(name, null);
		}
		set("curType", "SHOPS");
		set("curId", -1L);
	}

	private static void set(String name, Object value) throws Exception {
		Field f = ShoppingList.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static ActivityController<ShoppingList> start(Intent intent) throws Exception {
		reset();
		ActivityController<ShoppingList> c = Robolectric.buildActivity(ShoppingList.class, intent).setup();
		idle();
		return c;
	}

	public static ShoppingList start() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN)).get();
	}

	/**
	 * The first column of the first row that the query gives on the app's database; null for none.
	 */
	public static String query(String sql, Object... args) {
		String[] s = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			s[i] = String.valueOf(args[i]);
		}
		try (Cursor c = ShoppingList.getWritableDatabase().rawQuery(sql, s)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
