/*
 * A compound view that lists departments and adds new ones from a text field with an add button.
 * It has two modes: the global department list, or the departments assigned to one shop, where
 * suggestions offer only departments not yet in that shop. setMode must be called before the view
 * is used, because it creates the adapter, registers it with the matching storage collection and
 * attaches it to the drag-sort list. unbindData detaches it again.
 */
package ru.almeto.shopping.list.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import ru.almeto.components.lib.OnEventListener;
import ru.almeto.shopping.list.lib.adapters.AutoCompleteAdapter;
import ru.almeto.shopping.list.lib.adapters.DepartmentAdapter;
import ru.almeto.shopping.list.lib.data.Department;
import ru.almeto.shopping.list.lib.data.DepartmentInShop;

public class DepartmentsView extends FrameLayout implements View.OnClickListener,OnDataObjectRemoveListener<DepartmentInShop>,OnEventListener {
	private ImageButton bt_Add;
	private AutoCompleteTextView et_Name;	
	private DragSortListView lv_Departments;
	private DepartmentAdapter dAdapter;
	/**
	 * Created only in shop mode. It holds the departments already in the shop as an exclusion set
	 * that onClick and onRemove keep up to date.
	 */
	AutoCompleteAdapter<Department> acDISAdapter=null;
	private int vMode = 0;// 0-Departments mode, 1-DepartmentInShops mode  
	private Long shopID = null;
	private OnEventListener onImgListener=null;
	/**
	 * Holds an image id received through onIDResult until the next setMode call applies it to the
	 * new adapter. The value -1 means nothing is pending.
	 */
	private long idResult=-1;
	
	public void setOnImgSetListener(OnEventListener listener){
		onImgListener=listener;
	}
	
	public DepartmentsView(Context context) {
		super(context);
		inflateLayout(context);
		bindViews();
	}

	public DepartmentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
		bindViews();
	}
	
	public DepartmentsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
		bindViews();
	}
	
	private void inflateLayout(Context context){
		LayoutInflater.from(context).inflate(R.layout.department_view,this);
	}
	
	private void bindViews(){		
		// In the layout editor's preview the child views are not looked up, so bt_Add, et_Name and
		// lv_Departments stay null.
		if(!isInEditMode()){			
			bt_Add=(ImageButton)findViewById(R.id.d_bt_Add);
			et_Name=(AutoCompleteTextView)findViewById(R.id.d_et_Name);
			lv_Departments=(DragSortListView)findViewById(R.id.d_lv_Departments);
			
			TypedValue tValue=new TypedValue();			
			// Takes the drop-down background from the current theme attribute, so the suggestion
			// list follows the active theme.
			getContext().getTheme().resolveAttribute(R.attr.popupSpinnerBackground, tValue, true);
			et_Name.setDropDownBackgroundResource(tValue.resourceId);
			
			bt_Add.setOnClickListener(this);
		}
	}
	
	/**
	 * Set mode of view
	 * @param mode - 0 - DepartmentsMode, other - DepartmentInShopsMode  
	 * @param shopID - shopID if mode is DepartmentInShops
	 */
	public void setMode(int mode, Long shopID){
		vMode=mode;
		this.shopID=shopID;
		// Mode 0 clears any suggestion adapter left from shop mode and forwards image requests
		// from list rows through OnEvent.
		if(mode==0){
			dAdapter=new DepartmentAdapter(getContext());
			ShoppingList.getStorage().getDepartmentCollection().registerAdapter(dAdapter);
			if(et_Name!=null)et_Name.setAdapter(null);
			dAdapter.setOnImgSetListener(this);
		}else{
			dAdapter=new DepartmentAdapter(getContext(),shopID);
			dAdapter.setOnImgSetListener(null);
			dAdapter.setOnDataObjectRemoveListener(this);
			ShoppingList.getStorage().getDepartmentInShopCollection().registerAdapter(dAdapter);
			
			ArrayList<Department> alreadyAdded = new ArrayList<Department>();
			// Collects the department of each entry in the DepartmentInShop collection, so those
			// departments are left out of the suggestions from the start.
			for(DepartmentInShop dis:ShoppingList.getStorage().getDepartmentInShopCollection()){
				alreadyAdded.add(dis.getDepartment());
			}
			acDISAdapter=new AutoCompleteAdapter<Department>(getContext(), android.R.layout.simple_list_item_1, ShoppingList.getStorage().getDepartmentCollection(),alreadyAdded);
			et_Name.setAdapter(acDISAdapter);
		}
		// A pending image id is applied only once and then reset, so a later setMode does not
		// apply it again.
		if(idResult>=0){			
			dAdapter.setImage(idResult);
			idResult=-1;
		}
		lv_Departments.setAdapter(dAdapter);
		lv_Departments.setDropListener(dAdapter);
		
	}
	
	public void unbindData(){
		if(dAdapter!=null){
			// Unregisters from both collections because the adapter may have been registered with
			// either, depending on the last mode set.
			ShoppingList.getStorage().getDepartmentCollection().unregisterAdapter(dAdapter);
			ShoppingList.getStorage().getDepartmentInShopCollection().unregisterAdapter(dAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==bt_Add){
			String newName=et_Name.getText().toString();
			// An empty name is ignored with no message.
			if(!"".equalsIgnoreCase(newName)){
				if(vMode==0){
					if(ShoppingList.getStorage().getDepartmentCollection().validateName(newName)){
						new Department(newName);
						et_Name.setText("");
						// Scrolls to the last row, where the new entry is expected to appear.
						lv_Departments.setSelection(dAdapter.getCount()-1);
					}else{
						ShoppingList.showNameAlreadyExistsMessage(newName);
					}
				}else{
					if(acDISAdapter!=null && shopID!=null){
						if(ShoppingList.getStorage().getDepartmentInShopCollection().validateName(newName, shopID)){
							// Reuses an existing department with the typed name if the suggestions
							// have one, and creates a department otherwise. Either way it is then
							// excluded from suggestions and linked to the shop.
							Department d = acDISAdapter.getObject(newName);
							if(d==null){
								d=new Department(newName);
							}
							acDISAdapter.addToExcluded(d);
							new DepartmentInShop(shopID,d.getID());
							et_Name.setText("");
							lv_Departments.setSelection(dAdapter.getCount()-1);
						}else{
							ShoppingList.showNameAlreadyExistsMessage(newName);
						}
					}
				}
			}
		}		
	}
	
	public void onIDResult(Long id){
		idResult= id;
	}

	@Override
	public void onRemove(DepartmentInShop object) {
		// Returns the department removed from the shop to the suggestions, so it can be added
		// again.
		acDISAdapter.removeFromExcluded(object.getDepartment());		
	}

	@Override
	public void OnEvent() {
		if(onImgListener!=null){
			onImgListener.OnEvent();
		}		
	}
}
