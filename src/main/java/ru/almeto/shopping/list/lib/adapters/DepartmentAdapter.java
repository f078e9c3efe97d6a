/*
 * Lists departments from the shared storage: the global department collection in overall mode or
 * the departments-in-shop collection in shop mode. getCollection picks the collection on every
 * call, so counts, items and drag-and-drop all follow the current mode. In overall mode a row's
 * image button saves that department's ID in the default SharedPreferences and opens the "IMAGES"
 * activity; setImage later reads the saved ID to give that department the chosen image. The remove
 * button asks for confirmation, then removes the department and tells the remove listener.
 */
package ru.almeto.shopping.list.lib.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import ru.almeto.components.lib.OnEventListener;
import ru.almeto.shopping.list.lib.IDepartment;
import ru.almeto.shopping.list.lib.OnDataObjectClickListener;
import ru.almeto.shopping.list.lib.OnDataObjectRemoveListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.data.DataList;
import ru.almeto.shopping.list.lib.data.DataObject;
import ru.almeto.shopping.list.lib.data.Department;

public class DepartmentAdapter extends BaseAdapter implements View.OnClickListener, DragSortListView.DropListener {
	LayoutInflater inflater;
	Context context;
		
	/**
	 * MODE_OVERALL or MODE_SHOP; read by getCollection and by getView when it wires the image
	 * button.
	 */
	int mode = MODE_OVERALL;
	long shopId = -1;
	
	private OnDataObjectRemoveListener remListener;
	public void setOnDataObjectRemoveListener(OnDataObjectRemoveListener listener){
		remListener = listener;
	}
	
	private OnEventListener onImgListener;
	public void setOnImgSetListener(OnEventListener listener){
		onImgListener = listener;
	}
	
	/**
	 * Preference key holding the ID of the department whose image button was last clicked, so a
	 * later setImage call can find it.
	 */
	private static String SELECTED_DEPARTMENT = "CurrentDepartment";	
	
	public static final int MODE_OVERALL = 0;
	public static final int MODE_SHOP = 1;
	
	public void setMode(int mode){
		this.mode = mode;
	}
	
	public DepartmentAdapter(Context ctx){
		initAdapter(ctx);
	}
	
	public DepartmentAdapter(Context ctx, long shopId){
		initAdapter(ctx);
		mode = MODE_SHOP;
		this.shopId = shopId;
	}
	
	private void initAdapter(Context ctx){
		context = ctx;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 		
	}

	
	/**
	 * Chosen on each call, so a setMode change shows once the list is redrawn.
	 */
	private DataList getCollection(){
		return mode == MODE_OVERALL ? 
				ShoppingList.getStorage().getDepartmentCollection() : 
				ShoppingList.getStorage().getDepartmentInShopCollection();
	}
	
	@Override
	public int getCount() {
		return getCollection().size();
	}

	@Override
	public Object getItem(int position) {
		return getCollection().get(position);
	}

	@Override
	public long getItemId(int position) {
		return getCollection().get(position).getID();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh = null;
		
		// Listeners and tags are set only when a row is inflated; recycled rows keep the wiring
		// they got here.
		if (view == null){
			view = inflater.inflate(R.layout.department_item, null);
			vh = getViewHolder(view);			
			view.setTag(vh);
			
			if (mode == DepartmentAdapter.MODE_OVERALL){
				vh.ib_Image.setOnClickListener(this);
				// The holder is the button's tag so onClick can reach the row's department and
				// tell which of the two buttons was hit.
				vh.ib_Image.setTag(vh);
				vh.ib_Image.setClickable(true);
				vh.ib_Image.setFocusable(true);
			}
			else{
				vh.ib_Image.setOnClickListener(null);
				vh.ib_Image.setTag(null);
				vh.ib_Image.setClickable(false);
				vh.ib_Image.setFocusable(false);
			}
			vh.ib_Remove.setOnClickListener(this);
			vh.ib_Remove.setTag(vh);
			vh.parentView = view;
		}
		else{
			vh = (ViewHolder) view.getTag();
		}
		
		// vh is null only for a recycled view that has no holder tag; such a row is returned
		// without being filled.
		if (vh != null){
			IDepartment d = (IDepartment) getCollection().get(position);		

			// The department is rebound on every call because recycled rows move between
			// positions, and both click handlers read vh.dep.
			vh.dep = d;
			vh.tv_Name.setText(d.getName());


			d.fillImageView(vh.ib_Image);
		}
		return view;
	}

	
	private ViewHolder getViewHolder(View v){
		ViewHolder vh = new ViewHolder();
		vh.ib_Image = (ImageButton)v.findViewById(R.id.di_ib_Image);		
		vh.tv_Name = (TextView)v.findViewById(R.id.di_tv_Name);
		vh.ib_Move = (ImageView)v.findViewById(R.id.di_ib_Move);
		vh.ib_Remove = (ImageButton)v.findViewById(R.id.di_ib_Remove);
		return vh;
	}


	@Override
	public void onClick(View v) {
		ViewHolder vh = (ViewHolder) v.getTag(); 

		// Views without a holder tag are ignored.
		if (vh == null) return;
		
		if (vh.ib_Image == v){
			if (onImgListener != null){
				onImgListener.OnEvent();
			}
			
	    	// The ID is saved before fillActivity so setImage can look the department up
	    	// afterwards; commit writes it synchronously.
	    	SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
	    	SharedPreferences.Editor e = sPref.edit();
	    	Department d = (Department)vh.dep;
	    	e.putLong(SELECTED_DEPARTMENT, d.getID());
	    	e.commit();

			ShoppingList.fillActivity("IMAGES", -1L, vh.dep);
		}
		
		if (vh.ib_Remove == v){
			// The dialog callback only gets the dialog and button, so the department travels in
			// the listener through setParam, and removal runs only on the positive button.
			OnDataObjectClickListener<IDepartment> listener = new OnDataObjectClickListener<IDepartment>() {
				private IDepartment dep;
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ((which == DialogInterface.BUTTON_POSITIVE) && (dep != null)){
						dep.removeFromCollection();
						if (remListener != null)
							remListener.onRemove((DataObject)dep);
					}
				}

				@Override
				public void setParam(IDepartment d) {
					this.dep = d;
				}
			}; 			
			
			listener.setParam(vh.dep);
			String message = String.format(context.getResources().getString(R.string.g_are_you_sure_delete), vh.dep.getName());
			ShoppingList.getActivity().showSimpleYesNoDialog(message, listener);
		}
	}

	
	public void setImage(long imageId){
		// Works only in overall mode; -1 is the default when no department was saved, and then
		// nothing changes. For example a saved ID of 7 gives department 7 the new imageId and
		// redraws the list.
		if (mode == MODE_OVERALL){
	    	SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
	    	long curId = sPref.getLong(SELECTED_DEPARTMENT, -1);
	    	
	    	if (curId != -1){
	    		Department dep = ShoppingList.getStorage().getDepartmentCollection().getByID(curId);
	    		dep.setImageId(imageId);
	    		this.notifyDataSetChanged();
		    }
	    }
	}
	
	
	@Override
	public void drop(int from, int to) {
		getCollection().move(from, to);
	}
	
	/**
	 * Caches a row's views together with the department bound to it and the row's root view.
	 */
	static class ViewHolder{
		ImageButton ib_Image;
		ImageButton ib_Remove;
		ImageView ib_Move;
		TextView tv_Name;
		IDepartment dep;
		View parentView;
	}
}
