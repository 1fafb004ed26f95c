/*
 * Extends Gallery without changing any behaviour, and supplies only the two constructors that code
 * and layout inflation call.
 */
package com.valrarix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The Gallery that the gallery layout declares (R.id.image_galleryview_gallery); GalleryActivity
 * fills it with the ten tutorial pages.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor, passing the XML attributes.
	 */
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
