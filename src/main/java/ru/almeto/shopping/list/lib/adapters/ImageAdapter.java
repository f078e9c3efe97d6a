/*
 * Shows the images of the shared image collection and supports a remove mode in which every cell
 * shows a toggle and images can be marked. Mode changes, marking and removal all call notifyDS,
 * which redraws at once or, between beginEdit and endEdit, only records that a redraw is due, so a
 * batch of changes ends in one notifyDataSetChanged. removeMarked removes each marked image from
 * its collection.
 */
package ru.almeto.shopping.list.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import ru.almeto.shopping.list.lib.OnRemoveModeListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;
import ru.almeto.shopping.list.lib.data.Image;
import ru.almeto.shopping.list.lib.data.ImageCollection;

public class ImageAdapter extends BaseAdapter{
	
	LayoutInflater inflater = null;
	Context ctx;
	
	
	OnRemoveModeListener listener = null;
	public void setOnRemoveModeListener(OnRemoveModeListener l){
		listener = l;
	}
	
	
	private boolean isRemoveMode = false; 
	private boolean isEdit = false;
	private boolean isChanged = false;
	/**
	 * Images picked for removal; emptied when remove mode is switched off.
	 */
	private List<Image> marked = new ArrayList<Image>();

	
	public ImageAdapter(Context ctx){
		// The image collection is loaded once when the adapter is built, before any getView.
		this.getCollection().load();
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.ctx = ctx;
	}
	
	private ImageCollection getCollection(){
		return ShoppingList.getStorage().getImageCollection();
	}

	@Override
	public int getCount() {
		return this.getCollection().size();
	}

	@Override
	public Object getItem(int position) {
		return this.getCollection().get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.getCollection().get(position).getID();
	}

	
	@Override
	public View getView(int position,  View v, ViewGroup parent) {
		ViewHolder vh = null;
		
		if (v == null){
			v = inflater.inflate(R.layout.image_item, null);
			vh = new ViewHolder();
			vh.iv_Image = (ImageView) v.findViewById(R.id.ii_iv_Image);			
			vh.cb_Delete = (ToggleButton) v.findViewById(R.id.ii_cb_Delete);
			v.setTag(vh);
		}
		else{
			vh = (ViewHolder)v.getTag();
		}

		
		// Rebound on each call since views are recycled.
		vh.img = this.getCollection().get(position);


		// The toggle state is recomputed from marked on every bind so a recycled cell never keeps
		// another image's check.
		if (isRemoveMode){
			vh.cb_Delete.setVisibility(View.VISIBLE);
			if (marked.contains(vh.img))
				vh.cb_Delete.setChecked(true);
			else
				vh.cb_Delete.setChecked(false);
		}
		else{
			vh.cb_Delete.setVisibility(View.GONE);
		}
		
		// Every cell is forced to the il_image_size height and full width; params are created when
		// the view has none yet.
		AbsListView.LayoutParams lParams = (AbsListView.LayoutParams) v.getLayoutParams();
		if (lParams == null)
			lParams = new AbsListView.LayoutParams(0, 0);
		
		lParams.height = ctx.getResources().getDimensionPixelSize(R.dimen.il_image_size); 
		lParams.width = AbsListView.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lParams);

		
		Image.FillImageView(vh.img, vh.iv_Image, R.drawable.not_found);
		
		return v;
	}

		
	public void setRemoveMode(boolean isOn){
		// Switching the mode off clears the marks, so turning it on again starts with nothing
		// marked.
		if (!isOn)
			marked.clear();
		
		isRemoveMode = isOn;
		notifyDS();
	}
	
	/**
	 * Toggles one image: with marked empty, setMarked(a) adds a and a second setMarked(a) removes
	 * it.
	 */
	public void setMarked(Image img){
		
		if (marked.contains(img)){
			marked.remove(img);
		}
		else{
			marked.add(img);
		}

		notifyDS();
	}
	
	public boolean isRemoveModeOn(){
		return isRemoveMode;
	}
	
	
	/**
	 * Inside an edit block only a flag is set; endEdit does the single redraw.
	 */
	private void notifyDS(){
		if (isEdit)
			isChanged = true;
		else
			notifyDataSetChanged();
	}
	
	
	/**
	 * A single flag, so nested beginEdit calls are not counted: the first endEdit ends the block.
	 * For example beginEdit, setMarked(a), setMarked(b), endEdit gives one notifyDataSetChanged.
	 */
	public void beginEdit(){
		isEdit = true;		
	}
	
	public void endEdit(){
		isEdit = false;

		if (isChanged)
			notifyDataSetChanged();		
		
		isChanged = false;
	}
	
	
	public void removeMarked(){
		for (Image img : marked){
			img.removeFromCollection();
		}
		
		notifyDS();
	}
	
	
	static class ViewHolder{
		ImageView iv_Image;
		ToggleButton cb_Delete;
		Image img;
	}
}
