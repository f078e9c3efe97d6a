/*
 * Links one department to one shop with a shop-specific display order, stored as ShopID,
 * DepartmentID and DepOrder in the per-shop department collection. Name and image come from the
 * linked Department, while the order belongs to the entry itself and is saved only when it
 * changes. Entries are created at runtime, read from a cursor row, built from an imported node, or
 * copied from a Department's current order. Each entry also renders itself as a non-removable list
 * row that shows the image only in the names-and-images view mode.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.IDepartment;
import ru.almeto.shopping.list.lib.IShoppingListItem;
import ru.almeto.shopping.list.lib.OnShoppingListItemListener;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;

public class DepartmentInShop extends DataObject implements IDepartment, IShoppingListItem {
	private long shopId;
	private long depId;
	private int order;
	/**
	 * True only while the copying constructor runs addToCollection, so code called from there can
	 * detect a copy through isCopyDep.
	 */
	private boolean copyDep = false;

	/**
	 * Adds itself to the collection at once, and order stays 0 until set.
	 */
	public DepartmentInShop(long shopId, long depId) {
		this.shopId = shopId;
		this.depId = depId;
		addToCollection();
	}

	private DepartmentInShop(long shopId, long depId, int order) {
		copyDep = true;
		this.shopId = shopId;
		this.depId = depId;
		this.order = order;
		addToCollection();
		copyDep = false;
	}

	public DepartmentInShop(Cursor c) {
		super(c);
		shopId = DBManager.getLong(c, "ShopID");
		depId = DBManager.getLong(c, "DepartmentID");
		order = DBManager.getInt(c, "DepOrder");
	}
	
	/**
	 * IDs come from the caller rather than the node; a missing DepOrder attribute makes parseInt
	 * throw NumberFormatException, and a null ID throws on unboxing. The entry is saved at once.
	 */
	public DepartmentInShop(Node node, Long shopID, Long depID) {
		super(node);
		shopId = shopID;
		depId = depID;
		order = Integer.parseInt(node.getAttribute("DepOrder"));
		save();
	}

	public
	boolean isCopyDep() {return copyDep;}
	
	public static
	DepartmentInShop createFromDepartment(Department d, long shopID) {
		return new DepartmentInShop(shopID, d.getID(), d.getOrder());
	}
	
	@Override
	protected DataList getCollection() {
		return ShoppingList.getStorage().getDepartmentInShopCollection();
	}

	@Override
	protected ContentValues onSave() {
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, "ShopID", Long.valueOf(shopId));
		DBManager.put(cValues, "DepartmentID", Long.valueOf(depId));
		DBManager.put(cValues, "DepOrder", Integer.valueOf(order));
		return cValues;
	}

	public long getDepartmentID() {
		return depId;
	}
	
	public Department getDepartment() {
		return ShoppingList.getStorage().getDepartmentCollection().getByID(depId);
	}
	
	@Override
	public String getName() {
		return getDepartment().getName();
	}

	@Override
	public Image getImage() {
		return getDepartment().getImage();
	}

	@Override
	public int getOrder() {
		return order;
	}

	public long getShopID() {
		return shopId;
	}

	public void setOrder(int order) {
		// Skips save() when the order is unchanged, so renumbering writes only entries whose
		// position moved.
		if (this.order != order) {
			this.order = order;
			save();
		}
	}

	@Override
	public void fillImageView(ImageView iView) {
		getDepartment().fillImageView(iView);
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean isRemovable() {
		return false;
	}

	@Override
	public void setOnRemoveListener(OnShoppingListItemListener listener) {
	}

	@Override
	public void setBought() {
	}

	static class ViewHolder {
		DepartmentInShop dep;
		ImageView iv_Image;
		TextView tv_Name;
	}
	
	@Override
	public
	View getView(View view, LayoutInflater inflater, boolean isEditMode) {
		View v = view;
		ViewHolder vh;
		
		// A recycled view whose tag is not a ViewHolder is dropped and a new row is inflated.
		if ((v != null) && !(v.getTag() instanceof ViewHolder)) v = null;

		if (v == null) {
			v = inflater.inflate(R.layout.slist_department_item, null);
			vh = getViewHolder(v);
			v.setTag(vh);
		}
		else if (v.getTag() instanceof ViewHolder) {
			vh = (ViewHolder)v.getTag();
		}
		else {
			vh = getViewHolder(v);
			v.setTag(vh);
		}
		vh.dep = this;

		// The image width is set explicitly in both modes, to the dimension size when shown and 0
		// when hidden, and is applied only when the view has layout params.
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)vh.iv_Image.getLayoutParams();
		if (ShoppingList.getDepViewMode() == ShoppingList.DEP_VIEW_NAMES_IMAGES) {
			vh.iv_Image.setVisibility(View.VISIBLE);
			if (lParams != null) lParams.width = ShoppingList.getActivity().getResources().getDimensionPixelSize(R.dimen.sdi_image_size);
			fillImageView(vh.iv_Image);
		}
		else {
			vh.iv_Image.setVisibility(View.GONE);
			if (lParams != null) lParams.width = 0;
		}
		if (lParams != null) vh.iv_Image.setLayoutParams(lParams);

		vh.tv_Name.setText(getName());
		vh.tv_Name.setTypeface(ShoppingList.getCurrentFont());
		vh.tv_Name.setTextSize(ShoppingList.getCurrentFontSize());
		
		return v;
	}
	
	/**
	 * Looks up the image and name views once per inflated row so that later rebinds reuse them
	 * from the tag.
	 */
	private ViewHolder getViewHolder(View v) {
		ViewHolder vh = new ViewHolder();
		vh.iv_Image = (ImageView)v.findViewById(R.id.sdi_iv_Image);
		vh.tv_Name = (TextView)v.findViewById(R.id.sdi_tv_Name);
		return vh;
	}
}
