/*
 * A name typed into et_Name becomes a new ItemObject unless the collection already holds that
 * name. The list reads the storage's item collection through a SimpleAdapter that is registered
 * with it on bind and unregistered on unbind. Back navigation skips this screen.
 */
package ru.almeto.shopping.list.lib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.adapters.SimpleAdapter;
import ru.almeto.shopping.list.lib.data.ItemObject;

/**
 * The catalogue of items, sorted by name: added and removed like the units.
 */
public class ItemsFragment extends BackFragment implements View.OnClickListener {

	public static final String FRAGMENT_ID = "ITEMS";

	private EditText et_Name;
	private ImageButton bt_Add;
	private ListView lv_Items;

	private SimpleAdapter<ItemObject> aAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.items_list, null);
		et_Name = (EditText) v.findViewById(R.id.u_et_Name);
		bt_Add = (ImageButton) v.findViewById(R.id.u_bt_Add);
		// The items_list layout is read through the u_ view ids.
		lv_Items = (ListView) v.findViewById(R.id.u_lv_Units);
		bt_Add.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == bt_Add) {
			String name = et_Name.getText().toString();
			// An empty name is ignored; a name of only spaces is not empty and passes.
			if (!"".equalsIgnoreCase(name)) {
				// Duplicates are refused by name through getByName, with a message instead of a
				// new item.
				if (ShoppingList.getStorage().getItemObjectCollection().getByName(name) == null) {
					new ItemObject(null, name);
					// The field is cleared only after a successful add, so a refused name stays
					// for editing.
					et_Name.setText("");
				} else {
					ShoppingList.showNameAlreadyExistsMessage(name);
				}
			}
		}
	}

	@Override
	public boolean isStoredInBackStack() {
		return false;
	}

	@Override
	public String getFragmentID() {
		return FRAGMENT_ID;
	}

	@Override
	protected void initializeData() {
		ShoppingList.getStorage().getItemObjectCollection().load();
	}

	@Override
	protected void flushData() {
	}

	@Override
	protected void bindData() {
		// The adapter reads the whole item collection and is registered to get its later changes.
		aAdapter = new SimpleAdapter<ItemObject>(getActivity(), ShoppingList.getStorage().getItemObjectCollection());
		ShoppingList.getStorage().getItemObjectCollection().registerAdapter(aAdapter);
		lv_Items.setAdapter(aAdapter);
	}

	@Override
	protected void unbindData() {
		if (aAdapter != null) {
			ShoppingList.getStorage().getItemObjectCollection().unregisterAdapter(aAdapter);
		}
	}
}
