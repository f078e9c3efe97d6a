/*
 * Each test starts the app, writes any preferences by resource key and value, and taps Create list
 * to reach the list screen, then adds items through the name field, the department and unit
 * spinners and the count and price fields. Results are read two ways: q flattens SQL rows into
 * text such as "Milk 2 1.5 pcs 1; Bread null null pcs 0", and rows writes the visible list rows,
 * with headers in brackets, into one string. The ITEMS, ITEM and IN_SHOP queries check the list's
 * entries, the item's own department and unit, and what each shop keeps of it. Each helper that
 * acts calls AppHarness.idle so views and database agree before the asserts.
 */
package ru.almeto.shopping.list.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.almeto.shopping.list.lib.AppHarness;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.data.DataStorage;
import ru.almeto.shopping.list.lib.data.SList;
import ru.almeto.shopping.list.lib.data.Shop;

/**
 * The shopping list screen (SLIST_D), opened with Create list and driven through its views.
 * A tall screen keeps every row of the list laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SListTest {
	/** Entries of a list: name, count, cost, unit, bought. */
	private static final String ITEMS = "SELECT o.Name, li.Count, li.Cost, u.Name, li.Bought FROM ListItems li"
			+ " JOIN Objects o ON o.ID = li.ObjectID LEFT JOIN Units u ON u.ID = li.UnitID WHERE li.ListID = ? ORDER BY li.ID";
	/** An item's own department and unit. */
	private static final String ITEM = "SELECT d.Name, u.Name FROM Objects o LEFT JOIN Departments d ON d.ID = o.DepartmentID"
			+ " LEFT JOIN Units u ON u.ID = o.UnitID WHERE o.Name = ?";
	/** What a shop keeps of an item: department, price, unit. */
	private static final String IN_SHOP = "SELECT d.Name, s.Cost, u.Name FROM ObjectsInShops s JOIN Objects o ON o.ID = s.ObjectID"
			+ " LEFT JOIN DepartmentsInShops ds ON ds.ID = s.DepartmentInShopID LEFT JOIN Departments d ON d.ID = ds.DepartmentID"
			+ " LEFT JOIN Units u ON u.ID = s.UnitID WHERE o.Name = ? AND s.ShopID = ?";

	/**
	 * The activity, assigned by open and read by every view helper.
	 */
	private ShoppingList a;

	/** Fresh start, the given preferences (key, value resource pairs), then Create list. */
	private void open(int... prefs) throws Exception {
		a = AppHarness.start();
		// prefs is read as key, value pairs of string resources, e.g. key_rm, vk_rm_click stores
		// the text of vk_rm_click under the text of key_rm; an odd count would read past the end.
		for (int i = 0; i < prefs.length; i += 2) {
			pref(prefs[i], a.getString(prefs[i + 1]));
		}
		// The preferences are written before Create list opens the list screen.
		click(a.findViewById(R.id.sl_bt_CreateList));
	}

	private void pref(int key, String value) {
		// The key is a resource too; commit makes the value visible at once, so changing it
		// mid-test affects the next refresh.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString(a.getString(key), value).commit();
	}

	private void click(View v) {
		v.performClick();
		AppHarness.idle();
	}

	private TextView view(int id) {
		return (TextView) a.findViewById(id);
	}

	private void type(int id, String text) {
		view(id).setText(text);
		// idle lets what the text change posts, such as filtering suggestions or showing the
		// details panel, settle.
		AppHarness.idle();
	}

	private void pick(int spinner, String label) {
		Spinner s = (Spinner) a.findViewById(spinner);
		// Matches the spinner entries by label; a missing label fails with that label as the
		// message.
		for (int i = 0; i < s.getCount(); i++) {
			if (label.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
				return;
			}
		}
		throw new AssertionError(label);
	}

	/** Types an item, picks its department and unit (when given), fills count and price and taps add. */
	private void add(String name, String dep, String unit, String count, String price) {
		// The name is typed first; a null department or unit leaves that spinner as the screen set
		// it, for example from a suggestion.
		type(R.id.ld_et_ItemName, name);
		if (dep != null) pick(R.id.ld_s_Department, dep);
		if (unit != null) pick(R.id.ld_s_Unit, unit);
		type(R.id.ld_et_Count, count);
		type(R.id.ld_et_Price, price);
		click(a.findViewById(R.id.ld_bt_AddItem));
	}

	/** Types a prefix and picks the first suggestion; returns how many were offered. */
	private int suggest(String prefix) {
		AutoCompleteTextView n = (AutoCompleteTextView) view(R.id.ld_et_ItemName);
		type(R.id.ld_et_ItemName, prefix);
		// The count is taken before any choice; completion only runs when at least one item is
		// offered.
		int offered = n.getAdapter().getCount();
		if (offered > 0) {
			n.showDropDown();
			AppHarness.idle();
			n.setListSelection(0);
			// performCompletion takes selected entry 0 as the choice, which fills the name and
			// lets the screen prefill the unit, department and price.
			n.performCompletion();
			AppHarness.idle();
		}
		return offered;
	}

	private long list() {
		// The ID of the list shown on the SLIST_D fragment.
		return ((SListFragment) a.getSupportFragmentManager().findFragmentByTag("SLIST_D")).getObjectId();
	}

	private static String q(String sql, Object... args) {
		// rawQuery takes only string arguments, so each one is turned into a string.
		String[] s = new String[args.length];
		for (int i = 0; i < args.length; i++) s[i] = String.valueOf(args[i]);
		StringBuilder b = new StringBuilder();
		try (Cursor c = ShoppingList.getWritableDatabase().rawQuery(sql, s)) {
			while (c.moveToNext()) {
				// Columns are joined with a space and rows with "; "; SQL NULL reads as null and
				// prints "null". No rows gives "".
				for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? (b.length() == 0 ? "" : "; ") : " ").append(c.getString(i));
			}
		}
		return b.toString();
	}

	/** The rows the list shows: department headers and the bought separator in brackets. */
	private String rows() {
		ViewGroup l = (ViewGroup) a.findViewById(R.id.ld_dslv_Items);
		// Fails if any adapter row is not a child, since only laid-out children are read.
		assertEquals(((android.widget.ListView) l).getAdapter().getCount(), l.getChildCount());
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView n = (TextView) l.getChildAt(i).findViewById(R.id.soi_tv_Name);
			// A row without soi_tv_Name is a header, read from sdi_tv_Name and bracketed, as in
			// "[Dairy] Milk Cheese [Bakery] Bread".
			b.append(b.length() == 0 ? "" : " ").append(n != null ? n.getText() : "[" + ((TextView) l.getChildAt(i).findViewById(R.id.sdi_tv_Name)).getText() + "]");
		}
		return b.toString();
	}

	private View row(String name) {
		ViewGroup l = (ViewGroup) a.findViewById(R.id.ld_dslv_Items);
		for (int i = 0; i < l.getChildCount(); i++) {
			View r = l.getChildAt(i).findViewById(R.id.soi_ll_Main);
			// Header rows have no soi_ll_Main and are passed over; the first item row with the
			// name wins.
			if (r != null && name.contentEquals(((TextView) r.findViewById(R.id.soi_tv_Name)).getText())) return r;
		}
		throw new AssertionError(name);
	}

	private String rowText(String name, int id) {
		return ((TextView) row(name).findViewById(id)).getText().toString();
	}

	private void fling(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		// Down at x 150, a move halfway, and up at 150 + dx 40 ms later, with y drifting 2 px; dx
		// 200 ends at x 350, and a negative dx swipes left.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150 + dx / 2, 11, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150 + dx, 12, 0));
		AppHarness.idle();
	}

	/** The row's edit button, then an action of its choice dialog and, for price or count, a value and OK. */
	private void edit(String name, int action, String value) {
		click(row(name).findViewById(R.id.soi_ib_Edit));
		// action indexes the choice dialog; a null value skips the text box, for choices such as
		// remove that open none.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		AppHarness.idle();
		if (value != null) {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((TextView) d.findViewById(ru.almeto.components.lib.R.id.csef_et_Text)).setText(value);
			click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		}
	}

	private void menu(int item, int button) {
		shadowOf(a).clickMenuItem(item);
		AppHarness.idle();
		// Answers the confirmation the menu item opens with the given button.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
	}

	private String footer() {
		// An empty string means the footer is hidden.
		return a.findViewById(R.id.ld_v_Footer).getVisibility() == View.VISIBLE ? view(R.id.sfv_tv_Price).getText().toString() : "";
	}

	@Test
	public void addsAnItemWithCountPriceUnitAndDepartment() throws Exception {
		open();
		type(R.id.ld_et_ItemName, "Kvass");
		// Typing a name shows the details panel; after the add it hides and the name is cleared.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ld_ll_Details).getVisibility());
		add("Kvass", "Drinks", "l", "2", "1.5");

		// Count 2, price 1.5, unit l, bought 0; the item and shop 0 both remember Drinks and l.
		assertEquals("Kvass 2 1.5 l 0", q(ITEMS, list()));
		assertEquals("Drinks l", q(ITEM, "Kvass"));
		assertEquals("Drinks 1.5 l", q(IN_SHOP, "Kvass", 0));
		assertEquals("[Drinks] Kvass", rows());
		assertEquals("2 l", rowText("Kvass", R.id.soi_tv_Count));
		assertEquals("$1.5", rowText("Kvass", R.id.soi_tv_Price));
		// The total is 2 × 1.5 = 3.
		assertEquals("$3", footer());
		assertEquals("", view(R.id.ld_et_ItemName).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ld_ll_Details).getVisibility());
	}

	@Test
	public void aCountOrPriceThatDoesNotParseAddsNothingAndAPriceAloneCountsOne() throws Exception {
		open();
		// "." parses as neither count nor price, so nothing is added and the name stays for
		// another try.
		add("Bread", "Bakery", "pcs", ".", "");
		assertEquals("Wrong count format", ShadowToast.getTextOfLatestToast());
		add("Bread", "Bakery", "pcs", "", ".");
		assertEquals("Wrong price format", ShadowToast.getTextOfLatestToast());
		assertEquals("", q(ITEMS, list()));
		assertEquals("", rows());
		assertEquals("Bread", view(R.id.ld_et_ItemName).getText().toString());

		// A price with no count is stored with count 1, so the total is 1 × 2.5; an empty name
		// adds nothing even with count 3.
		add("Bread", "Bakery", "pcs", "", "2.5");
		add("", "Bakery", "pcs", "3", "");
		assertEquals("Bread 1 2.5 pcs 0", q(ITEMS, list()));
		assertEquals("[Bakery] Bread", rows());
		assertEquals("$2.5", footer());
	}

	@Test
	public void aSuggestionPrefillsUnitDepartmentAndThePriceRememberedInThisShop() throws Exception {
		open();
		assertEquals(1, suggest("Appl"));
		assertEquals("Apples", view(R.id.ld_et_ItemName).getText().toString());
		assertEquals("kg", ((Spinner) a.findViewById(R.id.ld_s_Unit)).getSelectedItem());
		assertEquals("Fruits", ((Spinner) a.findViewById(R.id.ld_s_Department)).getSelectedItem());
		// This shop has no price for Apples yet; after it is added at 3 and removed, the
		// suggestion fills 3.
		assertEquals("", view(R.id.ld_et_Price).getText().toString());
		add("Apples", null, null, "", "3");
		assertEquals("Apples 1 3 kg 0", q(ITEMS, list()));
		// an item on the list is not suggested; removed with its row's button, it is again
		assertEquals(0, suggest("Appl"));
		click(row("Apples").findViewById(R.id.soi_ib_Remove));
		assertEquals("", q(ITEMS, list()));
		assertEquals("", rows());
		assertEquals("", footer());
		assertEquals(1, suggest("Appl"));
		assertEquals("3", view(R.id.ld_et_Price).getText().toString());
	}

	@Test
	public void anItemTakesTheDepartmentAndUnitMostShopsGiveIt() throws Exception {
		open();
		long home = list();
		// no other shop knows Milk: it follows the first shop; the second agrees
		for (String name : new String[] { "Corner", "Market" }) {
			// Each pass opens a new "Week" list in a new shop named Corner, then Market, through
			// fillActivity.
			ShoppingList.fillActivity("SLIST_D", new SList("Week", new Shop(name).getID()).getID());
			AppHarness.idle();
			add("Milk", "Drinks", "l", "", "");
			assertEquals("Drinks l", q(ITEM, "Milk"));
		}
		// two shops against one: Milk keeps its department and unit, this shop keeps its own
		ShoppingList.fillActivity("SLIST_D", home);
		AppHarness.idle();
		// Two shops say Drinks and l against this one's Dairy and pcs, so the item keeps Drinks
		// and l while shop 0 stores Dairy, no price and pcs.
		add("Milk", "Dairy", "pcs", "", "");
		assertEquals("Drinks l", q(ITEM, "Milk"));
		assertEquals("Dairy null pcs", q(IN_SHOP, "Milk", 0));
		assertEquals("[Dairy] Milk", rows());
		// the suggestion gives this shop's department and the item's unit
		click(row("Milk").findViewById(R.id.soi_ib_Remove));
		assertEquals(1, suggest("Milk"));
		assertEquals("Dairy", ((Spinner) a.findViewById(R.id.ld_s_Department)).getSelectedItem());
		assertEquals("l", ((Spinner) a.findViewById(R.id.ld_s_Unit)).getSelectedItem());
	}

	@Test
	public void buyingByEachGestureMovesTheItemAsTheActionAfterRemovingSays() throws Exception {
		// Each pair is a key_rm value and a key_aar value; bought holds the expected rows after
		// the first buy in that mode, and null means the same as bought[0].
		int[][] modes = { { R.string.vk_rm_button, R.string.vk_aar_list_end }, { R.string.vk_rm_click, R.string.vk_aar_list_end },
				{ R.string.vk_rm_flickright, R.string.vk_aar_list_end }, { R.string.vk_rm_click, R.string.vk_aar_dep_end },
				{ R.string.vk_rm_click, R.string.vk_aar_hide }, { R.string.vk_rm_click, R.string.vk_aar_nothing } };
		String all = "[Dairy] Milk Cheese [Bakery] Bread";
		String[] bought = { "[Dairy] Cheese [Bakery] Bread [Bought] [Dairy] Milk", null, null, "[Dairy] Cheese Milk [Bakery] Bread",
				"[Dairy] Cheese [Bakery] Bread", all };
		for (int i = 0; i < modes.length; i++) {
			// Every mode starts from a fresh app, so the list holds only the three items added
			// below.
			open(R.string.key_rm, modes[i][0], R.string.key_aar, modes[i][1]);
			add("Milk", "Dairy", "pcs", "", "");
			add("Cheese", "Dairy", "pcs", "", "");
			add("Bread", "Bakery", "pcs", "", "");
			assertEquals(all, rows());
			if (i == 2) {
				// a short or a mostly vertical swipe buys nothing
				View r = row("Milk");
				fling(r, 20);
				long t = SystemClock.uptimeMillis();
				r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 10, 0));
				// The up event is 100 px right but 290 px down.
				r.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 300, 0));
				assertEquals(all, rows());
			}
			// Two passes, buy then unbuy, and the unbuy brings back the original rows; hide mode
			// makes only one, since Milk leaves the rows and row would throw.
			for (int back = 0; back < (i == 4 ? 1 : 2); back++) {
				View r = row("Milk");
				if (i == 0) click(r.findViewById(R.id.soi_ib_Buy));
				else if (i == 2) fling(r, back == 0 ? 200 : -200);
				else click(r);
				assertEquals(back == 1 ? all : bought[i] != null ? bought[i] : bought[0], rows());
				// LIMIT 1 reads Milk, the first item added; its Bought column is 1 after the buy
				// and 0 after the unbuy.
				assertEquals("Milk null null pcs " + (1 - back), q(ITEMS + " LIMIT 1", list()));
				// In the "nothing" mode Milk stays in place, and only strike-through marks it
				// bought.
				if (i == 5) assertEquals(back == 0, (view(R.id.soi_tv_Name).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			}
		}
	}

	@Test
	public void departmentHeadersFollowTheDepartmentsInListSetting() throws Exception {
		// With no headers the bought separator still shows.
		open(R.string.key_dil, R.string.vk_dil_none, R.string.key_rm, R.string.vk_rm_click);
		add("Milk", "Dairy", "pcs", "", "");
		add("Bread", "Bakery", "pcs", "", "");
		assertEquals("Milk Bread", rows());
		click(row("Milk"));
		assertEquals("Bread [Bought] Milk", rows());
		// The new setting shows on the next rebuild, here the unbuy of Milk.
		pref(R.string.key_dil, a.getString(R.string.vk_dil_names));
		click(row("Milk"));
		assertEquals("[Dairy] Milk [Bakery] Bread", rows());
		// findViewById gives the first header's image, which stays gone with names only and shows
		// with images.
		assertEquals(View.GONE, a.findViewById(R.id.sdi_iv_Image).getVisibility());
		pref(R.string.key_dil, a.getString(R.string.vk_dil_names_images));
		click(row("Milk"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.sdi_iv_Image).getVisibility());

		// a shop without departments: no department choice, items come without a header
		pref(R.string.key_nsb, a.getString(R.string.vk_nsb_nothing));
		Shop bare = new Shop("Kiosk");
		ShoppingList.fillActivity("SLIST_D", new SList("Week", bare.getID()).getID());
		AppHarness.idle();
		assertEquals(View.GONE, a.findViewById(R.id.ld_s_Department).getVisibility());
		assertEquals(1, suggest("Milk"));
		add("Milk", null, null, "", "2");
		assertEquals("Milk", rows());
		// Shop "Kiosk" has no department link, a price of 2 and unit pcs.
		assertEquals("null 2 pcs", q(IN_SHOP, "Milk", bare.getID()));
	}

	@Test
	public void editingPriceAndCountRefusesBadValuesAndRemovesFromTheChoice() throws Exception {
		open(R.string.key_rm, R.string.vk_rm_button);
		add("Milk", "Dairy", "pcs", "2", "1.5");
		click(row("Milk").findViewById(R.id.soi_ib_Edit));
		// Three choices, used below as 0 price, 1 count and 2 remove.
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// A price of 3 with count 2 gives a total of 6; count 4 below gives 4 × 3 = 12.
		edit("Milk", 0, "3");
		assertEquals("Milk 2 3 pcs 0", q(ITEMS, list()));
		assertEquals("$3", rowText("Milk", R.id.soi_tv_Price));
		assertEquals("$6", footer());
		edit("Milk", 1, "4");
		// The count choice's text box carries the hint Count.
		assertEquals("Count", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(ru.almeto.components.lib.R.id.csef_et_Text)).getHint());
		assertEquals("4 pcs", rowText("Milk", R.id.soi_tv_Count));
		assertEquals("$12", footer());
		// A count of 0 is refused like an unparsable one, and "." as price is refused; the row
		// stays at count 4, price 3.
		edit("Milk", 1, "0");
		assertEquals("Wrong count format", ShadowToast.getTextOfLatestToast());
		edit("Milk", 0, ".");
		assertEquals("Wrong price format", ShadowToast.getTextOfLatestToast());
		assertEquals("Milk 4 3 pcs 0", q(ITEMS, list()));

		edit("Milk", 2, null);
		assertEquals("", q(ITEMS, list()));
		assertEquals("", rows());
		assertEquals("", footer());
	}

	@Test
	public void theFooterShowsTheTotalWithTheCurrencyBeforeOrAfter() throws Exception {
		open(R.string.key_cur_symbol, R.string.c_c_rouble);
		assertEquals("", footer());
		add("Milk", "Dairy", "pcs", "2", "1.25");
		// 2 × 1.25 = 2.5, with the rouble symbol after the number.
		assertEquals("2.5руб.", footer());
		assertEquals("Total", view(R.id.sfv_tv_Text).getText().toString());
		pref(R.string.key_cur_symbol, a.getString(R.string.vk_c_custom));
		pref(R.string.key_cur_custom_symbol, "Kč");
		pref(R.string.key_cur_symbol_position, a.getString(R.string.vk_cp_after));
		// Bread adds 1 × 1 to give 3.5, shown with the custom symbol after; Cheese has no price,
		// so the total stays 3.5 and only the symbol moves in front.
		add("Bread", "Bakery", "pcs", "", "1");
		assertEquals("3.5Kč", footer());
		pref(R.string.key_cur_symbol_position, a.getString(R.string.vk_cp_before));
		add("Cheese", "Dairy", "pcs", "", "");
		assertEquals("Kč3.5", footer());
	}

	@Test
	public void theModeButtonSwitchesBetweenEditAndShoppingMode() throws Exception {
		open();
		add("Milk", "Dairy", "pcs", "", "");
		TextView b = view(R.id.ld_bt_EditMode);
		assertEquals("Shopping mode", b.getText().toString());
		// The first click hides the add fields and the row buttons, and the button then offers
		// Edit mode.
		click(b);
		assertEquals("Edit mode", b.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ld_et_ItemName).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ld_bt_AddItem).getVisibility());
		assertEquals(View.GONE, row("Milk").findViewById(R.id.soi_ib_Edit).getVisibility());
		assertEquals(View.GONE, row("Milk").findViewById(R.id.soi_ib_Remove).getVisibility());
		// A RoboMenu filled by the activity's own create and prepare calls lets the test read item
		// visibility: Clear is hidden and Send shown.
		Menu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		assertTrue(!m.findItem(R.id.s_i_Clear).isVisible() && m.findItem(R.id.s_i_Send).isVisible());
		click(b);
		assertEquals("Shopping mode", b.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ld_et_ItemName).getVisibility());
		assertEquals(View.VISIBLE, row("Milk").findViewById(R.id.soi_ib_Edit).getVisibility());
		a.onPrepareOptionsMenu(m);
		assertTrue(m.findItem(R.id.s_i_Clear).isVisible());
	}

	@Test
	public void clearAndSetAllNotBoughtActOnlyAfterAYes() throws Exception {
		open(R.string.key_rm, R.string.vk_rm_click);
		add("Milk", "Dairy", "pcs", "2", "1.5");
		add("Bread", "Bakery", "pcs", "", "");
		click(row("Milk"));
		// No leaves Milk bought (1); Yes sets it back to 0.
		menu(R.id.s_i_SetAllNotBought, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Milk 2 1.5 pcs 1; Bread null null pcs 0", q(ITEMS, list()));
		menu(R.id.s_i_SetAllNotBought, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Milk 2 1.5 pcs 0; Bread null null pcs 0", q(ITEMS, list()));
		assertEquals("[Dairy] Milk [Bakery] Bread", rows());

		menu(R.id.s_i_Clear, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[Dairy] Milk [Bakery] Bread", rows());
		// After yes, Clear empties the list, so Milk is offered again.
		menu(R.id.s_i_Clear, DialogInterface.BUTTON_POSITIVE);
		assertEquals("", q(ITEMS, list()));
		assertEquals("", rows());
		assertEquals("", footer());
		assertEquals(1, suggest("Milk"));
	}

	@Test
	public void sendWritesTheListToAFileThatLoadsBackAsTheSameList() throws Exception {
		open();
		add("Kvass", "Drinks", "l", "2", "1.5");
		add("Bread", "Bakery", "pcs", "", "");
		long id = list();
		String items = q(ITEMS, id);
		shadowOf(a).clickMenuItem(R.id.s_i_Send);
		AppHarness.idle();

		// The file takes the list's name, "New list", with .sle, under ShoppingList/temp on
		// external storage.
		File f = new File(Environment.getExternalStorageDirectory(), "ShoppingList/temp/New list.sle");
		assertTrue(f.isFile());
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Shopping List", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// A one-element array, because the lambda can only write into an effectively final local.
		long[] copy = { -1 };
		// With ASK_MODE the import opens a choice dialog; item 2 is clicked, and the callback
		// receives the new list's ID.
		ShoppingList.getStorage().importData(null, f.getPath(), DataStorage.ASK_MODE, lid -> copy[0] = lid);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AppHarness.idle();
		assertNotEquals(id, copy[0]);
		// The copy has a different ID but the same entries and shop, and shop 0's record for Kvass
		// is left unchanged.
		assertEquals(items, q(ITEMS, copy[0]));
		assertEquals(q("SELECT ShopID FROM Lists WHERE ID = ?", id), q("SELECT ShopID FROM Lists WHERE ID = ?", copy[0]));
		assertEquals("Drinks 1.5 l", q(IN_SHOP, "Kvass", 0));
	}
}
