/*
 * Keeps a single BitmapUtils built from the context passed on the first call, and later calls
 * reuse it and ignore their own context argument.
 */
package com.jalvavio.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	// 懒加载，返回共享的BitmapUtils实例
	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}
}
