/*
 * Tests ShoppingListSettings and how the main activity follows its preferences. The field app
 * holds the main activity for the whole test. openSettings starts app if needed, clicks Settings,
 * checks the started intent, stops app and builds the settings activity from that intent. back
 * finishes settings and restarts app, so it re-reads the settings. tap finds a preference's row by
 * identity and clicks it, and choose picks a value in a list dialog. Results are checked on views
 * and with SQL on the storage tables.
 */
package ru.almeto.shopping.list.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.yasesprox.android.transcommusdk.TransCommuActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.almeto.shopping.list.lib.data.DataStorage;
import ru.almeto.shopping.list.lib.data.SList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * JUnit makes a new instance for each test, so this starts null in every test and is then
	 * shared by the helpers.
	 */
	private ActivityController<ShoppingList> app;

	/** Starts the app, opens Settings from the menu and leaves the app stopped behind it. */
	private ShoppingListSettings openSettings() throws Exception {
		if (app == null) {
			app = AppHarness.start(new Intent(Intent.ACTION_MAIN));
		}
		shadowOf(app.get()).clickMenuItem(R.id.s_i_Settings);
		Intent i = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(ShoppingListSettings.class.getName(), i.getComponent().getClassName());
		// The app is stopped as it would be behind Settings; back() relies on this to call
		// restart.
		app.pause().stop();
		return Robolectric.buildActivity(ShoppingListSettings.class, i).setup().get();
	}

	private static Preference pref(ShoppingListSettings s, int key) {
		return s.findPreference(s.getString(key));
	}

	/** Taps the preference's row in the settings list. */
	private static void tap(ShoppingListSettings s, int key) {
		Preference p = pref(s, key);
		ListView lv = s.getListView();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Rows are matched by reference against the preference object, not by key or title.
			if (a.getItem(i) == p) {
				lv.performItemClick(null, i, a.getItemId(i));
				AppHarness.idle();
				return;
			}
		}
		throw new AssertionError("no row for " + p.getKey());
	}

	/** Taps a list preference and picks the entry with the given value in its dialog. */
	private static void choose(ShoppingListSettings s, int key, String value) {
		ListPreference p = (ListPreference) pref(s, key);
		tap(s, key);
		// findIndexOfValue turns the stored value into the dialog's item index; an unknown value
		// gives -1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(p.findIndexOfValue(value));
		AppHarness.idle();
	}


	/** Leaves Settings with Back and returns to the app, which restores its screen. */
	private ShoppingList back(ShoppingListSettings s) {
		s.finish();
		// Restarting the stopped app is what makes it show the screen again with the new settings.
		app.restart();
		AppHarness.idle();
		return app.get();
	}

	private static <T extends View> T view(ShoppingList a, int id) {
		return a.findViewById(id);
	}

	/** Create list on the shop list, then types an item with a price and adds it. */
	private void listWithMilk() {
		ShoppingList a = app.get();
		// Creates a list in the default shop, which opens the list screen with the item fields.
		view(a, R.id.sl_bt_CreateList).performClick();
		AppHarness.idle();
		((EditText) view(a, R.id.ld_et_ItemName)).setText("Milk");
		((EditText) view(a, R.id.ld_et_Price)).setText("2.5");
		view(a, R.id.ld_bt_AddItem).performClick();
		AppHarness.idle();
	}

	/** The rows the list screen shows now. */
	private List<View> rows() {
		// Rows come from the input adapter through getView with no recycled view, so every row is
		// built fresh with the current settings, including rows not laid out.
		DragSortListView lv = view(app.get(), R.id.ld_dslv_Items);
		ListAdapter a = lv.getInputAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < a.getCount(); i++) {
			rows.add(a.getView(i, null, lv));
		}
		return rows;
	}

	private static String text(ShoppingList a, int id) {
		// Searches the whole window, because price views can sit outside the list rows.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsOpensFromTheMenuWithAboutAndTranslate() throws Exception {
		ShoppingListSettings s = openSettings();
		// The About summary shows the version text.
		assertEquals("Version 1.0", pref(s, R.string.key_about).getSummary());
		tap(s, R.string.key_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		TextView icons = (TextView) about.findViewById(R.id.a_tv_IconsBy);
		// The icon credit holds exactly one link span.
		assertEquals(1, ((Spanned) icons.getText()).getSpans(0, icons.length(), URLSpan.class).length);
		tap(s, R.string.key_translate);
		// Translate starts TransCommuActivity.
		assertEquals(TransCommuActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void currencyAndFontFollowTheSettings() throws Exception {
		app = AppHarness.start(new Intent(Intent.ACTION_MAIN));
		listWithMilk();
		// The default currency puts "$" before the sum.
		assertEquals("$2.5", text(app.get(), R.id.sfv_tv_Price));

		ShoppingListSettings s = openSettings();
		// The custom symbol field is disabled until the symbol "custom" is chosen.
		assertFalse(pref(s, R.string.key_cur_custom_symbol).isEnabled());
		// Choosing руб. moves the symbol position summary to after the sum.
		choose(s, R.string.key_cur_symbol, "руб.");
		assertEquals("After the sum", pref(s, R.string.key_cur_symbol_position).getSummary());
		choose(s, R.string.key_font_type, "normal");
		choose(s, R.string.key_font_size, "14");
		assertEquals("Normal", pref(s, R.string.key_font_type).getSummary());
		assertEquals("14", pref(s, R.string.key_font_size).getSummary());
		ShoppingList a = back(s);
		assertEquals("2.5руб.", text(a, R.id.sfv_tv_Price));
		// Index 1 is the item, because index 0 is the department header.
		TextView name = (TextView) rows().get(1).findViewById(R.id.soi_tv_Name);
		assertEquals("Milk", name.getText().toString());
		assertEquals(Typeface.DEFAULT, name.getTypeface());
		assertEquals(14f, name.getTextSize(), 0.01f);
		assertEquals("2.5руб.", text(rows().get(1), R.id.soi_tv_Price));

		s = openSettings();
		// Choosing "custom" enables the custom symbol field. Typing Kč and confirming the dialog
		// stores it as the summary.
		choose(s, R.string.key_cur_symbol, "custom");
		EditTextPreference sym = (EditTextPreference) pref(s, R.string.key_cur_custom_symbol);
		assertTrue(sym.isEnabled());
		tap(s, R.string.key_cur_custom_symbol);
		sym.getEditText().setText("Kč");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertEquals("Kč", sym.getSummary());
		// The position setting then applies to the custom symbol: after gives "2.5Kč", before
		// gives "Kč2.5".
		choose(s, R.string.key_cur_symbol_position, "after");
		assertEquals("2.5Kč", text(back(s), R.id.sfv_tv_Price));
		s = openSettings();
		choose(s, R.string.key_cur_symbol_position, "before");
		assertEquals("Kč2.5", text(back(s), R.id.sfv_tv_Price));
	}

	@Test
	public void listModesFollowTheSettings() throws Exception {
		app = AppHarness.start(new Intent(Intent.ACTION_MAIN));
		listWithMilk();
		// Department headers on: the header plus the item.
		assertEquals(2, rows().size()); // department header and the item

		ShoppingListSettings s = openSettings();
		// Headers off leaves only the item. Removal by row click with bought items hidden makes a
		// tap on the row drop it from the list.
		choose(s, R.string.key_dil, "none");
		choose(s, R.string.key_rm, "click");
		choose(s, R.string.key_aar, "hide");
		back(s);
		List<View> rows = rows();
		assertEquals(1, rows.size());
		assertEquals(View.GONE, rows.get(0).findViewById(R.id.soi_ib_Buy).getVisibility());
		rows.get(0).findViewById(R.id.soi_ll_Main).performClick();
		AppHarness.idle();
		assertEquals(0, rows().size());

		s = openSettings();
		// With headers back and bought items kept, the item bought above shows again, struck
		// through.
		choose(s, R.string.key_dil, "names");
		choose(s, R.string.key_rm, "button");
		choose(s, R.string.key_aar, "nothing");
		back(s);
		rows = rows();
		assertEquals(2, rows.size());
		TextView name = (TextView) rows.get(1).findViewById(R.id.soi_tv_Name);
		assertTrue((name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	@Test
	public void newShopDepartmentsAndTheDefaultShop() throws Exception {
		app = AppHarness.start(new Intent(Intent.ACTION_MAIN));
		ShoppingListSettings s = openSettings();
		// Corner is added under "nothing" and Market under "all". The counts show departments are
		// added only for the second, 0 against 28.
		choose(s, R.string.key_nsb, "nothing");
		ShoppingList a = back(s);
		((EditText) view(a, R.id.sl_et_Add)).setText("Corner");
		view(a, R.id.sl_bt_Add).performClick();
		s = openSettings();
		choose(s, R.string.key_nsb, "all");
		a = back(s);
		((EditText) view(a, R.id.sl_et_Add)).setText("Market");
		view(a, R.id.sl_bt_Add).performClick();
		AppHarness.idle();
		assertEquals(0, departmentsOf("Corner"));
		assertEquals(28, departmentsOf("Market"));

		s = openSettings();
		ListPreference shop = (ListPreference) pref(s, R.string.key_cslb);
		// The default shop choice lists a default entry, then the shops in the order they were
		// added.
		assertEquals("[Default shop, Corner, Market]", Arrays.toString(shop.getEntries()));
		// Entry value 1 is Corner's ID, and the list made next must belong to that shop.
		choose(s, R.string.key_cslb, shop.getEntryValues()[1].toString());
		back(s);
		listWithMilk();
		assertEquals(Long.parseLong(shop.getEntryValues()[1].toString()),
				ShoppingList.getStorage().getSListCollection().getByID(listId()).getShopId());
	}

	/**
	 * Returns the highest list ID, which is the newest list when IDs grow.
	 */
	private static long listId() {
		try (Cursor c = ShoppingList.getWritableDatabase().rawQuery("SELECT MAX(ID) FROM " +
				ShoppingList.getStorage().getSListCollection().getTable(), null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	private static int departmentsOf(String shop) {
		// Counts the department placements of the shop with the given name; the name is bound as a
		// parameter.
		try (Cursor c = ShoppingList.getWritableDatabase().rawQuery("SELECT COUNT(*) FROM " +
				ShoppingList.getStorage().getDepartmentInShopCollection().getTable() + " d JOIN " +
				ShoppingList.getStorage().getShopCollection().getTable() + " s ON d.ShopID = s.ID WHERE s.Name = ?",
				new String[] { shop })) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void saveAndLoadBackup() throws Exception {
		app = AppHarness.start(new Intent(Intent.ACTION_MAIN));
		listWithMilk();
		long id = listId();
		ShoppingListSettings s = openSettings();
		// Load before any save reports that no backup exists.
		tap(s, R.string.key_load);
		assertEquals("Backup is not found", ShadowToast.getTextOfLatestToast());
		tap(s, R.string.key_save);
		// Save writes backup.sle under a ShoppingList folder and reports the full path.
		String file = DataStorage.getBackupFile();
		assertTrue(file.endsWith("/ShoppingList/backup.sle"));
		assertTrue(new File(file).exists());
		assertEquals("Backup saved to " + file, ShadowToast.getTextOfLatestToast());
		back(s);
		// Removing the only list makes the loaded backup the sole source of the list checked
		// below.
		ShoppingList.getStorage().getSListCollection().getByID(id).removeFromCollection();
		assertEquals(0, ShoppingList.getStorage().getSListCollection().size());

		s = openSettings();
		// Load restarts the main activity with CLEAR_TOP and the IMPORT_ALL_DATA extra. Starting
		// the app with that intent is what performs the load.
		tap(s, R.string.key_load);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(ShoppingList.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(i.getBooleanExtra(ShoppingList.IMPORT_ALL_DATA, false));
		AppHarness.start(i);
		assertEquals("Backup loaded", ShadowToast.getTextOfLatestToast());
		SList list = ShoppingList.getStorage().getSListCollection().getByID(listId());
		assertNotNull(list);
		// The restored list still holds Milk at 2.5.
		try (Cursor c = ShoppingList.getWritableDatabase().rawQuery("SELECT o.Name, i.Cost FROM " +
				ShoppingList.getStorage().getSListItemCollection().getTable() + " i JOIN Objects o ON i.ObjectID = o.ID WHERE i.ListID = ?",
				new String[] { Long.toString(list.getID()) })) {
			assertTrue(c.moveToFirst());
			assertEquals("Milk", c.getString(0));
			assertEquals(2.5, c.getDouble(1), 0.001);
		}
	}

	@Test
	public void languageChangeAsksAndRenamesTheDictionariesOnYes() throws Exception {
		ShoppingListSettings s = openSettings();
		// Changing language asks whether to update the dictionaries. Yes restarts the app with
		// CLEAR_TOP in Russian, and the department, unit and item names change.
		choose(s, R.string.key_language, "ru");
		AlertDialog q = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to update dictionaries (departments, units and items)?",
				shadowOf(q).getMessage().toString());
		q.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(ShoppingList.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		app = AppHarness.start(i);
		assertEquals("ru", app.get().getResources().getConfiguration().locale.getLanguage());
		assertEquals("[Молочные продукты, шт., Молоко]", names());

		s = openSettings();
		choose(s, R.string.key_language, "en");
		// Switching back shows the question in both languages. No restarts in English but keeps
		// the Russian names.
		q = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Обновить справочники (отделы, единицы и товары)?/Do you want to update dictionaries (departments, units and items)?",
				shadowOf(q).getMessage().toString());
		q.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHarness.idle();
		app = AppHarness.start(shadowOf(s).getNextStartedActivity());
		assertEquals("en", app.get().getResources().getConfiguration().locale.getLanguage());
		assertEquals("[Молочные продукты, шт., Молоко]", names());
	}

	/**
	 * Reads the name of department 0, unit 0 and object 19, in that order, as one list string.
	 */
	private static String names() {
		List<String> n = new ArrayList<String>();
		for (String q : new String[] { "SELECT Name FROM Departments WHERE ID = 0", "SELECT Name FROM " +
				ShoppingList.getStorage().getUnitCollection().getTable() + " WHERE ID = 0", "SELECT Name FROM Objects WHERE ID = 19" }) {
			try (Cursor c = ShoppingList.getWritableDatabase().rawQuery(q, null)) {
				c.moveToFirst();
				n.add(c.getString(0));
			}
		}
		return n.toString();
	}
}
