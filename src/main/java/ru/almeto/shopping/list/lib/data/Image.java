/*
 * Holds one stored picture, either an Android drawable or a file path, and is persisted as one row
 * of the Images table. A drawable is stored by its resource name; the integer resource ID is only
 * cached and is rebuilt from the name on demand. Each setter clears the other kind of source, so
 * at most one source is kept. FillImageView picks the source for an ImageView, falling back to a
 * default drawable.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ImageView;

import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.ShoppingList;

public class Image extends DataObject{

	public static final float REQ_SIZE = 200;

	/**
	 * Cached runtime resource ID; resName is what is saved and read back.
	 */
	private Integer resId;
	private String resName;
	
	//пути и картинки хранить?
	private String path;
	
	/**
	 * IDs of the rows that ImageCollection.initTable inserts with fixed IDs for the default shop,
	 * the default department and each built-in department.
	 */
	public static final long DEFAULT_SHOP = 0;
	public static final long DEFAULT_DEPARTMENT = 1;
	
	public static final long DEP_DAIRY = 2;
	public static final long DEP_VEGETABLES = 3;
	public static final long DEP_FRUITS = 4;
	public static final long DEP_MEAT = 5;
	public static final long DEP_FISH = 6;
	public static final long DEP_BAKED = 7;
	public static final long DEP_CONFECTION = 8;
	public static final long DEP_GROCERY = 9;
	public static final long DEP_CANNED = 10;
	public static final long DEP_ALCOHOL = 11;
	public static final long DEP_DRINKS = 12;
	public static final long DEP_PET = 13;
	public static final long DEP_CHILD = 14;
	public static final long DEP_MEDIC = 15;
	public static final long DEP_STATIONERY = 16;
	public static final long DEP_COSMETICS = 17;
	public static final long DEP_SPORT = 18;
	public static final long DEP_CLOTHES = 19;
	public static final long DEP_SHOES = 20;
	public static final long DEP_HOUSEHOLD = 21;
	public static final long DEP_VIDEO = 22;
	public static final long DEP_PLANTS = 23;
	public static final long DEP_AUTO = 24;
	public static final long DEP_ACCESSORIES = 25;
	public static final long DEP_TOBACCO = 26;
	public static final long DEP_CLEAN = 27;
	public static final long DEP_MISC = 28;
	public static final long DEP_FROZEN = 29;
	
	/**
	 * New images add themselves to the image collection at construction time.
	 */
	public Image(int resourceId){
		this.resId = resourceId;
		addToCollection();
	}
	
	public Image(String filePath){
		this.path = filePath;
		addToCollection();
	}
	
	//TODO: Вытаскивать путь из ресурсов?
	//Можно ли работать с ресурсами на лету?
	
	public Image(Cursor c){
		super(c);
		resName = DBManager.getString(c, ImageCollection.COL_RESOURCE);
		path = DBManager.getString(c, ImageCollection.COL_PATH);
	}
	
	@Override
	protected DataList getCollection() {
		return ShoppingList.getStorage().getImageCollection();
	}

	@Override
	protected ContentValues onSave() {
		ContentValues cValues = new ContentValues();
		// The resource name is worked out from resId only when needed. Null columns are left out
		// of the values.
		if (resName!=null || resId!=null){
			if (resName==null)
				resName = ShoppingList.getActivity().getResources().getResourceName(resId);
			DBManager.put(cValues, ImageCollection.COL_RESOURCE, resName);
		}
		if (path!=null)
			DBManager.put(cValues, ImageCollection.COL_PATH, path);
		return cValues;
	}


	public void setPath(String imagePath){
		// Path comparison ignores case. Setting null always clears both resource fields.
		if (imagePath==null || !imagePath.equalsIgnoreCase(path)){
			path = imagePath;
			resName = null;
			resId = null;
		}
	}
	
	public String getPath(){
		return path;
	}
	
	public void setResourceId(int resourceId){
		if (this.resId == null || this.resId != resourceId){
			this.resId = resourceId;
			resName = ShoppingList.getActivity().getResources().getResourceName(resId);
			path = null;
		}
	}
	
	/**
	 * Rebuilds the ID from the name via getIdentifier. Call only when isResources() is true, as
	 * FillImageView does, since the result is unboxed from resId.
	 */
	public int getResourceId(){
		if (resId==null && resName!=null)
			resId = ShoppingList.getActivity().getResources().getIdentifier(resName, null, null);
		return resId;
	}
	
	public boolean isEmpty(){
		return resName==null && path==null; 
	}
	
	public boolean isResources(){
		return resName != null;
	}
		
	/**
	 * Checks in order: no image or empty image gives defaultResId, then a drawable resource, else
	 * the path is loaded by the image manager into the view.
	 */
	public static void FillImageView(Image img, ImageView iView, int defaultResId){
		if (img == null || img.isEmpty() )
			iView.setImageResource(defaultResId);
		else
			if (img.isResources())
				iView.setImageResource(img.getResourceId());
			else
				ShoppingList.getImageManager().loadImage(img.getPath(), iView);  
	}
	
	
}
