/*
 * Collects image helpers. A background download hands its bitmap back through the caller's
 * Handler. Two lookups read screen width and height from the display metrics. A canvas routine
 * masks a bitmap so that only its top corners are rounded.
 */
package com.jalvavio.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.jalvavio.obj.ImageObject;

/**
 * 图片工具：网络图片异步加载、屏幕尺寸、顶部圆角
 */
public class ImageUtils {

	/**
	 * 在后台线程下载图片。成功时handler收到what=0，obj为带图片的ImageObject；
	 * 失败时what=1，obj为图片为null的ImageObject。imageView的tag记为url，结果到达时tag
	 * 已换成别的值（列表行被复用）就不再交给handler。
	 */
	public static void loadImageFromUrl(final String url, final Handler handler, final ImageView imageView) {
		// The tag is set on the calling thread before the download starts. A later call for the
		// same view replaces the tag, so this call's result counts as stale when it arrives.
		imageView.setTag(url);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read timeouts of 10 s. A timeout lands in the catch and produces
					// the what=1 message.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, which also leads to
					// what=1.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Any failure leaves bitmap null, so the message code is chosen only by whether a
				// bitmap exists.
				final Message msg = handler.obtainMessage(bitmap != null ? 0 : 1,
						new ImageObject(bitmap, imageView));
				// The message is not sent but dispatched inside a posted Runnable. handleMessage
				// therefore runs on the handler's thread, right after the tag check.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The check runs on the handler's thread, so it sees the tag as it is when
						// the result is delivered, not when the download began.
						if (url.equals(imageView.getTag())) {
							handler.dispatchMessage(msg);
						}
					}
				});
			}
		}.start();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 返回上方两个角为圆角（半径px）的图片副本
	 */
	public static Bitmap toTopRoundCorner(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Drawing goes into a new ARGB_8888 bitmap of the same size; the source bitmap is only
		// read.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The rounded rectangle first rounds all four corners. The rectangle below then fills the
		// lower half back in.
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		// 下方两个角保持直角
		canvas.drawRect(0, h / 2, w, h, paint);
		// SRC_IN keeps source pixels only where the mask drawn above is opaque, which cuts the
		// picture to the rounded shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rect = new Rect(0, 0, w, h);
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
