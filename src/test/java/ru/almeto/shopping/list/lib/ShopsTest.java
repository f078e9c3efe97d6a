/*
 * Drives the shop screens of the ShoppingList activity under Robolectric and checks both the views
 * and the SQLite rows behind them. Each test starts the app through AppHarness.start, acts through
 * clicks, long-click choice dialogs and typed text, and calls AppHarness.idle after each action so
 * posted work finishes before any assert. The helpers share the activity field a and the latest
 * AlertDialog that Robolectric records, so choose has to open a dialog before press, edit or yes
 * can act on it. Database checks go through AppHarness.query, and n parses a single numeric
 * result.
 */
package ru.almeto.shopping.list.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.adapters.DepartmentAdapter;
import ru.almeto.shopping.list.lib.data.DepartmentInShop;
import ru.almeto.shopping.list.lib.data.DepartmentInShopCollection;
import ru.almeto.shopping.list.lib.data.ShopCollection;
import ru.almeto.shopping.list.lib.fragments.ImagesFragment;
import ru.almeto.shopping.list.lib.fragments.SListFragment;
import ru.almeto.shopping.list.lib.fragments.ShopDetailsFragment;
import ru.almeto.shopping.list.lib.fragments.ShopListFragment;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

	/**
	 * The activity under test; every view helper reads it, so each test assigns it first through
	 * AppHarness.start or openShop.
	 */
	private ShoppingList a;

	/**
	 * For queries that give one number, such as COUNT(*) or an ID. A query matching no row gives
	 * null text, as the removal checks assert, and parseInt would throw on that instead of
	 * returning zero.
	 */
	private static int n(String sql, Object... args) {
		return Integer.parseInt(AppHarness.query(sql, args));
	}

	/**
	 * The unchecked cast lets callers assign the result to the View subtype they expect; a wrong
	 * type fails at the caller's assignment with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T v(int id) {
		return (T) a.findViewById(id);
	}

	/**
	 * Tells which screen is showing after a click or a back press.
	 */
	private Fragment cur() {
		return a.getSupportFragmentManager().findFragmentById(R.id.a_l_Container);
	}

	/**
	 * The text is set before the click so the button acts on the new text; idle lets the resulting
	 * toast, insert or refresh happen before the caller asserts.
	 */
	private void type(int et, int bt, String text) {
		((TextView) v(et)).setText(text);
		v(bt).performClick();
		AppHarness.idle();
	}

	/**
	 * Builds a new row view from the adapter instead of taking a laid-out child, so any position
	 * works whether or not it is on screen; the text it shows is the adapter's data at the time of
	 * the call.
	 */
	private View row(int list, int pos) {
		AdapterView<?> l = v(list);
		return l.getAdapter().getView(pos, null, l);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The long click opens the row's choice dialog, and the click on index item may open a
	 * follow-up dialog, such as the rename box or the removal question; that latest dialog is
	 * returned. For a shop row, 0 renames and 1 removes.
	 */
	private static AlertDialog choose(View row, int item) {
		row.performLongClick();
		AppHarness.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppHarness.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * idle after the click lets the dialog's action, such as a database write and a list refresh,
	 * finish.
	 */
	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		AppHarness.idle();
	}

	/**
	 * Confirms whatever alert opened last, for example the removal question that follows choose.
	 */
	private static void yes() {
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Expects a dialog that holds the csef_et_Text field, as the rename choice opens; the new text
	 * is written before OK is pressed so OK reads it.
	 */
	private static void edit(AlertDialog d, String text) {
		((EditText) d.findViewById(R.id.csef_et_Text)).setText(text);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	private void back() {
		a.onBackPressed();
		AppHarness.idle();
	}

	/** Fresh start, then the first shop's details. */
	private void openShop() throws Exception {
		a = AppHarness.start();
		// Row 0 is the shop present after a fresh start; the other tests' queries refer to it as
		// ShopID 0.
		row(R.id.sl_lv_Shops, 0).performClick();
		AppHarness.idle();
	}

	/** The list row's Change date, set to 15 January 2020. */
	private static void dateTo15January2020(View listRow) {
		// Item 1 of a list row's choice dialog opens the date picker, which is then taken as the
		// latest dialog.
		choose(listRow, 1);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 0 is January.
		d.updateDate(2020, 0, 15);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Assumes the name is unique, which the duplicate-name checks below make sure of.
	 */
	private long shopId(String name) {
		return Long.parseLong(AppHarness.query("SELECT ID FROM Shops WHERE Name=?", name));
	}

	@Test
	public void addOpenRenameAndRemoveAShop() throws Exception {
		a = AppHarness.start();
		type(R.id.sl_et_Add, R.id.sl_bt_Add, "Lidl");
		long id = shopId("Lidl");
		// With the default departments setting, a new shop gets 28 department links; the next test
		// switches this off through key_nsb.
		assertEquals(28, n("SELECT COUNT(*) FROM DepartmentsInShops WHERE ShopID=?", id));
		GridView grid = v(R.id.sl_lv_Shops);
		// The seeded shop plus Lidl, so the new shop is at position 1.
		assertEquals(2, grid.getAdapter().getCount());
		View r = row(R.id.sl_lv_Shops, 1);
		assertEquals("Lidl", text(r, R.id.si_tv_Name));
		assertEquals("No lists", text(r, R.id.si_tv_Lists));

		r.performClick();
		AppHarness.idle();
		assertTrue(cur() instanceof ShopDetailsFragment);
		assertEquals("Lidl", ((TextView) v(R.id.sd_tv_ShopName)).getText().toString());
		// The list added on the details screen shows up as "1 list" on the shop row once the test
		// goes back.
		type(R.id.ll_et_ListName, R.id.ll_bt_Add, "Week");
		back();
		assertTrue(cur() instanceof ShopListFragment);
		assertEquals("1 list", text(row(R.id.sl_lv_Shops, 1), R.id.si_tv_Lists));

		// Choice 0 renames. The name is checked both in the row and in the grid's newly built row.
		edit(choose(row(R.id.sl_lv_Shops, 1), 0), "Aldi");
		assertEquals("Aldi", AppHarness.query("SELECT Name FROM Shops WHERE ID=?", id));
		assertEquals("Aldi", text(row(R.id.sl_lv_Shops, 1), R.id.si_tv_Name));

		// Choice 1 removes. After yes the shop row, its department links and its one list are all
		// gone, and the grid has only the seeded shop.
		choose(row(R.id.sl_lv_Shops, 1), 1);
		yes();
		assertNull(AppHarness.query("SELECT Name FROM Shops WHERE ID=?", id));
		assertEquals(0, n("SELECT COUNT(*) FROM DepartmentsInShops WHERE ShopID=?", id));
		assertEquals(0, n("SELECT COUNT(*) FROM Lists"));
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void shopNamesAreCheckedAndNewShopsFollowTheDepartmentsSetting() throws Exception {
		a = AppHarness.start();
		// An empty name adds nothing, so only the seeded shop is left.
		type(R.id.sl_et_Add, R.id.sl_bt_Add, "");
		assertEquals(1, n("SELECT COUNT(*) FROM Shops"));
		type(R.id.sl_et_Add, R.id.sl_bt_Add, "Lidl");
		// The second Lidl is refused with a toast, and the count stays at 2.
		type(R.id.sl_et_Add, R.id.sl_bt_Add, "Lidl");
		assertEquals("Lidl already exists", ShadowToast.getTextOfLatestToast());
		assertEquals(2, n("SELECT COUNT(*) FROM Shops"));

		// commit writes the setting at once, so the next shop is added under "nothing" and gets no
		// department links.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("key_nsb", "nothing").commit();
		type(R.id.sl_et_Add, R.id.sl_bt_Add, "Aldi");
		assertEquals(0, n("SELECT COUNT(*) FROM DepartmentsInShops WHERE ShopID=?", shopId("Aldi")));

		// Renaming to a name in use is refused; No keeps the shop.
		edit(choose(row(R.id.sl_lv_Shops, 1), 0), "Aldi");
		assertEquals("Aldi already exists", ShadowToast.getTextOfLatestToast());
		assertEquals(1, n("SELECT COUNT(*) FROM Shops WHERE Name='Lidl'"));
		// Row 1 is still Lidl because the rename was refused; choice 1 asks about removal, and the
		// negative button answers it.
		choose(row(R.id.sl_lv_Shops, 1), 1);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		// The seeded shop, Lidl and Aldi.
		assertEquals(3, n("SELECT COUNT(*) FROM Shops"));
	}

	@Test
	public void removingTheDefaultShopMovesTheDefaultAndCreateListFollowsIt() throws Exception {
		a = AppHarness.start();
		type(R.id.sl_et_Add, R.id.sl_bt_Add, "Lidl");
		long lidl = shopId("Lidl");
		// Row 0 is the seeded default shop; once it is removed, Lidl, the only shop left, becomes
		// the default.
		choose(row(R.id.sl_lv_Shops, 0), 1);
		yes();
		assertEquals(lidl, ShoppingList.getDefaultShopID());
		// Removing the last shop leaves NO_SHOPS_ID as the default and turns Create list off.
		choose(row(R.id.sl_lv_Shops, 0), 1);
		yes();
		assertEquals(ShopCollection.NO_SHOPS_ID, ShoppingList.getDefaultShopID());
		assertFalse(v(R.id.sl_bt_CreateList).isEnabled());

		// The first shop added when none exist becomes the default, and Create list is enabled
		// again.
		type(R.id.sl_et_Add, R.id.sl_bt_Add, "Edeka");
		long edeka = shopId("Edeka");
		assertEquals(edeka, ShoppingList.getDefaultShopID());
		assertTrue(v(R.id.sl_bt_CreateList).isEnabled());
		v(R.id.sl_bt_CreateList).performClick();
		AppHarness.idle();
		assertTrue(cur() instanceof SListFragment);
		// n parses the ShopID of the created "New list", which must be Edeka's.
		assertEquals(edeka, n("SELECT ShopID FROM Lists WHERE Name='New list'"));
	}

	@Test
	public void createListTakesTheFirstFreeNameInTheDefaultShopAndOpensIt() throws Exception {
		a = AppHarness.start();
		// Create list opens the new list right away; the query ties the fragment's object ID to a
		// "New list" row in shop 0, the default.
		v(R.id.sl_bt_CreateList).performClick();
		AppHarness.idle();
		assertTrue(cur() instanceof SListFragment);
		assertEquals(((SListFragment) cur()).getObjectId(), n("SELECT ID FROM Lists WHERE Name='New list' AND ShopID=0"));
		// Two back presses return to the shop list, where the typing below takes place.
		back();
		back();
		// Another shop's details load that shop's lists; the name must still be free in the default shop.
		type(R.id.sl_et_Add, R.id.sl_bt_Add, "Lidl");
		row(R.id.sl_lv_Shops, 1).performClick();
		AppHarness.idle();
		back();
		v(R.id.sl_bt_CreateList).performClick();
		AppHarness.idle();
		// "New list" is taken in shop 0, so the second list is named "New list (1)"; two lists in
		// all.
		assertEquals(1, n("SELECT COUNT(*) FROM Lists WHERE Name='New list (1)' AND ShopID=0"));
		assertEquals(2, n("SELECT COUNT(*) FROM Lists"));
	}

	@Test
	public void shopDetailsListsTab() throws Exception {
		openShop();
		type(R.id.ll_et_ListName, R.id.ll_bt_Add, "Week");
		// The second "Week" is refused, and shop 0 keeps one list.
		type(R.id.ll_et_ListName, R.id.ll_bt_Add, "Week");
		assertEquals("Week already exists", ShadowToast.getTextOfLatestToast());
		assertEquals(1, n("SELECT COUNT(*) FROM Lists WHERE ShopID=0"));
		long id = n("SELECT ID FROM Lists WHERE Name='Week'");
		View r = row(R.id.ll_lv_Lists, 0);
		assertEquals("Week", text(r, R.id.li_tv_Name));
		// A new list with no items shows "0 of 0 left".
		assertEquals("0 of 0 left", text(r, R.id.li_tv_Items));

		edit(choose(r, 0), "Weekend");
		assertEquals("Weekend", AppHarness.query("SELECT Name FROM Lists WHERE ID=?", id));

		// The Date column holds epoch milliseconds, read back through Calendar in the default time
		// zone.
		dateTo15January2020(r);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(AppHarness.query("SELECT Date FROM Lists WHERE ID=?", id)));
		assertEquals(2020, c.get(Calendar.YEAR));
		assertEquals(15, c.get(Calendar.DAY_OF_MONTH));

		// Choice 3 sends the list; Robolectric records the chooser Intent it starts and does not
		// run it.
		choose(r, 3);
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sent.getAction());

		// A plain click opens the list itself, and the fragment carries the list's ID.
		r.performClick();
		AppHarness.idle();
		assertEquals(id, ((SListFragment) cur()).getObjectId());
		back();
		// The row is built again after going back; choice 2 removes, and after yes no lists are
		// left.
		choose(row(R.id.ll_lv_Lists, 0), 2);
		yes();
		assertEquals(0, n("SELECT COUNT(*) FROM Lists"));

		// The shop image button opens Images; the picked image becomes the shop's.
		v(R.id.sd_ib_ShopImage).performClick();
		AppHarness.idle();
		assertTrue(cur() instanceof ImagesFragment);
		GridView g = v(R.id.il_gv_Images);
		// Passes the row view, the position and the adapter's item ID, as a real click would.
		g.performItemClick(g.getAdapter().getView(5, null, g), 5, g.getAdapter().getItemId(5));
		AppHarness.idle();
		assertTrue(cur() instanceof ShopDetailsFragment);
		// The shop's ImageID equals the grid's item ID at position 5, so the grid's item IDs are
		// image IDs.
		assertEquals(g.getAdapter().getItemId(5), n("SELECT ImageID FROM Shops WHERE ID=0"));
	}

	@Test
	public void aListGivenAnOlderDateThanTheOthersMovesToTheEnd() throws Exception {
		openShop();
		type(R.id.ll_et_ListName, R.id.ll_bt_Add, "Older");
		type(R.id.ll_et_ListName, R.id.ll_bt_Add, "Newer");
		// The newest list is first; dating it to 2020 puts it after "Older", which keeps today's
		// date.
		assertEquals("Newer", text(row(R.id.ll_lv_Lists, 0), R.id.li_tv_Name));
		dateTo15January2020(row(R.id.ll_lv_Lists, 0));
		assertEquals("Older", text(row(R.id.ll_lv_Lists, 0), R.id.li_tv_Name));
		assertEquals("Newer", text(row(R.id.ll_lv_Lists, 1), R.id.li_tv_Name));
	}

	@Test
	public void shopDetailsDepartmentsTab() throws Exception {
		openShop();
		// The tab shows the departments header and hides the lists header.
		v(R.id.sd_tb_Departments).performClick();
		AppHarness.idle();
		assertEquals(View.VISIBLE, v(R.id.sd_th_Departments).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.sd_th_SLists).getVisibility());
		DragSortListView lv = v(R.id.d_lv_Departments);
		// getInputAdapter gives back the adapter that was set on the DragSortListView, and the
		// test drives it directly: getView, getItemId, drop.
		DepartmentAdapter ad = (DepartmentAdapter) lv.getInputAdapter();
		assertEquals(28, ad.getCount());
		String sql = "SELECT COUNT(*) FROM DepartmentsInShops WHERE ShopID=0";

		// Row 0's name is kept so that department can be added back; the queries treat it as
		// DepartmentID 0.
		View r = ad.getView(0, null, lv);
		String dairy = text(r, R.id.di_tv_Name);
		// Remove asks for confirmation first, and yes unlinks it: 27 links, none for department 0.
		r.findViewById(R.id.di_ib_Remove).performClick();
		yes();
		assertEquals(27, n(sql));
		assertEquals(0, n(sql + " AND DepartmentID=0"));

		// Adding an existing department's name links that department again and creates no new one,
		// so Departments still has 28 rows.
		type(R.id.d_et_Name, R.id.d_bt_Add, dairy);
		assertEquals(1, n(sql + " AND DepartmentID=0"));
		assertEquals(28, n("SELECT COUNT(*) FROM Departments"));
		// A name already linked to this shop is refused with a toast.
		type(R.id.d_et_Name, R.id.d_bt_Add, dairy);
		assertEquals(dairy + " already exists", ShadowToast.getTextOfLatestToast());
		// A new name makes the 29th department and links it to shop 0, so the adapter has 29
		// entries.
		type(R.id.d_et_Name, R.id.d_bt_Add, "Garden");
		assertEquals(1, n(sql + " AND DepartmentID=(SELECT ID FROM Departments WHERE Name='Garden')"));
		assertEquals(29, ad.getCount());

		long first = ad.getItemId(0);
		// Moving entry 0 to 2 stores DepOrder 2 for that link, and the adapter now gives its ID at
		// position 2.
		ad.drop(0, 2);
		assertEquals(2, n("SELECT DepOrder FROM DepartmentsInShops WHERE ID=?", first));
		assertEquals(first, ad.getItemId(2));

		// Clear, after yes, removes all of shop 0's links but keeps the departments, as the 29
		// below shows.
		shadowOf(a).clickMenuItem(R.id.s_i_Clear);
		AppHarness.idle();
		yes();
		assertEquals(0, n(sql));
		assertEquals(0, ad.getCount());
		// The cleared departments are offered again: the name links the existing one.
		type(R.id.d_et_Name, R.id.d_bt_Add, dairy);
		assertEquals(1, n(sql + " AND DepartmentID=0"));
		assertEquals(29, n("SELECT COUNT(*) FROM Departments"));

		// A link replaced by one of another department is found under that department.
		Node node = new Node("DepartmentsInShops");
		node.setAttribute("DepOrder", "0");
		long garden = n("SELECT ID FROM Departments WHERE Name='Garden'");
		// A link built from a Node that has only DepOrder set, with 0 and Garden's ID.
		DepartmentInShop link = new DepartmentInShop(node, 0L, garden);
		DepartmentInShopCollection links = ShoppingList.getStorage().getDepartmentInShopCollection();
		// set writes into the collection the storage returns, and assertSame checks that the
		// lookup gives back that very object, not an equal one.
		links.set(0, link);
		assertSame(link, links.getByDepartmentID(garden, 0));
	}
}
