/*
 * Shows one shop, chosen by the fragment's object id, with two tabs switched by a pair of
 * ToggleButtons: the shop's shopping lists and its departments. onCreateView wires the views and
 * then checks the lists toggle, and onCheckedChanged does the panel switching. bindData attaches
 * an SListAdapter registered with the shared list collection and sets up the DepartmentsView, and
 * unbindData detaches both. listsSelected records the visible tab and decides the help layout and
 * whether the Clear menu item appears. Confirming Clear in a yes/no dialog removes this shop's
 * department links and rebinds the departments view.
 */
package ru.almeto.shopping.list.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import ru.almeto.components.lib.dialogs.OnSimpleYesNoDlgListener;
import ru.almeto.components.lib.dialogs.SimpleYesNoDlg;
import ru.almeto.shopping.list.lib.DepartmentsView;
import ru.almeto.shopping.list.lib.OnIDListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.adapters.SListAdapter;
import ru.almeto.shopping.list.lib.data.DepartmentInShop;
import ru.almeto.shopping.list.lib.data.SList;
import ru.almeto.shopping.list.lib.data.Shop;

public class ShopDetailsFragment extends SHFragment<Shop> implements
		View.OnClickListener, OnIDListener,
		CompoundButton.OnCheckedChangeListener, OnSimpleYesNoDlgListener<Shop> {
	public static final String FRAGMENT_ID = "SHOP_D";

	private ImageButton bt_AddList;
	private ImageButton ib_ShopImage;
	private TextView tv_ShopName;
	private ListView lv_SLists;
	private EditText et_SListName;

	private DepartmentsView dv_Departments;

	private ToggleButton tb_Slists;
	private ToggleButton tb_Departments;

	private View td_Slists;
	private View td_Departments;

	private SListAdapter sAdapter;

	/**
	 * True while the lists tab is shown; it changes only in onCheckedChanged and starts false.
	 */
	private boolean listsSelected = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.shop_details, null);

		lv_SLists = (ListView) v.findViewById(R.id.ll_lv_Lists);
		ib_ShopImage = (ImageButton) v.findViewById(R.id.sd_ib_ShopImage);
		tv_ShopName = (TextView) v.findViewById(R.id.sd_tv_ShopName);
		et_SListName = (EditText) v.findViewById(R.id.ll_et_ListName);
		bt_AddList = (ImageButton) v.findViewById(R.id.ll_bt_Add);
		dv_Departments = (DepartmentsView) v
				.findViewById(R.id.ds_dv_Departments);

		td_Slists = v.findViewById(R.id.sd_th_SLists);
		td_Departments = v.findViewById(R.id.sd_th_Departments);

		tb_Slists = (ToggleButton) v.findViewById(R.id.sd_tb_SLists);
		tb_Departments = (ToggleButton) v.findViewById(R.id.sd_tb_Departments);

		// getObject() must already return the shop when the view is created; a null shop would
		// throw here.
		getObject().fillImageView(ib_ShopImage);
		tv_ShopName.setText(getObject().getName());
		bt_AddList.setOnClickListener(this);
		ib_ShopImage.setOnClickListener(this);
		tb_Slists.setOnCheckedChangeListener(this);
		tb_Departments.setOnCheckedChangeListener(this);

		// This runs after the listeners are attached, so a state change reaches onCheckedChanged,
		// which sets the panels' visibility and listsSelected.
		tb_Slists.setChecked(true);

		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == bt_AddList) {
			String name = et_SListName.getText().toString();
			// An empty name is ignored with no message, but a name of only spaces passes this
			// check.
			if (!"".equalsIgnoreCase(name)) {
				// The name is validated together with this shop's id, and a rejected name shows
				// the already-exists message instead.
				if (ShoppingList.getStorage().getSListCollection()
						.validateName(name, getObjectId())) {
					// The new SList is not kept here, so any effect comes from its constructor.
					new SList(name, getObjectId());
					et_SListName.setText("");
				} else {
					ShoppingList.showNameAlreadyExistsMessage(name);
				}
			}
		}
		if (v == ib_ShopImage) {
			// The image screen is opened with id -1 and the shop as its object.
			ShoppingList.fillActivity("IMAGES", -1L, getObject());
		}
	}

	@Override
	protected Shop loadObject() {
		return ShoppingList.getStorage().getShopCollection()
				.getByID(getObjectId());
	}

	@Override
	public String getBackFragmentID() {

		return ShopListFragment.FRAGMENT_ID;
	}

	@Override
	public long getBackID() {
		return -1;
	}

	@Override
	public void onIDResult(Long id) {
		// A null id leaves the shop's current image unchanged.
		if (id != null) {
			getObject().setImageId(id);
		}

	}

	@Override
	public int[] getHelpResources() {
		// The help page follows the tab that is shown.
		return (listsSelected) ? new int[] { R.layout.help_slist_lits }
				: new int[] { R.layout.help_slist_deps };
	}

	@Override
	public boolean containsHelp() {
		return true;
	}

	@Override
	public String getFragmentID() {

		return ShopDetailsFragment.FRAGMENT_ID;
	}

	@Override
	protected void initializeData() {
		// Lists and department links are loaded with this shop's id; departments load with no
		// argument.
		ShoppingList.getStorage().getSListCollection().load(getObjectId());
		ShoppingList.getStorage().getDepartmentCollection().load();
		ShoppingList.getStorage().getDepartmentInShopCollection()
				.load(getObjectId());
	}

	@Override
	protected void flushData() {
	}

	@Override
	protected void bindData() {
		sAdapter = new SListAdapter(getActivity(), getObject());
		ShoppingList.getStorage().getSListCollection().registerAdapter(sAdapter);
		lv_SLists.setAdapter(sAdapter);

		// The departments view gets mode 1 and this shop's id; the Clear handler repeats this call
		// after removing links.
		dv_Departments.setMode(1, getObjectId());

	}

	@Override
	protected void unbindData() {
		// The null checks allow unbinding before bindData has run.
		if (sAdapter != null) {
			ShoppingList.getStorage().getSListCollection()
					.unregisterAdapter(sAdapter);
		}

		if (dv_Departments != null) {
			dv_Departments.unbindData();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one toggle unchecks the other. That fires this handler again with isChecked
		// false, which neither branch acts on. A tap on the shown tab's toggle checks it again.
		if (!isChecked && !tb_Slists.isChecked() && !tb_Departments.isChecked()) {
			buttonView.setChecked(true);
		}
		if (buttonView == tb_Slists && isChecked) {
			tb_Departments.setChecked(false);
			listsSelected = true;
			td_Departments.setVisibility(View.INVISIBLE);
			td_Slists.setVisibility(View.VISIBLE);
		}
		if (buttonView == tb_Departments && isChecked) {
			tb_Slists.setChecked(false);
			listsSelected = false;
			td_Slists.setVisibility(View.INVISIBLE);
			td_Departments.setVisibility(View.VISIBLE);
		}
		// Rebuilding the menu makes onInitOptionsMenu recheck Clear for the new tab.
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onInitOptionsMenu(Menu menu) {
		MenuItem clearItem = menu.findItem(R.id.s_i_Clear);
		// Clear is hidden on the lists tab or when the department-link collection is empty.
		if (listsSelected
				|| ShoppingList.getStorage().getDepartmentInShopCollection()
						.size() == 0) {
			clearItem.setVisible(false);
		} else {
			clearItem.setVisible(true);
		}
	}

	@Override
	public void OnMenuSelected(MenuItem item) {
		if (item.getItemId() == R.id.s_i_Clear) {
			// The same condition is checked again before the dialog opens, so a Clear item left
			// over from an earlier menu does nothing.
			if (!listsSelected
					&& ShoppingList.getStorage()
							.getDepartmentInShopCollection().size() > 0) {
				SimpleYesNoDlg<Shop> synDlg = new SimpleYesNoDlg<Shop>(
						getActivity(), R.string.s_clear, getActivity()
								.getResources().getString(
										R.string.dis_clear_all));
				synDlg.show(this, getObject());
			}
		}

		// The superclass handler runs for every item, Clear included.
		super.OnMenuSelected(item);
	}

	@Override
	public void onClick(int res, Shop obj) {
		/*
		 * This is a dialog for clearing all data from shop
		 */
		if (res == SimpleYesNoDlg.YES) {
			// Matching links are collected first and removed in a second loop, so the collection
			// is not changed while it is being iterated.
			ArrayList<DepartmentInShop> remArray = new ArrayList<DepartmentInShop>();
			for (DepartmentInShop d : ShoppingList.getStorage()
					.getDepartmentInShopCollection()) {
				if (d.getShopID() == getObjectId()) {
					remArray.add(d);
				}
			}
			for (DepartmentInShop d : remArray) {
				d.removeFromCollection();
			}
			// The name field's suggestions are rebuilt, now without exclusions.
			dv_Departments.unbindData();
			dv_Departments.setMode(1, getObjectId());
		}
	}
}
