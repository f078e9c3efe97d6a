/*
 * Checks what a fresh install leaves: the seeded row counts in each table, and the shop list
 * fragment under tag SHOPS with its one shop in the grid.
 */
package ru.almeto.shopping.list.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.almeto.shopping.list.lib.fragments.ShopListFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static int count(String table) {
		// The table name is joined into the SQL; moveToFirst then getInt(0) reads the single COUNT
		// row, and try-with-resources closes the cursor.
		try (Cursor c = ShoppingList.getWritableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void freshInstallSeedsTheDatabaseAndShowsTheShopList() throws Exception {
		ShoppingList a = AppHarness.start();

		assertEquals(28, count("Departments"));
		assertEquals(14, count(ShoppingList.getStorage().getUnitCollection().getTable()));
		assertEquals(174, count("Objects"));
		assertEquals(86, count("Images"));
		assertEquals(1, count(ShoppingList.getStorage().getShopCollection().getTable()));
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("SHOPS") instanceof ShopListFragment);
		GridView grid = (GridView) a.findViewById(R.id.sl_lv_Shops);
		assertEquals(1, grid.getAdapter().getCount());
	}
}
