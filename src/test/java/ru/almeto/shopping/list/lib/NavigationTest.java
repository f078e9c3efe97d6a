/*
 * Tests screen navigation: the help pages of each screen, the Back target of each screen, and
 * restoring the screen and Back path after a restart. at() names the fragment in a_l_Container by
 * its fragment ID, adding ":" and the object id for SHFragment screens, so screens compare as
 * plain strings. click, menu and back each call AppHarness.idle after acting. openMarketFood
 * builds a shop and a list through the UI and returns the shop screen's string for later Back
 * checks.
 */
package ru.almeto.shopping.list.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import ru.almeto.shopping.list.lib.fragments.BackFragment;
import ru.almeto.shopping.list.lib.fragments.SHFragment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/** The screen shown: its type, with the object id for shop details and lists. */
	private static String at(ShoppingList a) {
		BackFragment f = (BackFragment) a.getSupportFragmentManager().findFragmentById(R.id.a_l_Container);
		// Gives e.g. "SHOPS" for the shop list; shop details and lists also carry their object id,
		// so two lists of the same type differ.
		return f.getFragmentID() + (f instanceof SHFragment ? ":" + ((SHFragment<?>) f).getObjectId() : "");
	}

	private static void click(View v) {
		v.performClick();
		AppHarness.idle();
	}

	private static void menu(ShoppingList a, int id) {
		shadowOf(a).clickMenuItem(id);
		AppHarness.idle();
	}

	private static void back(ShoppingList a) {
		a.onBackPressed();
		AppHarness.idle();
	}

	/** Whether the menu, prepared as for showing, offers Help. */
	private static boolean helpOffered(ShoppingList a) {
		// Runs create, then prepare, on a new menu, as the framework does before showing it.
		Menu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		// Help counts only if prepare returns true; if it returns false the item is not looked up
		// at all.
		return a.onPrepareOptionsMenu(m) && m.findItem(R.id.s_i_Help).isVisible();
	}

	private static Button helpButton(ShoppingList a) {
		// Null when no help page is shown, which the tests use to check that help has closed.
		return (Button) a.findViewById(R.id.h_bt_OK);
	}

	private static String texts(View v) {
		// Collects, depth first, the text of every TextView under v, each followed by a newline.
		String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** Asserts the help shows the page with the text, under the button text. */
	private static void assertPage(ShoppingList a, int text, int button) {
		assertTrue(texts(a.findViewById(R.id.h_l_Container)).contains(a.getString(text)));
		assertEquals(a.getString(button), helpButton(a).getText().toString());
	}

	/** Taps the row of a grid or list that shows the name. */
	private static void open(ShoppingList a, int listId, String name) {
		AbsListView lv = (AbsListView) a.findViewById(listId);
		// Only rows currently laid out as children are searched.
		for (int i = 0; i < lv.getChildCount(); i++) {
			// The trailing newline makes the name match only at the end of a TextView's text.
			if (texts(lv.getChildAt(i)).contains(name + "\n")) {
				click(lv.getChildAt(i));
				return;
			}
		}
		throw new AssertionError(name + " not shown");
	}

	private static void add(ShoppingList a, int edit, int button, String name) {
		((EditText) a.findViewById(edit)).setText(name);
		click(a.findViewById(button));
	}

	/** From the start: a new shop Market with the list Food, the list opened; returns the shop's screen. */
	private static String openMarketFood(ShoppingList a) {
		add(a, R.id.sl_et_Add, R.id.sl_bt_Add, "Market");
		open(a, R.id.sl_lv_Shops, "Market");
		// Saved before the list is added and opened, so tests can later check that Back lands on
		// this shop screen.
		String shop = at(a);
		add(a, R.id.ll_et_ListName, R.id.ll_bt_Add, "Food");
		open(a, R.id.ll_lv_Lists, "Food");
		return shop;
	}

	@Test
	public void helpShowsTheScreensPagesInTurn() throws Exception {
		ShoppingList a = AppHarness.start();
		// The shop list offers Help.
		assertTrue(helpOffered(a));
		menu(a, R.id.s_i_Help);
		assertPage(a, R.string.h_this_is_shop_list, android.R.string.ok);
		// While help is shown, the screen's Create list button is disabled and the menu no longer
		// offers Help.
		assertFalse(a.findViewById(R.id.sl_bt_CreateList).isEnabled());
		assertFalse(helpOffered(a));
		click(helpButton(a));
		assertNull(helpButton(a));
		// OK closes the single page and enables the screen again.
		assertTrue(a.findViewById(R.id.sl_bt_CreateList).isEnabled());
		assertEquals("SHOPS", at(a));

		openMarketFood(a);
		menu(a, R.id.s_i_Help);
		// The list screen's help has two pages: the first shows Next, the last shows OK.
		assertPage(a, R.string.h_this_is_slist, R.string.g_next);
		click(helpButton(a));
		assertPage(a, R.string.h_how_to_buy, android.R.string.ok);
		click(helpButton(a));
		assertNull(helpButton(a));
		menu(a, R.id.s_i_Help);
		// Back while help is open closes help and stays on the list screen.
		back(a);
		assertNull(helpButton(a));
		assertTrue(at(a).startsWith("SLIST_D"));

		// Back from the list leads to the shop screen, whose help page is different.
		back(a);
		menu(a, R.id.s_i_Help);
		assertPage(a, R.string.h_this_is_slist_list, android.R.string.ok);
		back(a);
		// The Departments tab of the shop screen has its own help page.
		click(a.findViewById(R.id.sd_tb_Departments));
		menu(a, R.id.s_i_Help);
		assertPage(a, R.string.h_to_manage_deps, android.R.string.ok);
		back(a);

		// The Departments screen opened from the menu has yet another page; Units offers no help.
		menu(a, R.id.s_i_Departments);
		menu(a, R.id.s_i_Help);
		assertPage(a, R.string.h_dep_screen, android.R.string.ok);
		back(a);
		menu(a, R.id.s_i_Units);
		assertFalse(helpOffered(a));
	}

	@Test
	public void backGoesToEachScreensBackTarget() throws Exception {
		ShoppingList a = AppHarness.start();
		String shop = openMarketFood(a);
		String list = at(a);
		// Back from Departments returns to the list it was opened from.
		menu(a, R.id.s_i_Departments);
		back(a);
		assertEquals(list, at(a));
		// Units is left out of the back path: Items opened from it goes back to the list.
		menu(a, R.id.s_i_Units);
		menu(a, R.id.s_i_Items);
		assertEquals("ITEMS", at(a));
		back(a);
		assertEquals(list, at(a));
		// Back from the list goes to its shop.
		back(a);
		assertEquals(shop, at(a));
		// Units opened from the shop returns to the shop.
		menu(a, R.id.s_i_Units);
		back(a);
		assertEquals(shop, at(a));
		back(a);
		assertEquals("SHOPS", at(a));
		// Back on the shop list finishes the activity only at that last step.
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRestartRestoresTheScreenAndItsBackTarget() throws Exception {
		ActivityController<ShoppingList> c = AppHarness.start(new Intent(Intent.ACTION_MAIN));
		String shop = openMarketFood(c.get());
		String list = at(c.get());
		// A stop and restart in the same activity must keep the list screen.
		c.pause().stop();
		c.restart();
		// A result that arrives after the start leaves the next start to initialize as well.
		shadowOf(c.get()).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
		// The second restart must still initialize and show the list again.
		c.resume().pause().stop();
		c.restart().resume();
		AppHarness.idle();
		assertEquals(list, at(c.get()));

		// Units is open when the activity is destroyed. Resetting the harness and building a new
		// activity checks that the screen and the Back path survive recreation.
		menu(c.get(), R.id.s_i_Units);
		c.pause().stop().destroy();
		AppHarness.reset();
		ShoppingList a = Robolectric.buildActivity(ShoppingList.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		AppHarness.idle();
		assertEquals("UNITS", at(a));
		// The restored Units screen still goes back to the list, then to the shop.
		back(a);
		assertEquals(list, at(a));
		back(a);
		assertEquals(shop, at(a));
	}
}
