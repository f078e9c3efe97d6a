package ru.almeto.shopping.list.lib;

import android.widget.ImageView;

import ru.almeto.shopping.list.lib.data.Image;

/**
 * Read-only view of a department as shown in lists: name, image, sort order, filling an ImageView,
 * and removal from its collection.
 */
public interface IDepartment{
	String getName();
	Image getImage();
	int getOrder();
	void fillImageView(ImageView bt);
	void removeFromCollection();
}
