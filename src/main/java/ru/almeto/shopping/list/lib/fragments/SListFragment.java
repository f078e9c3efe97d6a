/*
 * Shows one shopping list's entries and a form for adding items to it, scoped to the shop the list
 * belongs to. The base fragment's hooks drive the data: initializeData loads shop- and list-scoped
 * collections into shared storage, bindData builds adapters and list gestures over them, and
 * unbindData and flushData release them. When a suggestion is picked, onItemClick pre-fills the
 * unit, department and price. addItem then writes the item, its per-shop record and a new list
 * entry, and hides that item from suggestions. An edit mode kept in default preferences shows or
 * hides the add controls, and a footer shows the list total after each add, remove, change or
 * clear.
 */
package ru.almeto.shopping.list.lib.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ru.almeto.components.lib.Util;
import ru.almeto.components.lib.dialogs.OnSimpleYesNoDlgListener;
import ru.almeto.components.lib.dialogs.SimpleYesNoDlg;
import ru.almeto.shopping.list.lib.IShoppingListItem;
import ru.almeto.shopping.list.lib.ObjectNotFoundException;
import ru.almeto.shopping.list.lib.OnDataObjectChangeListener;
import ru.almeto.shopping.list.lib.OnDataObjectRemoveListener;
import ru.almeto.shopping.list.lib.OnShoppinItemAddListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.adapters.AutoCompleteAdapter;
import ru.almeto.shopping.list.lib.adapters.SListItemsAdapter;
import ru.almeto.shopping.list.lib.data.Department;
import ru.almeto.shopping.list.lib.data.DepartmentCollection;
import ru.almeto.shopping.list.lib.data.DepartmentInShop;
import ru.almeto.shopping.list.lib.data.ItemObject;
import ru.almeto.shopping.list.lib.data.ObjectInShop;
import ru.almeto.shopping.list.lib.data.SList;
import ru.almeto.shopping.list.lib.data.SListItem;
import ru.almeto.shopping.list.lib.data.Shop;
import ru.almeto.shopping.list.lib.data.Unit;

/**
 * The fragment is its own listener for name typing, suggestion picks, button clicks, entry
 * removal, addition and change, and the clear dialog; onClick(View) and onClick(int, SList) are
 * separate overloads for buttons and dialog results.
 */
public class SListFragment extends SHFragment<SList> implements TextWatcher,AdapterView.OnItemClickListener, View.OnClickListener, OnDataObjectRemoveListener<ItemObject>, OnShoppinItemAddListener, OnSimpleYesNoDlgListener<SList>, OnDataObjectChangeListener<SListItem>{
	/**
	 * Returned by getFragmentID to identify this screen.
	 */
	public static final String FRAGMENT_ID = "SLIST_D";

	private TextView tv_Department, tv_FooterPrice, tv_FooterText;
	private Spinner s_Unit, s_Department;
	private EditText et_Count, et_Price;
	private AutoCompleteTextView et_ItemName;
	private ImageButton bt_AddItem;
	private Button bt_EditMode;
	private LinearLayout ll_Details;
	private DragSortListView dslv_Items;
	private View v_FooterView;
	
	/**
	 * Records that the footer was made visible, so repeat totals only update the text; reset
	 * whenever the total is null or not positive.
	 */
	private boolean isFooterAdded = false;
	/**
	 * Starts true, is overwritten from preferences in onCreateView and is flipped by changeMode.
	 */
	private boolean isEditMode = true;
	
	private SListItemsAdapter itemsAdapter;
	/**
	 * Name suggestions; items already on the list are added to its excluded set so they are not
	 * offered twice.
	 */
	private AutoCompleteAdapter<ItemObject> acObjAdapter;
	private AutoCompleteAdapter<Unit> unitAdapter;
	/**
	 * Left null when the shop has no departments, which is why every use checks for null first.
	 */
	private AutoCompleteAdapter<DepartmentInShop> depAdapter;
	
	/**
	 * Key in the app's default preferences, so one mode value is shared by every list.
	 */
	private static final String PRM_EDIT_MODE = "EDIT_MODE"; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.slist_details, null);

		et_ItemName = ((AutoCompleteTextView) v.findViewById(R.id.ld_et_ItemName));
		et_Count = (EditText) v.findViewById(R.id.ld_et_Count);
		et_Price = (EditText) v.findViewById(R.id.ld_et_Price);

		s_Unit = (Spinner) v.findViewById(R.id.ld_s_Unit);
		s_Department = (Spinner) v.findViewById(R.id.ld_s_Department);
		tv_Department = (TextView) v.findViewById(R.id.ld_tv_Department);
		bt_AddItem = (ImageButton) v.findViewById(R.id.ld_bt_AddItem);
		ll_Details = (LinearLayout)v.findViewById(R.id.ld_ll_Details);
		dslv_Items = (DragSortListView)v.findViewById(R.id.ld_dslv_Items);
		bt_EditMode = (Button)v.findViewById(R.id.ld_bt_EditMode);
		v_FooterView = v.findViewById(R.id.ld_v_Footer);
		tv_FooterPrice = (TextView)v.findViewById(R.id.sfv_tv_Price);
		tv_FooterText = (TextView)v.findViewById(R.id.sfv_tv_Text);
		
		TypedValue tValue = new TypedValue();
		// Resolves a theme attribute to a drawable resource id so the suggestion dropdown matches
		// the current theme.
		getActivity().getTheme().resolveAttribute(R.attr.popupSpinnerBackground, tValue, true);
		et_ItemName.setDropDownBackgroundResource(tValue.resourceId);
		
		Typeface font = ShoppingList.getCurrentFont();
		int fontSize = ShoppingList.getCurrentFontSize();
		tv_FooterText.setTypeface(font);
		tv_FooterText.setTextSize(fontSize);
		tv_FooterPrice.setTypeface(font);
		tv_FooterPrice.setTextSize(fontSize);
		
		bt_AddItem.setOnClickListener(this);
		bt_EditMode.setOnClickListener(this);

		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// With no stored value the screen opens in edit mode.
		isEditMode = sPref.getBoolean(PRM_EDIT_MODE, true);
		
		initializeMode();
		
		return v;
	}
	
	
	@Override
	protected SList loadObject() {
		// Fetches the list by the id held by the base fragment from the in-memory list collection.
		return ShoppingList.getStorage().getSListCollection().getByID(getObjectId());
	}
	
	@Override
	public String getBackFragmentID() {
		// Back navigation returns to the shop details screen; getBackID supplies which shop.
		return "SHOP_D";
	}
	@Override
	public void setObject(SList obj) {
		super.setObject(obj);
		obj.getShop();
	}
	@Override
	public void setObjectId(long id) throws ObjectNotFoundException {
		super.setObjectId(id);
		getObject().getShop();
	}
	
	@Override
	public long getBackID() {
		// The back target is the shop that owns this list.
		Shop s = getObject().getShop();
		return s.getID();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// In landscape the details panel follows the mode (see initializeMode); otherwise it is
		// shown only while the name field holds text.
		if(!ShoppingList.isLandView()){
			if (s != null && s.length() > 0) {
				if (ll_Details.getVisibility() != View.VISIBLE) 
					ll_Details.setVisibility(View.VISIBLE);
			} else {
				if (ll_Details.getVisibility() != View.GONE) 
					ll_Details.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long rowId) {
		// The adapter shows string keys; getItem returns the key at the tapped row and getObject
		// maps it back to the item.
		ItemObject obj = acObjAdapter.getObject(acObjAdapter.getItem(itemIndex));
		if (obj != null) {
			if (obj.getUnitID() != null){
				s_Unit.setSelection(unitAdapter.getPosition(unitAdapter.getKey(obj.getUnit())));
			}
			
			// The item's record for this shop, or null if it was never bought here.
			ObjectInShop ois = ShoppingList.getStorage().getObjectInShopCollection().getByItemAndShop(obj.getID(), getObject().getShopId());
			
			// Stays -1 when there is no department adapter or neither the item nor its shop record
			// names a department.
			int position = -1;
			if (depAdapter != null) {
				String depKey = null;
				if (obj.getDepartmentID() != null){
					depKey = obj.getDepartment().toString();
				}
				// Checked after the item's general department, so a department set for this shop
				// wins; an item filed under "Dairy" but placed in "Cold" here selects "Cold".
				if ((ois != null) && (ois.getDepartmentInShopID() != null)){
					depKey =  ois.getDepartmentInShop().getDepartment().toString();
				}
				if (depKey != null) {
					position = depAdapter.getPosition(depKey);
					// The key is not one of this shop's departments, so the fallback chain below
					// picks a position.
					if (position < 0) {
						// fall back to the department with ID 26, then to the first entry
						Department dep = ShoppingList.getStorage().getDepartmentCollection().getByID(DepartmentCollection.DEP_MISC);
						if (dep != null){
							position = depAdapter.getPosition(dep.toString());
						}
						if (position < 0){
							position = 0;
						}
					}
				}
			}
			s_Department.setSelection(position);
			
			// The price is only pre-filled when this shop has a stored cost; otherwise the field
			// is left as it is.
			if ((ois != null) && (ois.getCost() != null)) {
				et_Price.setText(Util.GetMoneyFormat(ois.getCost()));
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		if (v == bt_AddItem){
			addItem();
		}
		if (v == bt_EditMode) {
			changeMode();
		}
	}
	
	/**
	 * Builds or updates the item by name, its per-shop record and a new list entry from the form,
	 * then resets the form and refreshes the footer.
	 */
	private void addItem(){
		String name = et_ItemName.getText().toString();
		
		DepartmentInShop depInShop = null;
		if (depAdapter != null){
			// Spinner entries are string keys; the adapter maps the selected key back to the shop
			// department.
			depInShop = depAdapter.getObject((String)s_Department.getSelectedItem());
		}

		Long disID = null;
		if (depInShop != null) {
			disID = depInShop.getID();
		}
		
		Unit unit = unitAdapter.getObject((String)s_Unit.getSelectedItem());
			
		// An empty name does nothing beyond the lookups above; whitespace-only text is not
		// rejected here.
		if (!"".equalsIgnoreCase(name)) {			
			double cntVal = 0, costVal = 0;
			String cnt = et_Count.getText().toString();
			// A blank count or price stays 0, which later code treats as not set.
			if (cnt != null && cnt.length() > 0){
				try {
					// Double.parseDouble expects a dot decimal separator; input such as "1,5"
					// shows a toast and returns before anything is saved.
					cntVal = Double.parseDouble(cnt);
				} catch (NumberFormatException e) {
					ShoppingList.showToast(R.string.ld_err_count_format);
					return;
				}
			}
			
			String cost = et_Price.getText().toString();
			if (cost != null && cost.length() > 0) {
				try {
					costVal = Double.parseDouble(cost);
				} catch (NumberFormatException e) {
					ShoppingList.showToast(R.string.ld_err_price_format);
					return;
				}
			}
			
			// Giving a price without a count implies one unit: price 40 with count blank stores
			// count 1.
			if (costVal > 0 && cntVal == 0) {
				cntVal = 1;
			}
			
			// Add new Item
			ItemObject iObj = ShoppingList.getStorage().getItemObjectCollection().getByName(name);
			Long departmentID = null;
			if (depInShop != null) {
				departmentID = depInShop.getDepartmentID();
			}
			if (iObj == null) {
				iObj = new ItemObject(departmentID, name);
				if (unit != null) {
					iObj.setUnitID(unit.getID());
				}
			} else { 
				// Changes to an existing item are bracketed by beginEdit and endEdit.
				iObj.beginEdit();
				//try to define the best value for Department
				if (isDepartmentUpdateNeeded(iObj, depInShop, getObject().getShopId())){
					iObj.setDepartmentID(departmentID);
				}
				//try to define the best value for Unit
				if ((unit != null) && (isUnitUpdateNeeded(iObj, unit, getObject().getShopId()))){
					iObj.setUnitID(unit.getID());
				}
				iObj.endEdit();
			}
						
			ObjectInShop ois = ShoppingList.getStorage().getObjectInShopCollection().getByItemAndShop(iObj.getID(), getObject().getShopId());
			if (ois == null) {
				// A new per-shop record starts with the selected shop department.
				ois = new ObjectInShop(iObj.getID(), getObject().getShopId(), disID);
			}
			// The per-shop record's fields are edited only when a price or unit was given.
			if ((ois != null) && ((costVal > 0) || (unit != null))){
				ois.beginEdit();
				if (disID != ois.getDepartmentInShopID()){
					ois.setDepartmentInShopID(disID);
				}
				// Only a positive price overwrites the stored shop cost, so a blank field keeps
				// the previous one.
				if (costVal > 0) {
					ois.setCost(costVal);
				}
				if (unit != null) {
					ois.setUnitID(unit.getID());
				}
				ois.endEdit();
			}
			
			// Add new SListItem
			SListItem lItem = new SListItem(getObjectId(), iObj.getID());
			if ((cntVal > 0) || (costVal > 0) || (unit != null)){
				lItem.beginEdit();
				if (cntVal > 0) {
					lItem.setCount(cntVal);
				}
				if (costVal > 0) {
					lItem.setCost(costVal);
				}
				if (unit != null){				
					lItem.setUnit(unit);
				}
				lItem.endEdit();
			}
			itemsAdapter.addItem(lItem);
			// Hides the item from suggestions while it is on the list; onRemove and a clear undo
			// this.
			acObjAdapter.addToExcluded(iObj);
			
			// Clearing the name text also fires onTextChanged, which hides the details panel
			// outside landscape.
			TextKeyListener.clear(et_ItemName.getText());
			TextKeyListener.clear(et_Count.getText());
			TextKeyListener.clear(et_Price.getText());
			
			initializeFooter();
		}		
	}
	
	/**
	 * Flips the mode, stores it synchronously with commit and re-applies it to the views.
	 */
	private void changeMode(){
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		isEditMode = !isEditMode;
		
		SharedPreferences.Editor e = sPref.edit();
		e.putBoolean(PRM_EDIT_MODE, isEditMode);
		e.commit();
		
		initializeMode();
	}
	
	/**
	 * Edit mode shows the name field and add button; the other mode hides them and empties the
	 * name. The button label names the mode it switches to.
	 */
	private void initializeMode(){
		if (isEditMode) { 
			et_ItemName.setVisibility(View.VISIBLE);
			bt_AddItem.setVisibility(View.VISIBLE);
			if(ShoppingList.isLandView()){
				ll_Details.setVisibility(View.VISIBLE);
			}
			bt_EditMode.setText(R.string.ld_shopping_mode);
		} 
		else {
			TextKeyListener.clear(et_ItemName.getText());
			et_ItemName.setVisibility(View.GONE);
			bt_AddItem.setVisibility(View.GONE);
			if(ShoppingList.isLandView()){
				ll_Details.setVisibility(View.GONE);
			}
			bt_EditMode.setText(R.string.ld_edit_mode);
		}			
		
		// itemsAdapter is assigned only in bindData; the guard covers calls made before that.
		if (itemsAdapter != null) {
			itemsAdapter.setEditMode(isEditMode);
		}
	}
	
	/**
	 * Pulls one id from a per-shop record so the same counting in isShopDataUpdateNeeded works for
	 * departments and for units.
	 */
	abstract static class IDGetter {
		public abstract Long getID(ObjectInShop ois);
	}
	
	private boolean isDepartmentUpdateNeeded(ItemObject iObj, DepartmentInShop dis, long shopID){
		IDGetter depGetter = new IDGetter(){
			public Long getID(ObjectInShop ois) {
				// Maps the shop-specific department to its general department id, or null when the
				// record has none.
				return ((ois.getDepartmentInShopID() == null)?null:ois.getDepartmentInShop().getDepartmentID());
			}
		};
		
		Long depID = null;
		if (dis != null) {
			depID = dis.getDepartmentID();
		}
		return isShopDataUpdateNeeded(iObj.getID(), iObj.getDepartmentID(), depID, shopID, depGetter);
	}
	
	private boolean isUnitUpdateNeeded(ItemObject iObj, Unit u, long shopID){
		IDGetter unitGetter= new IDGetter(){
			public Long getID(ObjectInShop ois) {
				return ois.getUnitID();
			}
		};
		
		return isShopDataUpdateNeeded(iObj.getID(), iObj.getUnitID(), u.getID(), shopID, unitGetter);
	}
	
	
	/**
	 * Counts how many other shops hold each value for this item, with the new value starting at
	 * one vote; the current shop is skipped. With other shops recording B, B and C for new value A
	 * the counts are A 1, B 2, C 1, so the top id is B.
	 */
	private boolean isShopDataUpdateNeeded(long itemId, Long oldObjId, Long newObjId, long shopID, IDGetter getter){
		boolean retVal = true;
		
		// The same old and new id means nothing to change.
		if (oldObjId == newObjId){
			retVal = false;
		} else {
			// try to verify the best data 
			HashMap<Long, Integer> priorities = new HashMap<Long, Integer>();
			priorities.put(newObjId, 1);
			// Walks every shop in the collection from last to first, querying this item's record
			// in each.
			for (int i = ShoppingList.getStorage().getShopCollection().size() - 1; i >= 0; i--) {
				Shop s = ShoppingList.getStorage().getShopCollection().get(i);
				if (shopID != s.getID()) {
					ObjectInShop ois = ShoppingList.getStorage().getObjectInShopCollection().getByItemAndShop(itemId, s.getID());
					if (ois != null) {
						Long oID = getter.getID(ois);
						// A record with no value counts under a null key, which HashMap allows.
						Integer curP = priorities.get(oID);
						if (curP == null){
							curP = 0;
						}
						curP++;
						priorities.put(oID, curP);
					}
				}
			}
			// More than one key means another shop recorded a value different from the new one; if
			// other shops only hold the new value the map keeps one key and the update goes ahead.
			if (priorities.size() > 1){
				// We already have data associated with item in other shops!
				// Update only if the new value has the highest priority
				int  maxV = -1;
				// Starting below any count means the first entry always replaces it; among equal
				// counts the first in HashMap iteration order is kept.
				Long maxID = -1L;
				for (Map.Entry<Long, Integer> pEl : priorities.entrySet()) {
					if (pEl.getValue() > maxV) {
						maxV = pEl.getValue();
						maxID = pEl.getKey();
					}
				}
				// Compares the new id with the id holding the highest count.
				retVal = (newObjId == maxID);
			} else {
				// New association! It's ok to do anything!
				retVal = true;
			}
		}
		return retVal;
	}
	
	/**
	 * Replaces the suggestion adapter, so exclusions added to the previous one do not carry over.
	 */
	private void reloadAutoCompleteItemAdapter(){
		acObjAdapter = new AutoCompleteAdapter<ItemObject>(getActivity(), android.R.layout.simple_list_item_1, ShoppingList.getStorage().getItemObjectCollection());
		et_ItemName.setAdapter(acObjAdapter);
	}
	
	
	private void initializeFooter(){
		// Example: a total of 0 or null hides the footer; a total of 12.5 is shown with the
		// currency symbol placed before or after as configured.
		if ((itemsAdapter.getOverallPrice() != null) && (itemsAdapter.getOverallPrice() > 0)) {
			tv_FooterPrice.setText(Util.GetMoneyFormatWithCurrency(itemsAdapter.getOverallPrice(), ShoppingList.getCurrencySymbol(), ShoppingList.isCurrencySymbolBeforeValue()));
			if (!isFooterAdded) {
				v_FooterView.setVisibility(View.VISIBLE);
				isFooterAdded = true;
			}
		} else {
			v_FooterView.setVisibility(View.GONE);
			isFooterAdded = false;
		}
	}
	
	@Override
	public void onRemove(ItemObject object) {
		acObjAdapter.removeFromExcluded(object);
		initializeFooter();
	}


	@Override
	public void onAdd(IShoppingListItem obj) {
		// Only SListItem entries map to an item to exclude; other list item types are ignored.
		if (obj instanceof SListItem) {
			acObjAdapter.addToExcluded(((SListItem)obj).getItemObject());
		}
	}
	


	@Override
	public void onInitOptionsMenu(Menu menu) {		
		MenuItem setAllNotBoughtItem = menu.findItem(R.id.s_i_SetAllNotBought);
		MenuItem clearItem = menu.findItem(R.id.s_i_Clear);
		MenuItem sendItem = menu.findItem(R.id.s_i_Send);
		
		setAllNotBoughtItem.setVisible(true);
		sendItem.setVisible(true);
		
		// Reset and send are always offered; clearing is only available in edit mode.
		if (isEditMode) {
			clearItem.setVisible(true);
		} else {
			clearItem.setVisible(false);
		}
	}

	@Override
	public void OnMenuSelected(MenuItem item) {
		if (item.getItemId() == R.id.s_i_Clear){
			// This fragment is the listener, so the answer arrives in onClick(int, SList) below.
			SimpleYesNoDlg<SList> ynDlg = new SimpleYesNoDlg<SList>(getActivity(), R.string.s_clear, getActivity().getResources().getString(R.string.g_clear_question));
			ynDlg.show(this, getObject());
		}
		if (item.getItemId() == R.id.s_i_SetAllNotBought) {			
			SimpleYesNoDlg<SList> ynDlg = new SimpleYesNoDlg<SList>(getActivity(), R.string.s_reset, getActivity().getResources().getString(R.string.g_reset_question));
			// Resetting uses its own listener so it is not handled by the clear logic in
			// onClick(int, SList).
			OnSimpleYesNoDlgListener<SList> resetListener = new OnSimpleYesNoDlgListener<SList>(){
				@Override
				public void onClick(int res, SList obj) {
					if (res == SimpleYesNoDlg.YES)
						ShoppingList.getStorage().getSListItemCollection().resetAllItems(obj);
					
				}
			};
			ynDlg.show(resetListener, getObject());
		}
		
		if (item.getItemId() == R.id.s_i_Send){
			sendList(getObject());
		}
		// The base fragment still gets each menu selection after the handling above.
		super.OnMenuSelected(item);
	}


	/**
	 * Confirmation handler for the clear dialog; YES means the user agreed. A fresh suggestion
	 * adapter replaces the one holding exclusions for the cleared items.
	 */
	@Override
	public void onClick(int res, SList obj) {
		if (res == SimpleYesNoDlg.YES){
			ShoppingList.getStorage().getSListItemCollection().clearItemsFromList(obj);
			// The adapter is refilled from the emptied collection before being told to redraw.
			itemsAdapter.fillAdapter();
			itemsAdapter.notifyDataSetChanged();
			reloadAutoCompleteItemAdapter();
			initializeFooter();
		}
	}	

	@Override
	public boolean containsHelp() {
		return true;
	}

	@Override
	public int[] getHelpResources(){
		// Help pages are shown in this order.
		return new int[]{R.layout.help_slist_items_1, R.layout.help_slist_items_2};
	}
	
	@Override
	public String getFragmentID() {
		return FRAGMENT_ID;
	}

	@Override
	protected void initializeData(){
		ShoppingList.getStorage().getShopCollection().load();
	  
		ShoppingList.getStorage().getDepartmentInShopCollection().load(getObject().getShopId());
		
		ShoppingList.getStorage().getItemObjectCollection().load();
		
		ShoppingList.getStorage().getObjectInShopCollection().load(getObject().getShopId());
		
		ShoppingList.getStorage().getSListItemCollection().load(getObjectId());
	}


	@Override
	protected void flushData(){
		ShoppingList.getStorage().getObjectInShopCollection().clear();
		ShoppingList.getStorage().getSListItemCollection().clear();
		ShoppingList.getStorage().getDepartmentInShopCollection().clear();
	}


	@Override
	protected void bindData(){
		reloadAutoCompleteItemAdapter();
		et_ItemName.addTextChangedListener(this);
		et_ItemName.setOnItemClickListener(this);
		
		// Units are loaded once and reused while the collection is non-empty.
		if (ShoppingList.getStorage().getUnitCollection().size() == 0){
			ShoppingList.getStorage().getUnitCollection().load();
		}
		unitAdapter = new AutoCompleteAdapter<Unit>(getActivity(), R.layout.spinner_item, ShoppingList.getStorage().getUnitCollection());
		unitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		s_Unit.setAdapter(unitAdapter);
		s_Unit.setSelection(0);
		
		// departments
		if (ShoppingList.getStorage().getDepartmentInShopCollection().size() == 0) {
			depAdapter = null;
			s_Department.setVisibility(View.GONE);
			tv_Department.setVisibility(View.GONE);
		} else {
			depAdapter = new AutoCompleteAdapter<DepartmentInShop>(getActivity(), R.layout.spinner_item, ShoppingList.getStorage().getDepartmentInShopCollection());
			depAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			s_Department.setAdapter(depAdapter);
			s_Department.setSelection(0);
			s_Department.setVisibility(View.VISIBLE);
			tv_Department.setVisibility(View.VISIBLE);
		}
		
		// Every item already on this list is excluded from the fresh suggestion adapter.
		for (SListItem slItem: ShoppingList.getStorage().getSListItemCollection()) {
			acObjAdapter.addToExcluded(slItem.getItemObject());
		}
		
		itemsAdapter = new SListItemsAdapter(getActivity(), isEditMode);
		itemsAdapter.setOnRemoveListener(this);
		itemsAdapter.setOnChangeListener(this);
				
		// Registered so changes in the list item collection reach the adapter; unbindData undoes
		// this.
		ShoppingList.getStorage().getSListItemCollection().registerAdapter(itemsAdapter);
		
		dslv_Items.setAdapter(itemsAdapter);
		// Reordering is off; the controller below handles only removal.
		dslv_Items.setDragEnabled(false);
	
		dslv_Items.setRemoveListener(itemsAdapter);

    	DragSortController dsc = new DragSortController(dslv_Items);
		dsc.setRemoveEnabled(true);
		dsc.setSortEnabled(false);
		
		// Fling-right removes by swiping; the button mode removes on tapping the buy button, and
		// any other mode removes on tapping the row.
		int delMode = ShoppingList.getRemoveGestureMode();
		if (delMode == ShoppingList.REMOVE_GESTURE_FLICKRIGHT) {
			dsc.setRemoveMode(DragSortController.FLING_REMOVE);
		} else {
			if (delMode == ShoppingList.REMOVE_GESTURE_BUTTON){
				dsc.setClickRemoveId(R.id.soi_ib_Buy);
			}
			else{
				dsc.setClickRemoveId(R.id.soi_rl_Item);
			}
			dsc.setRemoveMode(DragSortController.CLICK_REMOVE);
		}
		
		dslv_Items.setFloatViewManager(dsc);
		dslv_Items.setOnTouchListener(dsc);
		
		initializeFooter();
	}

	@Override
	protected void unbindData(){
		if (itemsAdapter != null) {
			ShoppingList.getStorage().getSListItemCollection().unregisterAdapter(itemsAdapter);
		}
	}


	@Override
	public void onChange(SListItem obj) {
		initializeFooter();
	}

	/**
	 * Static and using the app-wide activity, so other screens can send a list without this
	 * fragment. Exports the list to a file and offers it through an ACTION_SEND chooser.
	 */
	public static void sendList(SList obj) {
		String file = null;
		try {
			file = ShoppingList.getStorage().exportList(obj.getID());
		} catch (IOException e) {
			Crashlytics.log(e.getMessage());
			if (ShoppingList.getActivity() != null){
				Toast.makeText(ShoppingList.getActivity(), "Error saving temporary file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		if (file != null) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, ShoppingList.getActivity().getResources().getString(R.string.app_name));
			// The exported path is attached as a file URI stream.
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
			sendIntent.setType("application/octet-stream");
			ShoppingList.getActivity().startActivity(Intent.createChooser(sendIntent, "Send mail"));
		} else {
			Crashlytics.logException(new Exception("File is null.."));
		}
	}
}
