/*
 * Holds a product that can be put on a list: its name, department, unit and image IDs, persisted
 * as one row of its collection. The related Unit and Department objects are looked up from storage
 * on first use and cached. A setter drops the cached object and saves at once.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.ShoppingList;

public class ItemObject extends DataObject{

	private Long unitId;
	private Unit unit;
	private Long depId;
	private Department dep;
	private String name;
	private Long imageId;
	private Image image;
	
	/**
	 * Adds itself to the item collection when created by the user.
	 */
	public ItemObject(Long depId, String name){
		this.depId = depId;
		this.name = name;
		
		addToCollection();
	}
	
	/**
	 * Builds from a database row; the nullable ID columns stay null when empty.
	 */
	public ItemObject(Cursor c){
		super(c);
		this.depId = DBManager.getLongOrNull(c, "DepartmentID");
		this.name = DBManager.getString(c, "Name");
		this.imageId = DBManager.getLongOrNull(c, "ImageID");
		this.unitId = DBManager.getLongOrNull(c, "UnitID");
	}
	
	/**
	 * Used on import: the caller passes already-mapped local IDs, and the object is saved at once.
	 */
	public ItemObject(Node node, Long depID, Long unitID){
		super(node);
		this.depId = depID;
		this.unitId = unitID;
		name = node.getAttribute("Name");
		save();
	}
	
	@Override
	protected DataList getCollection() {
		return ShoppingList.getStorage().getItemObjectCollection();
	}

	@Override
	protected ContentValues onSave() {
		ContentValues cValues = new ContentValues();
		// DepartmentID is always written, even as null. ImageID and UnitID are written only when
		// set.
		DBManager.put(cValues, "DepartmentID", depId);
		DBManager.put(cValues, "Name", name);
		if (imageId!=null)
			DBManager.put(cValues, "ImageID", imageId);
		if (unitId!=null)
			DBManager.put(cValues, "UnitID", unitId);
		
		return cValues;
	}

	public Long getUnitID(){
		return unitId;
	}
	
	public Unit getUnit(){
		// Looked up once and cached until setUnitID changes the ID.
		if (unit==null)
			unit = ShoppingList.getStorage().getUnitCollection().getByID(unitId);
		return unit;
	}
	
	public void setUnitID(Long unitID){
		if (unitId != unitID){
			unitId = unitID;
			unit = null;
			save();
		}
	}
	
	public Long getDepartmentID(){
		return depId;
	}
	
	public Department getDepartment(){
		// Null for a null depId; otherwise the lookup result is cached in dep.
		return (depId==null) ? null : dep==null ? dep = ShoppingList.getStorage().getDepartmentCollection().getByID(depId) : dep; 
	}
	
	public void setDepartmentID(Long depID){
		if (depId != depID){
			depId = depID;
			dep = null;
			save();
		}
	}
	
	public String getName(){
		return name;
	}
	
	@Override
	public String toString(){
		return getName();
	}
}
