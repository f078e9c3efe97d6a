package ru.almeto.shopping.list.lib;

import ru.almeto.shopping.list.lib.data.Image;

/**
 * An object that carries an Image which can be read and replaced.
 */
public interface IImageObject {
	Image getImage();
	void setImage(Image img);
}
