/*
 * Serializable wrapper for a list of ImageData; images stays null until something assigns it.
 */
package app.chat;

import com.galsano.gwc.model.ImageData;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageDataList implements Serializable {
	
	ArrayList<ImageData> images;
	
	public ArrayList<ImageData> getImages() {
		return images;
	}

}
