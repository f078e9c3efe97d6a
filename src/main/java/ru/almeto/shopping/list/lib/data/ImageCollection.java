/*
 * Manages the Images table and seeds it with the built-in drawables when it is created. Built-in
 * images for shops and departments get the fixed IDs named in Image, and the rest get IDs from the
 * database. Images take no part in export and import. Removing an image first points every shop
 * and department that used it at the matching default image.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Hashtable;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;

public class ImageCollection extends DataList<Image>{
	
	public static final String TABLE_IMAGE = "Images";
	public static final String COL_PATH = "Path";
	public static final String COL_RESOURCE = "ResourceID";
	
	@Override
	protected Image createObject(Cursor c) {
		return new Image(c);
	}

	@Override
	public String getTable() {
		return TABLE_IMAGE;
	}

	@Override
	public String getQuery() {
		// Both columns are nullable text, because a row holds either a resource name or a file
		// path.
		return super.getQuery(new String[]{COL_PATH, COL_RESOURCE},
			new String[]{"TEXT", "TEXT"},
			new boolean[]{true, true});
	}
	
	@Override
	public void initTable(SQLiteDatabase db){
		// Rows with fixed IDs come first, so the Image constants match these drawables.
		initImage(Image.DEFAULT_SHOP, R.drawable.shop_2, db);
		initImage(Image.DEFAULT_DEPARTMENT, R.drawable.basket, db);
		//images of the built-in departments
		initImage(Image.DEP_ACCESSORIES, R.drawable.hair, db);
		initImage(Image.DEP_ALCOHOL, R.drawable.alcohol, db);
		initImage(Image.DEP_AUTO, R.drawable.auto, db);
		initImage(Image.DEP_BAKED, R.drawable.baked, db);
		initImage(Image.DEP_CANNED, R.drawable.canned, db);
		initImage(Image.DEP_CHILD, R.drawable.child, db);
		initImage(Image.DEP_CLEAN, R.drawable.clean, db);
		initImage(Image.DEP_CLOTHES, R.drawable.clothes, db);
		initImage(Image.DEP_CONFECTION, R.drawable.cake, db);
		initImage(Image.DEP_COSMETICS, R.drawable.cosmetic, db);
		initImage(Image.DEP_DAIRY, R.drawable.dairy2, db);
		initImage(Image.DEP_DRINKS, R.drawable.dairy1, db);
		initImage(Image.DEP_FISH, R.drawable.fish, db);
		initImage(Image.DEP_FROZEN, R.drawable.snow, db);
		initImage(Image.DEP_FRUITS, R.drawable.fruits, db);
		initImage(Image.DEP_GROCERY, R.drawable.grocery, db);
		initImage(Image.DEP_HOUSEHOLD, R.drawable.household, db);
		initImage(Image.DEP_MEAT, R.drawable.meat, db);
		initImage(Image.DEP_MEDIC, R.drawable.medic, db);
		initImage(Image.DEP_MISC, R.drawable.other, db);
		initImage(Image.DEP_PET, R.drawable.pet, db);
		initImage(Image.DEP_PLANTS, R.drawable.grass, db);
		initImage(Image.DEP_SHOES, R.drawable.shoes, db);
		initImage(Image.DEP_SPORT, R.drawable.sports, db);
		initImage(Image.DEP_STATIONERY, R.drawable.kanc, db);
		initImage(Image.DEP_TOBACCO, R.drawable.tobacco, db);
		initImage(Image.DEP_VEGETABLES, R.drawable.vegetables, db);
		initImage(Image.DEP_VIDEO, R.drawable.audiovideo, db);
		//additional images with generated ids
		initImage(null, R.drawable.alcohol2, db);
		initImage(null, R.drawable.bath, db);
		initImage(null, R.drawable.bicycle, db);
		initImage(null, R.drawable.bikini, db);
		initImage(null, R.drawable.books, db);
		initImage(null, R.drawable.box, db);
		initImage(null, R.drawable.camera, db);
		initImage(null, R.drawable.child1, db);
		initImage(null, R.drawable.child2, db);
		initImage(null, R.drawable.clean_w, db);
		initImage(null, R.drawable.cooking, db);
		initImage(null, R.drawable.eggs, db);
		initImage(null, R.drawable.fishpet, db);
		initImage(null, R.drawable.furniture, db);
		initImage(null, R.drawable.house, db);
		initImage(null, R.drawable.jewel, db);
		initImage(null, R.drawable.kanc1, db);
		initImage(null, R.drawable.kanc3, db);
		initImage(null, R.drawable.lamp, db);
		initImage(null, R.drawable.meat1, db);
		initImage(null, R.drawable.music, db);
		initImage(null, R.drawable.other2, db);
		initImage(null, R.drawable.pet1, db);
		initImage(null, R.drawable.restaurant, db);
		initImage(null, R.drawable.seafood, db);
		initImage(null, R.drawable.sports2, db);
		initImage(null, R.drawable.umbrella, db);
		initImage(null, R.drawable.vegetables1, db);
		initImage(null, R.drawable.berry, db);
		initImage(null, R.drawable.chess, db);
		initImage(null, R.drawable.chili, db);
		initImage(null, R.drawable.clip, db);
		initImage(null, R.drawable.cushion, db);
		initImage(null, R.drawable.drill, db);
		initImage(null, R.drawable.dryer, db);
		initImage(null, R.drawable.flipflop, db);
		initImage(null, R.drawable.hat, db);
		initImage(null, R.drawable.iron, db);
		initImage(null, R.drawable.moto, db);
		initImage(null, R.drawable.mouse, db);
		initImage(null, R.drawable.needle, db);
		initImage(null, R.drawable.palm, db);
		initImage(null, R.drawable.phone, db);
		initImage(null, R.drawable.rifle, db);
		initImage(null, R.drawable.science, db);
		initImage(null, R.drawable.screwdriver, db);
		initImage(null, R.drawable.search, db);
		initImage(null, R.drawable.student, db);
		initImage(null, R.drawable.teapot, db);
		initImage(null, R.drawable.fork, db);
		initImage(null, R.drawable.spoon, db);
		initImage(null, R.drawable.basket_empty, db);
		initImage(null, R.drawable.shop_1, db);
		initImage(null, R.drawable.shop, db);
		initImage(null, R.drawable.shop1, db);
		initImage(null, R.drawable.shop2, db);
	}
	
	/**
	 * Stores the drawable's resource name rather than its integer ID. getResourceId turns the name
	 * back into an ID with getIdentifier.
	 */
	private void initImage(Long id, int resID, SQLiteDatabase db){
		ContentValues cValues = new ContentValues();
		if (id!=null)
			DBManager.put(cValues, "ID", id);
		DBManager.put(cValues, "Timestamp", Long.valueOf(DataList.generateTimestamp()));
		DBManager.put(cValues, ImageCollection.COL_RESOURCE, ShoppingList.getActivity().getResources().getResourceName(resID));
		db.insert(TABLE_IMAGE, null, cValues);
	}

	/**
	 * No attributes are written, so exported image nodes carry only what the base class adds.
	 */
	@Override
	protected void fillExportData(Cursor c, Node node){
		//пока ничего!
	}

	@Override
	protected Long importElement(Node node, Hashtable<String, Hashtable<Long, Long>> refs){
		// Every element maps to -1, so no imported image gets a local ID.
		return -1L;
	}

	@Override
	protected void onRemove(Image obj, int location) {
		//Заменить id картинки в магазинах и отделах на картинку по умолчанию
		ShoppingList.getStorage().getShopCollection().load();
		for(Shop s : ShoppingList.getStorage().getShopCollection()){
			if (s.getImageId()==obj.getID())
				s.setImageId(Image.DEFAULT_SHOP);
		}
		ShoppingList.getStorage().getDepartmentCollection().load();
		for(Department d : ShoppingList.getStorage().getDepartmentCollection()){
			// The null check comes first because the department's image ID may be null, and
			// comparing it with the long ID unboxes it.
			if (d.getImageID()!=null && d.getImageID()==obj.getID())
				d.setImageId(Image.DEFAULT_DEPARTMENT);
		}
		super.onRemove(obj, location);
	}
	
}
