/*
 * Keeps the list of shop departments in the Departments table: it defines the table's columns,
 * seeds 28 built-in departments with localized names and fixed IDs, and sets each entry's order to
 * its list position. The add, replace, move and remove hooks renumber orders from the affected
 * index before handing over to the base list. Removal also deletes the department's per-shop
 * entries and moves its items to a fallback department. resetNames rewrites only the names of the
 * built-in rows from a Context's resources. Export writes name, image and order for each row, and
 * import matches rows by name before creating new ones.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Hashtable;
import java.util.List;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;

public class DepartmentCollection extends DataList<Department> {

	/**
	 * Fixed IDs of the built-in departments, used as row IDs by initTable and matched by
	 * resetNames; the numbering is separate from the display order, e.g. DEP_FROZEN is ID 27 but
	 * is seeded with order 3.
	 */
	public static final long DEP_DAIRY = 0;
	public static final long DEP_VEGETABLES = 1;
	public static final long DEP_FRUITS = 2;
	public static final long DEP_MEAT = 3;
	public static final long DEP_FISH = 4;
	public static final long DEP_BAKED = 5;
	public static final long DEP_CONFECTION = 6;
	public static final long DEP_GROCERY = 7;
	public static final long DEP_CANNED = 8;
	public static final long DEP_ALCOHOL = 9;
	public static final long DEP_DRINKS = 10;
	public static final long DEP_PET = 11;
	public static final long DEP_CHILD = 12;
	public static final long DEP_MEDIC = 13;
	public static final long DEP_STATIONERY = 14;
	public static final long DEP_COSMETICS = 15;
	public static final long DEP_SPORT = 16;
	public static final long DEP_CLOTHES = 17;
	public static final long DEP_SHOES = 18;
	public static final long DEP_HOUSEHOLD = 19;
	public static final long DEP_VIDEO = 20;
	public static final long DEP_PLANTS = 21;
	public static final long DEP_AUTO = 22;
	public static final long DEP_ACCESSORIES = 23;
	public static final long DEP_TOBACCO = 24;
	public static final long DEP_CLEAN = 25;
	public static final long DEP_MISC = 26;
	public static final long DEP_FROZEN = 27;
	
	/**
	 * Matches the 28 IDs 0 to 27 defined above.
	 */
	public static final int DEFAULT_DEP_COUNT = 28;

	/**
	 * These names are used both in SQL and as the attribute names of exported and imported XML
	 * nodes.
	 */
	public static final String TABLE_DEPARTMENT = "Departments";
	public static final String COL_NAME = "Name";
	public static final String COL_ID_IMAGE = "ImageID";
	public static final String COL_ORDER = "DepOrder";

	@Override
	protected Department createObject(Cursor c) {
		return new Department(c);
	}

	public DepartmentCollection() {
	}

	@Override
	public String getTable() {
		return TABLE_DEPARTMENT;
	}

	@Override
	public String getQuery() {
		// Builds the table definition from the base class template with three extra columns, Name
		// as TEXT and ImageID and DepOrder as INTEGER, passing one flag per column that is set
		// only for ImageID.
		String query = super.getQuery(new String[] {COL_NAME, COL_ID_IMAGE, COL_ORDER},
			new String[] {"TEXT", "INTEGER", "INTEGER"},
			new boolean[] {false, true, false});
		// Appends the index definition for ImageID to the same query text that is returned.
		query += createIndex(IndexHelper.INDEX_D_IMAGE, new String[] {COL_ID_IMAGE});
		return query;
	}

	@Override
	public void initTable(SQLiteDatabase db) {
		// Names come from the current activity's resources, and the fourth argument is the display
		// order, which differs from the ID for some rows: DEP_FROZEN (ID 27) gets order 3, and
		// DEP_DRINKS (ID 10) comes before DEP_ALCOHOL (ID 9) with orders 10 and 11.
		initDepartment(DEP_DAIRY, ShoppingList.getActivity().getResources().getString(R.string.d_dep_dairy), Image.DEP_DAIRY, 0, db);
		initDepartment(DEP_VEGETABLES, ShoppingList.getActivity().getResources().getString(R.string.d_dep_vegetables), Image.DEP_VEGETABLES, 1, db);
		initDepartment(DEP_FRUITS, ShoppingList.getActivity().getResources().getString(R.string.d_dep_fruits), Image.DEP_FRUITS, 2, db);
		initDepartment(DEP_FROZEN, ShoppingList.getActivity().getResources().getString(R.string.d_dep_frozen), Image.DEP_FROZEN, 3, db);
		initDepartment(DEP_MEAT, ShoppingList.getActivity().getResources().getString(R.string.d_dep_meat), Image.DEP_MEAT, 4, db);
		initDepartment(DEP_FISH, ShoppingList.getActivity().getResources().getString(R.string.d_dep_fish), Image.DEP_FISH, 5, db);
		initDepartment(DEP_BAKED, ShoppingList.getActivity().getResources().getString(R.string.d_dep_baked), Image.DEP_BAKED, 6, db);
		initDepartment(DEP_CONFECTION, ShoppingList.getActivity().getResources().getString(R.string.d_dep_confection), Image.DEP_CONFECTION, 7, db);
		initDepartment(DEP_GROCERY, ShoppingList.getActivity().getResources().getString(R.string.d_dep_grocery), Image.DEP_GROCERY, 8, db);
		initDepartment(DEP_CANNED, ShoppingList.getActivity().getResources().getString(R.string.d_dep_canned), Image.DEP_CANNED, 9, db);
		initDepartment(DEP_DRINKS, ShoppingList.getActivity().getResources().getString(R.string.d_dep_drinks), Image.DEP_DRINKS, 10, db);
		initDepartment(DEP_ALCOHOL, ShoppingList.getActivity().getResources().getString(R.string.d_dep_alcohol), Image.DEP_ALCOHOL, 11, db);
		initDepartment(DEP_PET, ShoppingList.getActivity().getResources().getString(R.string.d_dep_pet), Image.DEP_PET, 12, db);
		initDepartment(DEP_CHILD, ShoppingList.getActivity().getResources().getString(R.string.d_dep_child), Image.DEP_CHILD, 13, db);
		initDepartment(DEP_MEDIC, ShoppingList.getActivity().getResources().getString(R.string.d_dep_medications), Image.DEP_MEDIC, 14, db);
		initDepartment(DEP_STATIONERY, ShoppingList.getActivity().getResources().getString(R.string.d_dep_stationery), Image.DEP_STATIONERY, 15, db);
		initDepartment(DEP_COSMETICS, ShoppingList.getActivity().getResources().getString(R.string.d_dep_cosmetics), Image.DEP_COSMETICS, 16, db);
		initDepartment(DEP_SPORT, ShoppingList.getActivity().getResources().getString(R.string.d_dep_sport), Image.DEP_SPORT, 17, db);
		initDepartment(DEP_CLOTHES, ShoppingList.getActivity().getResources().getString(R.string.d_dep_clothes), Image.DEP_CLOTHES, 18, db);
		initDepartment(DEP_SHOES, ShoppingList.getActivity().getResources().getString(R.string.d_dep_footwear), Image.DEP_SHOES, 19, db);
		initDepartment(DEP_HOUSEHOLD, ShoppingList.getActivity().getResources().getString(R.string.d_dep_household_appl), Image.DEP_HOUSEHOLD, 20, db);
		initDepartment(DEP_VIDEO, ShoppingList.getActivity().getResources().getString(R.string.d_dep_audio_video), Image.DEP_VIDEO, 21, db);
		initDepartment(DEP_PLANTS, ShoppingList.getActivity().getResources().getString(R.string.d_dep_plants), Image.DEP_PLANTS, 22, db);
		initDepartment(DEP_AUTO, ShoppingList.getActivity().getResources().getString(R.string.d_dep_auto), Image.DEP_AUTO, 23, db);
		initDepartment(DEP_ACCESSORIES, ShoppingList.getActivity().getResources().getString(R.string.d_dep_accessories), Image.DEP_ACCESSORIES, 24, db);
		initDepartment(DEP_TOBACCO, ShoppingList.getActivity().getResources().getString(R.string.d_dep_tobacco), Image.DEP_TOBACCO, 25, db);
		initDepartment(DEP_CLEAN, ShoppingList.getActivity().getResources().getString(R.string.d_dep_cleaning), Image.DEP_CLEAN, 26, db);
		initDepartment(DEP_MISC, ShoppingList.getActivity().getResources().getString(R.string.d_dep_miscellaneous), Image.DEP_MISC, 27, db);
	}
	
	private void initDepartment(long id, String name, long imageID, int order, SQLiteDatabase db) {
		ContentValues cValues = new ContentValues();
		
		// The ID is written explicitly so built-in rows keep the fixed IDs that resetNames and the
		// DEP_MISC fallback look up.
		DBManager.put(cValues, "ID", Long.valueOf(id));
		DBManager.put(cValues, "Timestamp", Long.valueOf(generateTimestamp()));

		DBManager.put(cValues, COL_NAME, name);
		DBManager.put(cValues, COL_ID_IMAGE, Long.valueOf(imageID));
		DBManager.put(cValues, COL_ORDER, Integer.valueOf(order));
		// CONFLICT_REPLACE makes a repeated seeding overwrite an existing row with the same ID,
		// including a renamed or reordered one, instead of failing.
		db.insertWithOnConflict(TABLE_DEPARTMENT, null, cValues, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Changes only the Name column of each built-in department, leaving image and order untouched;
	 * a built-in ID whose row no longer exists matches nothing and stays absent.
	 */
	public void resetNames(Context ctx, SQLiteDatabase db) {
		updateDepartment(DEP_DAIRY, ctx.getResources().getString(R.string.d_dep_dairy), db);
		updateDepartment(DEP_VEGETABLES, ctx.getResources().getString(R.string.d_dep_vegetables), db);
		updateDepartment(DEP_FRUITS, ctx.getResources().getString(R.string.d_dep_fruits), db);
		updateDepartment(DEP_FROZEN, ctx.getResources().getString(R.string.d_dep_frozen), db);
		updateDepartment(DEP_MEAT, ctx.getResources().getString(R.string.d_dep_meat), db);
		updateDepartment(DEP_FISH, ctx.getResources().getString(R.string.d_dep_fish), db);
		updateDepartment(DEP_BAKED, ctx.getResources().getString(R.string.d_dep_baked), db);
		updateDepartment(DEP_CONFECTION, ctx.getResources().getString(R.string.d_dep_confection), db);
		updateDepartment(DEP_GROCERY, ctx.getResources().getString(R.string.d_dep_grocery), db);
		updateDepartment(DEP_CANNED, ctx.getResources().getString(R.string.d_dep_canned), db);
		updateDepartment(DEP_DRINKS, ctx.getResources().getString(R.string.d_dep_drinks), db);
		updateDepartment(DEP_ALCOHOL, ctx.getResources().getString(R.string.d_dep_alcohol), db);
		updateDepartment(DEP_PET, ctx.getResources().getString(R.string.d_dep_pet), db);
		updateDepartment(DEP_CHILD, ctx.getResources().getString(R.string.d_dep_child), db);
		updateDepartment(DEP_MEDIC, ctx.getResources().getString(R.string.d_dep_medications), db);
		updateDepartment(DEP_STATIONERY, ctx.getResources().getString(R.string.d_dep_stationery), db);
		updateDepartment(DEP_COSMETICS, ctx.getResources().getString(R.string.d_dep_cosmetics), db);
		updateDepartment(DEP_SPORT, ctx.getResources().getString(R.string.d_dep_sport), db);
		updateDepartment(DEP_CLOTHES, ctx.getResources().getString(R.string.d_dep_clothes), db);
		updateDepartment(DEP_SHOES, ctx.getResources().getString(R.string.d_dep_footwear), db);
		updateDepartment(DEP_HOUSEHOLD, ctx.getResources().getString(R.string.d_dep_household_appl), db);
		updateDepartment(DEP_VIDEO, ctx.getResources().getString(R.string.d_dep_audio_video), db);
		updateDepartment(DEP_PLANTS, ctx.getResources().getString(R.string.d_dep_plants), db);
		updateDepartment(DEP_AUTO, ctx.getResources().getString(R.string.d_dep_auto), db);
		updateDepartment(DEP_ACCESSORIES, ctx.getResources().getString(R.string.d_dep_accessories), db);
		updateDepartment(DEP_TOBACCO, ctx.getResources().getString(R.string.d_dep_tobacco), db);
		updateDepartment(DEP_CLEAN, ctx.getResources().getString(R.string.d_dep_cleaning), db);
		updateDepartment(DEP_MISC, ctx.getResources().getString(R.string.d_dep_miscellaneous), db);
	}
	
	private void updateDepartment(long id, String newName, SQLiteDatabase db) {
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, COL_NAME, newName);
		// Only the row selected by getIDFilter(id) is updated, and only its Name column.
		db.updateWithOnConflict(TABLE_DEPARTMENT, cValues, getIDFilter(id), null, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public void load() {
		// No selection, sorted by DepOrder, so list positions follow the stored order.
		load(null, COL_ORDER + " ASC");
	}

	@Override
	protected void onAdd(Department obj, int location, boolean fromDB) {
		// Rows read from the database already carry their order, so only adds made at runtime
		// renumber from the insert position onwards.
		if (!fromDB) {
			reorder(location);
		}
		super.onAdd(obj, location, fromDB);
	}

	@Override
	protected void onReplace(Department oldObj, Department newObj, int location) {
		// Renumbers from the replaced position to the end before the base class handles the
		// replacement.
		reorder(location);
		super.onReplace(oldObj, newObj, location);
	}

	@Override
	protected void onRemove(Department obj, int location) {
		// Renumbers from the removed position before the cleanup below and before the base class's
		// removal runs.
		reorder(location);
		// перемещение всех айтемов этого отдела:
		ShoppingList.getDBManager().startOperation();

		// Removes every per-shop entry that points to this department, bracketed by startClear and
		// endClear on that collection, all inside the database manager's startOperation and
		// commitOperation.
		ShoppingList.getStorage().getDepartmentInShopCollection().startClear();
		List<Long> disIDs = ShoppingList.getStorage().getDepartmentInShopCollection().getIDsbyDepartmentID(obj.getID());
		for (Long disID : disIDs) {
			DepartmentInShop dis = ShoppingList.getStorage().getDepartmentInShopCollection().getByID(disID);
			dis.removeFromCollection();
			ShoppingList.getStorage().getDepartmentInShopCollection().clear();
		}
		ShoppingList.getStorage().getDepartmentInShopCollection().endClear();
		
		// перенос айтемов отдела в отдел по умолчанию
		ShoppingList.getStorage().getItemObjectCollection().load();
		// The item collection is loaded first so the loop sees current department links; each item
		// linked to the removed department is reassigned.
		for (ItemObject iObj : ShoppingList.getStorage().getItemObjectCollection()) {
			if ((iObj.getDepartmentID() != null) && (iObj.getDepartmentID().longValue() == obj.getID())) {
				// Fallback chain: DEP_MISC if it is present, else the first department in order,
				// else no department.
				Department defDep = getByID(DEP_MISC);
				if ((defDep == null) && (size() > 0)) {
					defDep = get(0);
				}
				// A null department ID is stored when the list is empty and no fallback exists.
				Long defDepId = null;
				if (defDep != null) defDepId = defDep.getID();
				iObj.setDepartmentID(defDepId);
			}
		}
		// Commits the cleanup before the base class removes the department itself.
		ShoppingList.getDBManager().commitOperation();
		super.onRemove(obj, location);
	}

	@Override
	protected void onMove(Department obj, int from, int to) {
		// Only positions between from and to change, so renumbering starts at the smaller index;
		// moving from 5 to 2 or from 2 to 5 both renumber from index 2 onward.
		if (from < to) {
			reorder(from);
		}
		else {
			reorder(to);
		}
		super.onMove(obj, from, to);
	}
	
	/**
	 * Sets each department's order to its index from location to the end; entries before location
	 * are left as they are, and a location at or past size() does nothing.
	 */
	public void reorder(int location) {
		for (int i = location; i < size(); i++) {
			get(i).setOrder(i);
		}
	}

	/**
	 * Returns true when no loaded department has exactly this name; the comparison is
	 * case-sensitive, an empty list gives true, and a null newName throws NullPointerException
	 * once the list has an entry.
	 */
	public boolean validateName(String newName) {
		boolean unique = true;
		for (Department d : this) {
			if (newName.equals(d.getName())) {
				unique = false;
				break;
			}
		}
		return unique;
	}
	
	@Override
	protected
	void fillExportData(Cursor c, Node node) {
		// Name and order are always written, and ImageID only when the column is not null, so a
		// node may lack that attribute.
		node.setAttribute(COL_NAME, DBManager.getString(c, COL_NAME));
		Long imageId = DBManager.getLongOrNull(c, COL_ID_IMAGE);
		if (imageId != null) node.setAttribute(COL_ID_IMAGE, Long.toString(imageId.longValue()));
		node.setAttribute(COL_ORDER, Integer.toString(DBManager.getInt(c, COL_ORDER)));		
	}
	
	@Override
	protected 
	Long importElement(Node node, Hashtable<String, Hashtable<Long, Long>> map) {
		Long id = null;
		// Matches an existing department by exact name and reuses the first matching ID; only an
		// unmatched name builds a new Department from the node, and that department's ID is
		// returned.
		List<Long> foundIDs = findObjectsByFilter(DataList.getColumnFilter(COL_NAME, node.getAttribute(COL_NAME)));
		if (foundIDs.size() > 0) {
			id = foundIDs.get(0);
		}
		else {
			Department dep = new Department(node);
			id = dep.getID();
		}
		return id;
	}
}
