package ru.almeto.shopping.list.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.almeto.shopping.list.lib.fragments.SListFragment;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	/** Hands out the shared files as a mail or file manager app would, by content Uri. */
	public static class SharedFiles extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded, so Robolectric can register it.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				return ParcelFileDescriptor.open(new File(dir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (Exception e) {
				// The override declares no checked exception, so an open failure such as a missing
				// file is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
		/**
		 * Import only opens files, so the other operations return null or 0.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Holds the shared files that the tests write and that SharedFiles reads.
	 */
	private static File dir() {
		return RuntimeEnvironment.getApplication().getCacheDir();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Fills name, price and count on the list screen and taps Add; an empty string leaves that
	 * field blank.
	 */
	private static void add(ShoppingList a, String item, String price, String count) {
		((EditText) a.findViewById(R.id.ld_et_ItemName)).setText(item);
		((EditText) a.findViewById(R.id.ld_et_Price)).setText(price);
		((EditText) a.findViewById(R.id.ld_et_Count)).setText(count);
		a.findViewById(R.id.ld_bt_AddItem).performClick();
		AppHarness.idle();
	}

	/** Shop "Corner" with list "Weekly" (Milk at 2.5, 3 of a new item Kvass), shared as a .sle file. */
	private static File sharedList() throws Exception {
		// Starts the app on the shop list, where the shop name field and Create list button live.
		ShoppingList a = AppHarness.start();
		((EditText) a.findViewById(R.id.sl_et_Add)).setText("Corner");
		a.findViewById(R.id.sl_bt_Add).performClick();
		// Making Corner the default shop means the list created next belongs to it.
		ShoppingList.setDefaultShopID(id("SELECT ID FROM Shops WHERE Name = 'Corner'"));
		a.findViewById(R.id.sl_bt_CreateList).performClick();
		AppHarness.idle();
		add(a, "Milk", "2.5", "");
		add(a, "Kvass", "", "3");
		// The list just created has the highest ID, so MAX(ID) finds it.
		long id = id("SELECT MAX(ID) FROM Lists");
		// The name is set before exporting, so the file carries "Weekly" and the later imports
		// collide with this list.
		ShoppingList.getStorage().getSListCollection().getByID(id).setName("Weekly");
		File f = new File(dir(), "Weekly.sle");
		// exportList returns a path; the file is copied under the name that SharedFiles is asked
		// for in the duplicate test.
		Files.copy(new File(ShoppingList.getStorage().exportList(id)).toPath(), f.toPath());
		return f;
	}

	/**
	 * Parses the first column of the first row; no rows throws IndexOutOfBoundsException, and a
	 * NULL value becomes "null", which fails to parse.
	 */
	private static long id(String sql) {
		return Long.parseLong(rows(sql).get(0));
	}

	private static List<String> rows(String sql) {
		List<String> r = new ArrayList<String>();
		// Each row becomes one string with columns joined by "|", which lets a whole result be
		// compared as a single list string.
		try (Cursor c = ShoppingList.getWritableDatabase().rawQuery(sql, null)) {
			while (c.moveToNext()) {
				StringBuilder b = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// StringBuilder.append of a null String writes "null", so SQL NULL shows as
					// e.g. "Weekly|Kvass|null|3|pcs".
					b.append(i > 0 ? "|" : "").append(c.getString(i));
				}
				r.add(b.toString());
			}
		}
		return r;
	}

	/**
	 * Lists each item as list name, item name, cost, count and unit. The LEFT JOIN keeps items
	 * without a unit, with their unit read as null. Ordering by list ID, then item name, keeps the
	 * expected strings stable.
	 */
	private static final String ITEMS = "SELECT l.Name, o.Name, i.Cost, i.Count, u.Name FROM ListItems i"
			+ " JOIN Lists l ON i.ListID = l.ID JOIN Objects o ON i.ObjectID = o.ID LEFT JOIN Units u ON i.UnitID = u.ID"
			+ " ORDER BY l.ID, o.Name";

	@Test
	public void openingTheAppWithASleFileImportsTheListAndOpensIt() throws Exception {
		File f = sharedList();
		// Closing the database, resetting the harness, deleting the database and clearing
		// preferences make the import run on a fresh install that has only the file.
		ShoppingList.getWritableDatabase().close();
		AppHarness.reset();
		ctx().deleteDatabase("ShoppingListDB.db");
		PreferenceManager.getDefaultSharedPreferences(ctx()).edit().clear().commit();

		ShoppingList a = AppHarness.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).get();
		// The first shop, with an empty name, comes from the fresh start; Corner comes from the
		// file.
		assertEquals("[, Corner]", rows("SELECT Name FROM Shops ORDER BY ID").toString());
		// Milk was added with a blank count and imports with count 1; Kvass has no price, so its
		// cost is null.
		assertEquals("[Weekly|Kvass|null|3|pcs, Weekly|Milk|2.5|1|pcs]", rows(ITEMS).toString());
		// The list screen, tagged SLIST_D, opens on the imported list and its shop.
		SListFragment screen = (SListFragment) a.getSupportFragmentManager().findFragmentByTag("SLIST_D");
		assertEquals("Weekly", screen.getObject().getName());
		assertEquals("Corner", screen.getObject().getShop().getName());
	}

	@Test
	public void aSharedEntryWithNoUnitAndNoPlacementInTheShopIsShown() throws Exception {
		File f = new File(dir(), "Quick.sle");
		try (FileOutputStream o = new FileOutputStream(f)) {
			// The file gives the item no UnitID and no department placement, only a list, a shop
			// and an object.
			o.write(("<Data><LIST_Shops><Shops Name=\"Kiosk\" ID=\"3\" Timestamp=\"1\" /></LIST_Shops>"
					+ "<LIST_Lists><Lists Date=\"1\" Name=\"Quick\" ID=\"1\" ShopID=\"3\" Timestamp=\"1\" /></LIST_Lists>"
					+ "<LIST_ListItems><ListItems ObjectID=\"9\" ListID=\"1\" ID=\"1\" Count=\"2.0\" Bought=\"0\" Timestamp=\"1\" /></LIST_ListItems>"
					+ "<LIST_Objects><Objects Name=\"Kvass\" ID=\"9\" Timestamp=\"1\" /></LIST_Objects></Data>").getBytes("UTF-8"));
		}
		ShoppingList a = AppHarness.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).get();
		// The first row of the item list is Kvass; the file's Count "2.0" is shown as "2".
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ld_dslv_Items)).getChildAt(0);
		assertEquals("Kvass", ((TextView) row.findViewById(R.id.soi_tv_Name)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.soi_tv_Count)).getText().toString());
	}

	/** Opens the app with the file; the duplicate question comes up and gets the given answer. */
	private static void importAnswering(Uri u, int answer) throws Exception {
		// Per the test below, the answer index is 0 to merge, 1 to overwrite and 2 to copy.
		AppHarness.start(new Intent(Intent.ACTION_VIEW, u));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("There are lists with the same names", shadowOf(d).getTitle());
		shadowOf(d).clickOnItem(answer);
		AppHarness.idle();
	}

	@Test
	public void aListOfTheSameNameInTheSameShopAsksMergeOverwriteOrCopy() throws Exception {
		File f = sharedList();
		// Bread goes only into the existing Weekly, so merge, overwrite and copy each leave
		// different items.
		add(ShoppingList.getActivity(), "Bread", "", "");
		long weekly = id("SELECT ID FROM Lists WHERE Name = 'Weekly'");
		// Registers SharedFiles under the authority "shared.files" used by the content Uri below.
		Robolectric.setupContentProvider(SharedFiles.class, "shared.files");

		// Copy: the file lands as a new list "Weekly (1)", and the old Weekly keeps Bread.
		importAnswering(Uri.fromFile(f), 2);
		assertEquals("[Weekly|Bread|null|null|pcs, Weekly|Kvass|null|3|pcs, Weekly|Milk|2.5|1|pcs,"
				+ " Weekly (1)|Kvass|null|3|pcs, Weekly (1)|Milk|2.5|1|pcs]", rows(ITEMS).toString());
		// Merge through the content Uri: Weekly keeps its ID, and Kvass and Milk are already
		// there, so the count stays at 5.
		importAnswering(Uri.parse("content://shared.files/Weekly.sle"), 0);
		assertEquals(weekly, id("SELECT ID FROM Lists WHERE Name = 'Weekly'"));
		assertEquals(5, rows(ITEMS).size());
		// Overwrite: Weekly is replaced by a new list with a new ID, which drops Bread.
		importAnswering(Uri.fromFile(f), 1);
		assertNotEquals(weekly, id("SELECT ID FROM Lists WHERE Name = 'Weekly'"));
		// The new Weekly now has the higher ID, so it sorts after Weekly (1).
		assertEquals("[Weekly (1)|Kvass|null|3|pcs, Weekly (1)|Milk|2.5|1|pcs, Weekly|Kvass|null|3|pcs, Weekly|Milk|2.5|1|pcs]",
				rows(ITEMS).toString());
		SListFragment screen = (SListFragment) ShoppingList.getActivity().getSupportFragmentManager().findFragmentByTag("SLIST_D");
		assertEquals("Weekly", screen.getObject().getName());
		// A second copy takes a name that no list of the shop has.
		importAnswering(Uri.fromFile(f), 2);
		// With Weekly and Weekly (1) both taken, the next copy becomes Weekly (2).
		assertEquals(1, rows("SELECT ID FROM Lists WHERE Name = 'Weekly (2)'").size());
	}

	@Test
	public void aFileThatCannotBeReadShowsAToast() throws Exception {
		File bad = new File(dir(), "bad.sle");
		try (FileOutputStream o = new FileOutputStream(bad)) {
			// The LIST_Shops element is never closed, so the file cannot be parsed.
			o.write("<Data><LIST_Shops></Data>".getBytes("UTF-8"));
		}
		// Covers both a file that does not exist and one that does not parse; each must fail the
		// same way.
		for (Uri u : new Uri[] { Uri.fromFile(new File(dir(), "none.sle")), Uri.fromFile(bad) }) {
			ShoppingList a = AppHarness.start(new Intent(Intent.ACTION_VIEW, u)).get();
			assertEquals("Cannot import file: " + u, ShadowToast.getTextOfLatestToast());
			// After the failure the shop list stays shown and no list is created.
			assertTrue(a.getSupportFragmentManager().findFragmentByTag("SHOPS").isVisible());
			assertEquals(0, rows("SELECT ID FROM Lists").size());
		}
	}
}
