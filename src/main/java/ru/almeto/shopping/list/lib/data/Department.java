/*
 * Holds one department row: a name, an image ID and a DepOrder. It can be built new, from a cursor
 * row, or from an imported XML node, and onSave writes it back. The image and order setters save
 * at once, and only when the value changes. The image object is looked up lazily from the image
 * collection and cached until the image ID changes.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ImageView;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.IDepartment;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;

public class Department extends DataObject implements IDepartment {

	private String name;
	private Long imageId;
	private int order;
	private Image image;
	
	/**
	 * New departments get the default department image and order 0.
	 */
	public Department(String name) {
		this.name = name;
		this.imageId = Image.DEFAULT_DEPARTMENT;
		addToCollection();
	}
	public Department(Cursor c) {
		super(c);
		this.name = DBManager.getString(c, "Name");
		this.imageId = DBManager.getLongOrNull(c, "ImageID");
		this.order = DBManager.getInt(c, "DepOrder");
	}
	/**
	 * The default department image is used because images are not part of exports. A
	 * non-numeric DepOrder throws NumberFormatException, and the row is saved at once.
	 */
	public Department(Node node) {
		super(node);
		this.name = node.getAttribute("Name");
		this.imageId = Image.DEFAULT_DEPARTMENT;
		this.order = Integer.parseInt(node.getAttribute("DepOrder"));
		save();
	}

	@Override
	protected DataList getCollection() {
		return ShoppingList.getStorage().getDepartmentCollection();
	}
	
	@Override
	protected ContentValues onSave() {
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, "Name", name);
		DBManager.put(cValues, "ImageID", imageId);
		DBManager.put(cValues, "DepOrder", order);
		return cValues;
	}
	
	/**
	 * Unlike the other setters, this only changes the field; nothing is saved here.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public void setImageId(long id) {
		// The null check comes first because comparing the Long with a long unboxes it. Clearing
		// the cached image makes getImage reload it for the new ID.
		if (this.imageId == null || this.imageId != id) {
			this.imageId = id;
			this.image = null;
			save();
		}
	}
	public void setOrder(int order) {
		if (this.order != order) {
			this.order = order;
			save();
		}
	}
	@Override
	public String getName() {
		return name;
	}
	public Long getImageID() {
		return imageId;
	}
	@Override
	public Image getImage() {
		// The looked-up image is cached. Null is returned only when there is no image ID or the
		// lookup finds nothing.
		if (this.image == null && imageId != null) {
			this.image = ShoppingList.getStorage().getImageCollection().getByID(imageId);
			return this.image;
		} else if (this.image != null)
			return this.image;
		return null;
	}
	
	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public void fillImageView(ImageView iView) {
		Image.FillImageView(getImage(), iView, R.drawable.not_found);
	}

	@Override
	public String toString() {
		return getName();
	}
	
}
