/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils, not on Maven Central).
 * display() loads the image at a URL on a background thread (ImageUtils.loadImageFromUrl) and
 * sets it on the ImageView from the main thread; the configured images show while loading and
 * on failure.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.jalvavio.obj.ImageObject;
import com.jalvavio.util.ImageUtils;

public class BitmapUtils {

	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig;

	public BitmapUtils(Context context) {
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public void display(final ImageView view, String uri) {
		final String key = uri;
		view.setTag(key);
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		ImageUtils.loadImageFromUrl(uri, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A recycled view that now shows another address keeps its new image.
				if (view.getTag() != key) {
					return;
				}
				Bitmap bm = ((ImageObject) msg.obj).getBitmap();
				if (msg.what == 0) {
					view.setImageBitmap(bitmapConfig == null ? bm : bm.copy(bitmapConfig, false));
				} else if (loadFailedImage != 0) {
					view.setImageResource(loadFailedImage);
				}
			}
		}, view);
	}
}
