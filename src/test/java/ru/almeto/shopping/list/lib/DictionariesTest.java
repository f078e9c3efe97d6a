/*
 * Drives the app's dictionary screens for units, departments and catalogue items, reached through
 * the options menu of a ShoppingList started by AppHarness. Each test checks both what the user
 * sees (toasts, confirmation dialogs, the fragment in a_l_Container) and the resulting rows,
 * counted with SQL through AppHarness.query. UnitCollection is also exercised as a java.util List,
 * whose iterator and bulk changes must reach its table.
 */
package ru.almeto.shopping.list.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ListIterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.adapters.DepartmentAdapter;
import ru.almeto.shopping.list.lib.data.DataStorage;
import ru.almeto.shopping.list.lib.data.ItemObjectCollection;
import ru.almeto.shopping.list.lib.data.ObjectInShop;
import ru.almeto.shopping.list.lib.data.SList;
import ru.almeto.shopping.list.lib.data.SListItem;
import ru.almeto.shopping.list.lib.data.Unit;
import ru.almeto.shopping.list.lib.data.UnitCollection;
import ru.almeto.shopping.list.lib.fragments.DepartmentsFragment;
import ru.almeto.shopping.list.lib.fragments.ImagesFragment;
import ru.almeto.shopping.list.lib.fragments.ItemsFragment;
import ru.almeto.shopping.list.lib.fragments.ShopListFragment;
import ru.almeto.shopping.list.lib.fragments.UnitsFragment;

@RunWith(RobolectricTestRunner.class)
public class DictionariesTest {

	private ShoppingList a;

	/**
	 * Parses the first column of the first row; a query with no rows yields null, and
	 * Integer.parseInt then throws NumberFormatException.
	 */
	private static int n(String sql, Object... args) {
		return Integer.parseInt(AppHarness.query(sql, args));
	}

	private static DataStorage st() {
		return ShoppingList.getStorage();
	}

	/**
	 * Starts a new ShoppingList through AppHarness.start, which resets its static fields first,
	 * opens a menu item and returns the fragment then in a_l_Container.
	 */
	private Fragment open(int menuItem) throws Exception {
		a = AppHarness.start();
		shadowOf(a).clickMenuItem(menuItem);
		AppHarness.idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.a_l_Container);
	}

	private void type(int et, int bt, String text) {
		((TextView) a.findViewById(et)).setText(text);
		a.findViewById(bt).performClick();
		AppHarness.idle();
	}

	/**
	 * Builds a fresh row view from the adapter for the position, so rows that are not laid out can
	 * be reached; the units and items screens both use u_lv_Units.
	 */
	private View removeButton(int pos) {
		ListView l = (ListView) a.findViewById(R.id.u_lv_Units);
		return l.getAdapter().getView(pos, null, l).findViewById(R.id.sli_bt_Remove);
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
	}

	@Test
	public void unitsScreenAddsAndRemovesUnitsButKeepsTheLast() throws Exception {
		assertTrue(open(R.id.s_i_Units) instanceof UnitsFragment);
		UnitCollection units = st().getUnitCollection();
		String t = units.getTable();
		type(R.id.u_et_Name, R.id.u_bt_Add, "box");
		type(R.id.u_et_Name, R.id.u_bt_Add, "box");
		assertEquals("box already exists", ShadowToast.getTextOfLatestToast());
		// The duplicate is refused before any insert: the table holds 15 rows with a single "box".
		assertEquals(15, n("SELECT COUNT(*) FROM " + t));
		assertEquals(1, n("SELECT COUNT(*) FROM " + t + " WHERE Name='box'"));

		// The new unit is last in the collection.
		removeButton(units.size() - 1).performClick();
		AppHarness.idle();
		yes();
		assertEquals(0, n("SELECT COUNT(*) FROM " + t + " WHERE Name='box'"));

		while (units.size() > 1) units.get(0).removeFromCollection();
		// Units were removed directly until one remains; the dialog captured now should still be
		// the newest after the click.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		removeButton(0).performClick();
		AppHarness.idle();
		assertEquals("The last unit cannot be deleted", ShadowToast.getTextOfLatestToast());
		// No confirmation dialog opened for the last unit, only the toast.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, n("SELECT COUNT(*) FROM " + t));
	}

	/**
	 * Builds a Unit in memory from a "Units" node with a Name attribute, to hand to set and add.
	 */
	private static Unit unit(String name) {
		Node node = new Node("Units");
		node.setAttribute("Name", name);
		return new Unit(node);
	}

	@Test
	public void theUnitCollectionWorksAsAList() throws Exception {
		open(R.id.s_i_Units);
		UnitCollection units = st().getUnitCollection();
		Unit first = units.get(0), second = units.get(1), third = units.get(2), fourth = units.get(3);
		assertSame(second, units.toArray()[1]);
		assertSame(second, units.toArray(new Unit[0])[1]);
		int pairs = 0;
		for (Unit u : units) {
			for (Unit v : units) pairs++;
		}
		// Nested loops over the same collection give size² pairs, so its iterators are
		// independent.
		assertEquals(units.size() * units.size(), pairs);

		// The cursor starts where asked; set and add act where next and previous left it.
		ListIterator<Unit> it = units.listIterator(2);
		assertSame(third, it.next());
		// previous after next returns the same element.
		assertSame(third, it.previous());
		it.next();
		Unit crate = unit("crate");
		// set replaces the element last returned, at index 2, and add inserts after it, so the
		// next call returns the former fourth unit.
		it.set(crate);
		assertSame(crate, units.get(2));
		it.add(unit("bag"));
		assertSame(fourth, it.next());
		Iterator<Unit> r = units.iterator();
		assertSame(first, r.next());
		r.remove();
		assertSame(second, r.next());
		// Removing the first unit shifts second to index 0.
		assertSame(second, units.get(0));

		units.retainAll(Arrays.asList(second));
		assertEquals(1, units.size());
		assertSame(second, units.get(0));
		// retainAll reaches the table: among rows not named like third, only second's remains.
		assertEquals(1, n("SELECT COUNT(*) FROM " + units.getTable() + " WHERE Name<>?", third.getName()));
	}

	@Test
	public void departmentsScreenAddsRemovesReordersAndTakesAnImage() throws Exception {
		assertTrue(open(R.id.s_i_Departments) instanceof DepartmentsFragment);
		DragSortListView lv = (DragSortListView) a.findViewById(R.id.d_lv_Departments);
		DepartmentAdapter ad = (DepartmentAdapter) lv.getInputAdapter();
		assertEquals(28, ad.getCount());
		type(R.id.d_et_Name, R.id.d_bt_Add, "Garden");
		type(R.id.d_et_Name, R.id.d_bt_Add, "Garden");
		assertEquals("Garden already exists", ShadowToast.getTextOfLatestToast());
		assertEquals(29, n("SELECT COUNT(*) FROM Departments"));
		// The new department gets DepOrder 28, after the 28 existing ones.
		assertEquals(28, n("SELECT DepOrder FROM Departments WHERE Name='Garden'"));

		// Dairy (id 0, first) goes: its items move to Miscellaneous (26), its shop links go.
		int dairyItems = n("SELECT COUNT(*) FROM Objects WHERE DepartmentID=0");
		int miscItems = n("SELECT COUNT(*) FROM Objects WHERE DepartmentID=26");
		assertTrue(dairyItems > 0);
		assertEquals(0, ad.getItemId(0));
		ad.getView(0, null, lv).findViewById(R.id.di_ib_Remove).performClick();
		yes();
		assertEquals(0, n("SELECT COUNT(*) FROM Departments WHERE ID=0"));
		assertEquals(0, n("SELECT COUNT(*) FROM Objects WHERE DepartmentID=0"));
		assertEquals(miscItems + dairyItems, n("SELECT COUNT(*) FROM Objects WHERE DepartmentID=26"));
		assertEquals(0, n("SELECT COUNT(*) FROM DepartmentsInShops WHERE DepartmentID=0"));
		// Orders are closed up after the removal, so the new first row has DepOrder 0.
		assertEquals(0, n("SELECT DepOrder FROM Departments WHERE ID=?", ad.getItemId(0)));

		long first = ad.getItemId(0);
		// Moving position 0 to 2 gives that department order 2, and the row that was second moves
		// up to order 0.
		ad.drop(0, 2);
		assertEquals(2, n("SELECT DepOrder FROM Departments WHERE ID=?", first));
		assertEquals(0, n("SELECT DepOrder FROM Departments WHERE ID=?", ad.getItemId(0)));

		long dep = ad.getItemId(1);
		ad.getView(1, null, lv).findViewById(R.id.di_ib_Image).performClick();
		AppHarness.idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.a_l_Container) instanceof ImagesFragment);
		GridView g = (GridView) a.findViewById(R.id.il_gv_Images);
		g.performItemClick(g.getAdapter().getView(7, null, g), 7, g.getAdapter().getItemId(7));
		AppHarness.idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.a_l_Container) instanceof DepartmentsFragment);
		// Picking grid item 7 returns to the departments screen and stores that item's id as the
		// department's ImageID.
		assertEquals(g.getAdapter().getItemId(7), n("SELECT ImageID FROM Departments WHERE ID=?", dep));
		a.onBackPressed();
		AppHarness.idle();
		// Back from the departments screen leads to ShopListFragment.
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.a_l_Container) instanceof ShopListFragment);
	}

	@Test
	public void itemsScreenAddsAndRemovesCatalogueItems() throws Exception {
		assertTrue(open(R.id.s_i_Items) instanceof ItemsFragment);
		ListView l = (ListView) a.findViewById(R.id.u_lv_Units);
		assertEquals(174, l.getAdapter().getCount());
		// The items screen shares the units layout but with its own hint.
		assertEquals("Item name", ((TextView) a.findViewById(R.id.u_et_Name)).getHint().toString());
		type(R.id.u_et_Name, R.id.u_bt_Add, "Kumquat");
		type(R.id.u_et_Name, R.id.u_bt_Add, "KUMQUAT");
		// The duplicate check ignores case: "KUMQUAT" is refused after "Kumquat".
		assertEquals("KUMQUAT already exists", ShadowToast.getTextOfLatestToast());
		assertEquals(175, n("SELECT COUNT(*) FROM Objects"));
		// The name is stored as first typed.
		assertEquals(1, n("SELECT COUNT(*) FROM Objects WHERE Name='Kumquat'"));

		// Milk is on a list and linked to shop 0: both go with it.
		long milk = ItemObjectCollection.ID_MILK;
		new SListItem(new SList("Week", 0).getID(), milk);
		new ObjectInShop(milk, 0, null);
		// The index in the collection is used as the adapter position of the milk row.
		int pos = st().getItemObjectCollection().indexOf(st().getItemObjectCollection().getByID(milk));
		removeButton(pos).performClick();
		AppHarness.idle();
		yes();
		assertEquals(0, n("SELECT COUNT(*) FROM Objects WHERE ID=?", milk));
		assertEquals(0, n("SELECT COUNT(*) FROM " + st().getSListItemCollection().getTable() + " WHERE ObjectID=?", milk));
		assertEquals(0, n("SELECT COUNT(*) FROM " + st().getObjectInShopCollection().getTable() + " WHERE ObjectID=?", milk));
		// The count is back to 174: Kumquat was added and milk removed.
		assertEquals(174, l.getAdapter().getCount());
	}
}
