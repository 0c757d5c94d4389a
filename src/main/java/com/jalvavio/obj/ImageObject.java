/*
 * Mutable pair of a Bitmap and the ImageView it goes with, so both can be passed around as one
 * value.
 */
package com.jalvavio.obj;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageObject {

	private Bitmap bitmap;
	private ImageView imgView;

	public ImageObject(Bitmap bitmap, ImageView imgView) {
		super();
		this.bitmap = bitmap;
		this.imgView = imgView;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public ImageView getImgView() {
		return imgView;
	}

	public void setImgView(ImageView imgView) {
		this.imgView = imgView;
	}
}
