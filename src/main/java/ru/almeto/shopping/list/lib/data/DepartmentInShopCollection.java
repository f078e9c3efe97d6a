/*
 * Keeps the in-memory list of one shop's departments and their display order, and persists it to
 * the DepartmentsInShops table. Rows are loaded per shop, and two hash tables keyed by department
 * ID give quick lookup of the loaded entry and the shop it belongs to. The add, replace, move and
 * remove hooks renumber the Order of entries from the changed position onward. Removing an entry
 * also moves the shop's objects to a fallback department. Callers that empty the whole list
 * bracket the work with startClear and endClear so each removal skips the renumbering.
 */
package ru.almeto.shopping.list.lib.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.ShoppingList;

public class DepartmentInShopCollection extends DataList<DepartmentInShop>{

	public static final String TABLE_DEPARTMENTINSHOP = "DepartmentsInShops";
	public static final String COL_ID_SHOP = "ShopID";
	public static final String COL_ID_DEPARTMENT = "DepartmentID";
	public static final String COL_ORDER = "DepOrder";
	
	/**
	 * Loaded entry per department ID; since the key is the department alone, only one shop's entry
	 * per department is held at a time.
	 */
	Hashtable<Long, DepartmentInShop> depHash = new Hashtable<Long, DepartmentInShop>();
	/**
	 * Shop ID of the entry held in depHash for each department ID; kept in step with depHash by
	 * every add, replace, remove and clear.
	 */
	Hashtable<Long, Long> depShops = new Hashtable<Long, Long>();
	private boolean removingAll = false;
	
	@Override
	protected DepartmentInShop createObject(Cursor c) {
		return new DepartmentInShop(c);
	}

	@Override
	public String getTable() {
		return TABLE_DEPARTMENTINSHOP;
	}

	@Override
	public String getQuery() {
		// Three non-nullable integer columns, plus separate indexes on the shop and department
		// columns for the per-shop and per-department filters used below.
		return super.getQuery(new String[]{COL_ID_SHOP, COL_ID_DEPARTMENT, COL_ORDER},
			new String[]{"INTEGER", "INTEGER", "INTEGER"},
			new boolean[]{false, false, false})
			+ createIndex(IndexHelper.INDEX_DIS_SHOP, new String[]{COL_ID_SHOP})
			+ createIndex(IndexHelper.INDEX_DIS_DEPARTMENT, new String[]{COL_ID_DEPARTMENT});
	}

	@Override
	public void initTable(SQLiteDatabase db){
		// Seeds shop 0 with one row per row of Departments, copying each department's ID,
		// Timestamp and DepOrder.
		String sql = "INSERT INTO " + TABLE_DEPARTMENTINSHOP + "("
			+ COL_ID_SHOP + ", Timestamp, " + COL_ID_DEPARTMENT
			+ ", " + COL_ORDER + ") "
			+ "SELECT 0, Timestamp, ID, DepOrder FROM Departments";
		db.execSQL(sql);
	}
	
	@Override
	public void load() {
		//Do nothing - loading is done per shop
	}

	/**
	 * Clears first, so the list and both hash tables hold only this shop's departments, sorted by
	 * order.
	 */
	public void load(long shopID){
		clear();
		load(null, shopID);
	}
	
	/**
	 * With depID given, only that one row of the shop is loaded and added, without clearing what
	 * is already held.
	 */
	public void load(Long depID, long shopID){
		String filter = getIDColumnFilter(COL_ID_SHOP, shopID);
		if (depID!=null)
			filter += " AND " + getIDColumnFilter(COL_ID_DEPARTMENT, depID);
		load(filter, COL_ORDER + " ASC");
	}

	/**
	 * Queries the table directly rather than the loaded list, so it finds the department's rows in
	 * every shop; returns an empty list if there are none.
	 */
	public List<Long> getIDsbyDepartmentID(long depID){
		ArrayList<Long> ids = new ArrayList<Long>();
		
		SQLiteDatabase db = ShoppingList.getWritableDatabase();
		Cursor c = db.query(TABLE_DEPARTMENTINSHOP, new String[]{"ID"}, 
				getIDColumnFilter(COL_ID_DEPARTMENT, depID), null, null, null, null);
		if (c.moveToFirst()){
			do{
				ids.add(c.getLong(c.getColumnIndex("ID")));
			}while(c.moveToNext());
		}
		c.close();
		
		return ids;
	}
	
	/**
	 * Loads the department list first if it is empty, then creates one shop entry per department.
	 */
	public void copyDefault(long shopID){
		if (ShoppingList.getStorage().getDepartmentCollection().size()==0)
			ShoppingList.getStorage().getDepartmentCollection().load();
		
   		for(Department dep : ShoppingList.getStorage().getDepartmentCollection()){
    		DepartmentInShop.createFromDepartment(dep, shopID);
    	}
	}

	
	
	@Override
	protected void onAdd(DepartmentInShop object, int location, boolean dataLoading) {
		// Renumbering is skipped while rows load from the database, whose order is already stored,
		// and for copied departments.
		if (!dataLoading && !object.isCopyDep())
			reorder(location);
		depHash.put(object.getDepartmentID(), object);
		depShops.put(object.getDepartmentID(), object.getShopID());
		super.onAdd(object, location, dataLoading);
	}


	@Override
	protected void onReplace(DepartmentInShop oldObj, DepartmentInShop newObj, int location){
		// Renumbers from the replaced position, then swaps the hash entries; depShops only changes
		// when the shop or department differs.
		reorder(location);
		depHash.remove(oldObj.getDepartmentID());
		depHash.put(newObj.getDepartmentID(), newObj);
		if (oldObj.getShopID() != newObj.getShopID() || oldObj.getDepartmentID() != newObj.getDepartmentID()){
			depShops.remove(oldObj.getDepartmentID());
			depShops.put(newObj.getDepartmentID(), newObj.getShopID());
		}
		super.onReplace(oldObj, newObj, location);
	}
	
	
	@Override
	protected void onMove(DepartmentInShop obj, int oldPos, int newPos) {
		// Renumbers from the lower of the two positions, because entries before it keep their
		// places. For example, a move from 4 to 1 renumbers from 1.
		if (oldPos<newPos)
			reorder(oldPos);
		else
			reorder(newPos);
		super.onMove(obj, oldPos, newPos);
	}



 
	@Override
	protected void onRemove(DepartmentInShop object, int location) {
		// During a bulk clear every entry goes, so renumbering the rest would be wasted work.
		if (!removingAll)
			reorder(location);
		depHash.remove(object.getDepartmentID());
		depShops.remove(object.getDepartmentID());
		
		// Reassigning objects may save many rows, so the loop runs inside one database operation
		// that is committed before the entry is removed from the list.
		ShoppingList.getDBManager().startOperation();
		
		//move objects in shop from the removed department to department 26 or the first one
		ShoppingList.getStorage().getObjectInShopCollection().load(object.getShopID());
		for(ObjectInShop ois : ShoppingList.getStorage().getObjectInShopCollection()){
			if (ois.getDepartmentInShopID()!=null && ois.getDepartmentInShopID().equals(object.getID())){
				// The fallback is the shop's DEP_MISC entry, else the first entry in the list,
				// else null, which leaves the object with no department.
				DepartmentInShop defaultDIS = getByDepartmentID(DepartmentCollection.DEP_MISC, object.getShopID());
				if (defaultDIS==null && size()>0)
					defaultDIS = get(0);
				Long defDISId = null;
				if (defaultDIS!=null)
					defDISId = defaultDIS.getID();
				ois.setDepartmentInShopID(defDISId);
			}
		}
		ShoppingList.getDBManager().commitOperation();
		
		super.onRemove(object, location);
	}
	

	public void startClear(){
		removingAll = true;
	}
	
	public void endClear(){
		removingAll = false;
	}
	
	/**
	 * Sets each entry's Order to its list index from startPosition to the end. For example, after
	 * removing index 2 from five entries, the entries now at 2 and 3 get orders 2 and 3.
	 */
	public void reorder(int startPosition){
		for(int i=startPosition; i<size(); i++)
			get(i).setOrder(i);
	}
	
	public DepartmentInShop getByDepartmentID(long depID, long shopID){
		// Short-circuit order matters: depShops is read only when depHash has the key. If the
		// department is missing or held for another shop, this shop's row is loaded, and onAdd
		// overwrites both tables.
		if (!depHash.containsKey(depID) || !depShops.get(depID).equals(shopID))
			load(depID, shopID);
		// Returns null when the shop has no row for this department, even after loading.
		return depShops.containsKey(depID) && 
			depShops.get(depID).equals(shopID) ? 
				depHash.get(depID) : null;
	}
	
	/**
	 * Checks only the entries currently loaded, and compares names exactly and case-sensitively.
	 */
	public boolean validateName(String newName, long shopID){
		for(DepartmentInShop d : this){
			if (d.getShopID() == shopID && newName.equals(d.getName()))
				return false;
		}
		return true;
	}
	
	@Override
	protected void fillExportData(Cursor c, Node node){
		node.setAttribute(COL_ID_SHOP, Long.toString(DBManager.getLong(c, COL_ID_SHOP)));
		node.setAttribute(COL_ID_DEPARTMENT, Long.toString(DBManager.getLong(c, COL_ID_DEPARTMENT)));
		node.setAttribute(COL_ORDER, Integer.toString(DBManager.getInt(c, COL_ORDER)));
	}

	@Override
	protected Long importElement(Node node, Hashtable<String, Hashtable<Long, Long>> refs){
		Long xmlShopID = Long.parseLong(node.getAttribute(COL_ID_SHOP));
		Long xmlDepID = Long.parseLong(node.getAttribute(COL_ID_DEPARTMENT));
		
		// refs maps XML IDs to local IDs, keyed by column name, so the shop and department must
		// already be imported.
		Long newShopID = refs.get(COL_ID_SHOP).get(xmlShopID);
		Long newDepID = refs.get(COL_ID_DEPARTMENT).get(xmlDepID);
		Long id;
		List<Long> foundIDs = findObjectsByFilter(
				getIDColumnFilter(COL_ID_SHOP, newShopID) + " AND " + 
				getIDColumnFilter(COL_ID_DEPARTMENT, newDepID));
		// An existing row for the same shop and department is reused, so importing twice creates
		// no duplicate.
		if (foundIDs.size()>0)
			id = foundIDs.get(0);
		else{
			//Тут надо не учитывать существующий порядок?
			DepartmentInShop dis = new DepartmentInShop(node, newShopID, newDepID);
			id = dis.getID(); //will be not null
		}
		
		return id;
	}

	@Override
	public void clear(){
		// Both hash tables are emptied together with the list so the cached lookups stay in step
		// with it.
		depHash.clear();
		depShops.clear();
		super.clear();
	}
	
}
