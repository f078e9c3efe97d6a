/*
 * Models a shop with a name and an image id, stored in the Shops table columns that ShopCollection
 * defines. A shop built from a name joins the collection. One built from an XML node is saved
 * directly, and one built from a cursor only reads a stored row. The setters save at once.
 */
package ru.almeto.shopping.list.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ImageView;

import ru.almeto.components.lib.xml.Node;
import ru.almeto.shopping.list.lib.DBManager;
import ru.almeto.shopping.list.lib.IImageObject;
import ru.almeto.shopping.list.lib.R;
import ru.almeto.shopping.list.lib.ShoppingList;

/**
 * A shop has a name and an image id, which is Image.DEFAULT_SHOP when none was chosen.
 */
public class Shop extends DataObject implements IImageObject {
	private String name;
	private long imageId;

	public Shop(String name) {
		this.name = name;
		this.imageId = Image.DEFAULT_SHOP;

		addToCollection();
	}

	public Shop(Cursor c) {
		super(c);
		this.name = DBManager.getString(c, ShopCollection.COL_NAME);
		this.imageId = DBManager.getLongOrNull(c, ShopCollection.COL_ID_IMAGE);
	}

	public Shop(Node node) {
		super(node);
		this.name = node.getAttribute("Name");
		// Import reads only the Name attribute, the only one that export writes, so an imported
		// shop starts with the default image.
		this.imageId = Image.DEFAULT_SHOP;
		save();
	}

	@Override
	protected DataList getCollection() {
		return ShoppingList.getStorage().getShopCollection();
	}

	public void setName(String name) {
		this.name = name;
		save();
	}

	public String getName() {
		return name;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
		save();
	}

	public long getImageId() {
		return imageId;
	}

	@Override
	public Image getImage() {
		// The image is looked up in the image collection on each call, so a changed imageId takes
		// effect with no other state to update.
		return ShoppingList.getStorage().getImageCollection().getByID(imageId);
	}

	@Override
	protected ContentValues onSave() {
		ContentValues cValues = new ContentValues();
		DBManager.put(cValues, ShopCollection.COL_NAME, name);
		DBManager.put(cValues, ShopCollection.COL_ID_IMAGE, imageId);
		return cValues;
	}
	
	public void fillImageView(ImageView iView) {
		Image.FillImageView(getImage(), iView, R.drawable.not_found);
	}

	@Override
	public void setImage(Image image) {
		setImageId(image.getID());
	}

}
