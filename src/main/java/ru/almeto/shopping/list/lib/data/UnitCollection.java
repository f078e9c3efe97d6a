/*
 * Manages units of measure backed by the Units table, with IDs 0 to 13 reserved for built-in
 * units. initTable seeds those rows with names from the app's string resources, and resetNames
 * writes those names again from a given context. Removing a unit drops the loaded item objects,
 * placements and list entries from memory. It then rewrites each reference to the removed unit in
 * their tables, pointing it at a replacement that removeUnit chooses. Import matches units by
 * name.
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

public class UnitCollection extends DataList<Unit> {
	public static final String TABLE_UNIT 			= "Units";
	/**
	 * These are fixed IDs of the built-in units. initTable and resetNames address rows by them,
	 * and UNIT_PCS is the preferred replacement when a unit is removed.
	 */
	public static final long UNIT_PCS 				= 0;
	public static final long UNIT_PACKS 			= 1;
	public static final long UNIT_KG 				= 2;
	public static final long UNIT_GM 				= 3;
	public static final long UNIT_L 				= 4;
	public static final long UNIT_ML 				= 5;
	public static final long UNIT_M 				= 6;
	public static final long UNIT_SM 				= 7;
	public static final long UNIT_MM 				= 8;
	public static final long UNIT_IN 				= 9;
	public static final long UNIT_FEET 				= 10;
	public static final long UNIT_LBS 				= 11;
	public static final long UNIT_BOTTLES 			= 12;
	public static final long UNIT_PAIRS 			= 13;
	public static final String COL_NAME 			= "Name";

	@Override
	protected Unit createObject(Cursor c) {
		return new Unit(c);
	}

	@Override
	public String getTable() { return TABLE_UNIT; }
	
	@Override
	public String getQuery() {
		return getQuery(new String[] { COL_NAME },
						new String[] { "TEXT" },
						new boolean[] { false });
	}

	@Override
	public void initTable(SQLiteDatabase db) {
		// Names come from the activity's resources at creation time, and each row also gets a
		// freshly generated timestamp.
		initUnit(UNIT_PCS, ShoppingList.getActivity().getResources().getString(R.string.d_unit_pcs), db);
		initUnit(UNIT_PACKS, ShoppingList.getActivity().getResources().getString(R.string.d_unit_packs), db);
		initUnit(UNIT_KG, ShoppingList.getActivity().getResources().getString(R.string.d_unit_kg), db);
		initUnit(UNIT_GM, ShoppingList.getActivity().getResources().getString(R.string.d_unit_gm), db);
		initUnit(UNIT_L, ShoppingList.getActivity().getResources().getString(R.string.d_unit_l), db);
		initUnit(UNIT_ML, ShoppingList.getActivity().getResources().getString(R.string.d_unit_ml), db);
		initUnit(UNIT_M, ShoppingList.getActivity().getResources().getString(R.string.d_unit_m), db);
		initUnit(UNIT_SM, ShoppingList.getActivity().getResources().getString(R.string.d_unit_sm), db);
		initUnit(UNIT_MM, ShoppingList.getActivity().getResources().getString(R.string.d_unit_mm), db);
		initUnit(UNIT_IN, ShoppingList.getActivity().getResources().getString(R.string.d_unit_in), db);
		initUnit(UNIT_FEET, ShoppingList.getActivity().getResources().getString(R.string.d_unit_feet), db);
		initUnit(UNIT_LBS, ShoppingList.getActivity().getResources().getString(R.string.d_unit_lbs), db);
		initUnit(UNIT_BOTTLES, ShoppingList.getActivity().getResources().getString(R.string.d_unit_bottles), db);
		initUnit(UNIT_PAIRS, ShoppingList.getActivity().getResources().getString(R.string.d_unit_pairs), db);
	}
	
	private static void initUnit(long id, String name, SQLiteDatabase db) {
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, "ID", id);
		DBManager.put(cValues, "Timestamp", DataList.generateTimestamp());
		DBManager.put(cValues, COL_NAME, name);
		db.insert(TABLE_UNIT, null, cValues);
	}
	
	public void resetNames(Context ctx, SQLiteDatabase db) {
		updateUnit(UNIT_PCS, ctx.getResources().getString(R.string.d_unit_pcs), db);
		updateUnit(UNIT_PACKS, ctx.getResources().getString(R.string.d_unit_packs), db);
		updateUnit(UNIT_KG, ctx.getResources().getString(R.string.d_unit_kg), db);
		updateUnit(UNIT_GM, ctx.getResources().getString(R.string.d_unit_gm), db);
		updateUnit(UNIT_L, ctx.getResources().getString(R.string.d_unit_l), db);
		updateUnit(UNIT_ML, ctx.getResources().getString(R.string.d_unit_ml), db);
		updateUnit(UNIT_M, ctx.getResources().getString(R.string.d_unit_m), db);
		updateUnit(UNIT_SM, ctx.getResources().getString(R.string.d_unit_sm), db);
		updateUnit(UNIT_MM, ctx.getResources().getString(R.string.d_unit_mm), db);
		updateUnit(UNIT_IN, ctx.getResources().getString(R.string.d_unit_in), db);
		updateUnit(UNIT_FEET, ctx.getResources().getString(R.string.d_unit_feet), db);
		updateUnit(UNIT_LBS, ctx.getResources().getString(R.string.d_unit_lbs), db);
		updateUnit(UNIT_BOTTLES, ctx.getResources().getString(R.string.d_unit_bottles), db);
		updateUnit(UNIT_PAIRS, ctx.getResources().getString(R.string.d_unit_pairs), db);
	}
	
	private static void updateUnit(long id, String name, SQLiteDatabase db) {
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, COL_NAME, name);
		// Only the name column is set, and CONFLICT_REPLACE is the conflict policy for the update.
		db.updateWithOnConflict(TABLE_UNIT, cValues, getIDFilter(id), null, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	protected void onRemove(Unit obj, int location) {
		// The in-memory collections are cleared before the raw UPDATEs below, so no loaded object
		// keeps the old unit id out of step with the table.
		ShoppingList.getStorage().getItemObjectCollection().clear();
		ShoppingList.getStorage().getObjectInShopCollection().clear();
		ShoppingList.getStorage().getSListItemCollection().clear();
		removeUnit(obj.getID(), ShoppingList.getStorage().getItemObjectCollection().getTable(), "UnitID");
		removeUnit(obj.getID(), ShoppingList.getStorage().getObjectInShopCollection().getTable(), "UnitID");
		removeUnit(obj.getID(), ShoppingList.getStorage().getSListItemCollection().getTable(), SListItemCollection.COL_ID_UNIT);
		
		super.onRemove(obj, location);
	}
	
	public void removeUnit(long unitID, String tableName, String unitIDColumn) {
		// The replacement is chosen as follows: pcs (ID 0) if it is loaded, otherwise the first
		// loaded unit, or the second if the first is the one being removed, otherwise NULL.
		// Example: with pcs gone and units [7, 3] loaded, removing 7 picks 3 and removing 3 picks
		// 7. With only [7] loaded, removing 7 writes NULL.
		Long newID = UNIT_PCS;
		Unit pcsUnit = getByID(UNIT_PCS);
		if (pcsUnit == null) {
			boolean found = false;
			if (ShoppingList.getStorage().getUnitCollection().size() > 0) {
				Unit firstUnit = ShoppingList.getStorage().getUnitCollection().get(0);
				if (firstUnit.getID() == unitID) {
					if (ShoppingList.getStorage().getUnitCollection().size() > 1) {
						Unit secondUnit = ShoppingList.getStorage().getUnitCollection().get(1);
						newID = secondUnit.getID();
						found = true;
					}
				} else {
					newID = firstUnit.getID();
					found = true;
				}
			}
			// With no candidate unit, the reference is cleared to NULL.
			if (found == false) newID = null;
		}

		String idStr = newID == null ? "NULL" : Long.toString(newID);
		// The UPDATE is handed to the DB manager's putQuery instead of being run on a database
		// here.
		ShoppingList.getDBManager().putQuery("UPDATE "+tableName+" SET "+unitIDColumn+"="+idStr+" WHERE "+getIDColumnFilter(unitIDColumn, unitID));
	}
	
	/**
	 * Compares names exactly, case included, against the loaded units, and returns true when the
	 * name is free.
	 */
	public boolean validateName(String newName) {
		for (Unit u : this) {
			if (newName.equals(u.getName())) return false;
		}
		return true;
	}

	@Override
	protected void fillExportData(Cursor c, Node node) {
		node.setAttribute(COL_NAME, 	DBManager.getString(c, COL_NAME));
	}

	@Override
	protected Long importElement(Node node, Hashtable<String, Hashtable<Long, Long>> map) {
		// An existing unit with the same name is reused instead of a new one being created.
		List<Long> foundIDs = findObjectsByFilter(getColumnFilter(COL_NAME, node.getAttribute("Name")));
		Long resultId;
		if (foundIDs.size() > 0) {
			resultId = foundIDs.get(0);
		} else {
			Unit u = new Unit(node);
			resultId = u.getID();
		}
		return resultId;
	}

}
