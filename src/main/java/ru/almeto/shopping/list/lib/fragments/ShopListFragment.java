/*
 * Shows every shop in a grid and lets the user add a shop by name or create a new shopping list
 * for the default shop. bindData registers a ShopAdapter with the shared shop collection and sets
 * this fragment as that collection's add and remove listener. Each add or remove then re-runs
 * evaluateCreateList, which keeps the create-list button enabled only while at least one shop
 * exists. unbindData clears both listeners and the adapter. getBackFragmentID returns null, so no
 * screen comes before this one.
 */
package ru.almeto.shopping.list.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import ru.almeto.shopping.list.lib.OnDataObjectAddListener;
import ru.almeto.shopping.list.lib.OnDataObjectRemoveListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.adapters.ShopAdapter;
import ru.almeto.shopping.list.lib.data.SList;
import ru.almeto.shopping.list.lib.data.Shop;

public class ShopListFragment extends BackFragment implements
		View.OnClickListener, OnDataObjectRemoveListener<Shop>,
		OnDataObjectAddListener<Shop> {

	public static final String FRAGMENT_ID = "SHOPS";
	private GridView lv_Shops;
	private EditText et_Name;
	private ImageButton bt_AddShop;
	private Button bt_CreateList;
	private ShopAdapter sAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shop_list, null);
		lv_Shops = (GridView) v.findViewById(R.id.sl_lv_Shops);
		et_Name = (EditText) v.findViewById(R.id.sl_et_Add);
		bt_AddShop = (ImageButton) v.findViewById(R.id.sl_bt_Add);
		bt_CreateList = (Button) v.findViewById(R.id.sl_bt_CreateList);
		bt_AddShop.setOnClickListener(this);
		bt_CreateList.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == bt_AddShop) {
			String name = et_Name.getText().toString();
			if (!"".equalsIgnoreCase(name)) {
				if (ShoppingList.getStorage().getShopCollection()
						.validateName(name)) {
					// The new Shop is not kept here, so any effect comes from its constructor.
					new Shop(name);
					et_Name.setText("");
				} else {
					ShoppingList.showNameAlreadyExistsMessage(name);
				}
			}

		}
		if (v == bt_CreateList) {
			// getResources() needs an attached fragment, so the click is ignored while detached.
			if (!isDetached()) {
				String name = getResources().getString(R.string.sl_new_list);
				long sId = ShoppingList.getDefaultShopID();
				// The new list goes to the default shop, under the first free name derived from
				// the new-list string, and the SLIST_D screen opens with its id.
				ShoppingList.fillActivity("SLIST_D",
						new SList(ShoppingList.getStorage().getSListCollection()
								.getFirstAvailableName(name, sId), sId)
								.getID());
			}
		}
	}

	@Override
	public String getBackFragmentID() {
		return null;
	}

	@Override
	public long getBackID() {
		return -1;
	}

	@Override
	public boolean containsHelp() {
		return true;
	}

	@Override
	public int[] getHelpResources() {
		return new int[]{R.layout.help_shop_list};
	}

	@Override
	public String getFragmentID() {
		return ShopListFragment.FRAGMENT_ID;
	}

	@Override
	protected void initializeData() {
		ShoppingList.getStorage().getShopCollection().load();
		// Loading can change the shop count, so the button state is recomputed right after.
		evaluateCreateList();

	}

	private void evaluateCreateList() {
		// bt_CreateList is null until onCreateView runs, and then this does nothing. For example,
		// 0 shops disables the button, and adding the first shop fires onAdd and enables it.
		if (bt_CreateList != null) {
			if (ShoppingList.getStorage().getShopCollection().size() == 0) {
				bt_CreateList.setEnabled(false);
			} else {
				bt_CreateList.setEnabled(true);
			}
		}
	}

	@Override
	protected void flushData() {
	}

	@Override
	protected void bindData() {

		ShoppingList.getStorage().getShopCollection().setRemoveListener(this);
		ShoppingList.getStorage().getShopCollection().setAddListener(this);
		sAdapter = new ShopAdapter(getActivity());
		ShoppingList.getStorage().getShopCollection().registerAdapter(sAdapter);
		lv_Shops.setAdapter(sAdapter);
		// AUTO_FIT lets the grid choose its column count from the available width.
		lv_Shops.setNumColumns(GridView.AUTO_FIT);
	}

	@Override
	protected void unbindData() {
		// Clearing the listeners stops the collection from calling back into this fragment once it
		// is unbound.
		ShoppingList.getStorage().getShopCollection().setRemoveListener(null);
		ShoppingList.getStorage().getShopCollection().setAddListener(null);

		if (sAdapter != null) {
			ShoppingList.getStorage().getShopCollection()
					.unregisterAdapter(sAdapter);
		}
	}

	@Override
	public void onRemove(Shop object) {
		evaluateCreateList();
	}

	@Override
	public void onAdd(Shop object) {
		evaluateCreateList();
	}

}
