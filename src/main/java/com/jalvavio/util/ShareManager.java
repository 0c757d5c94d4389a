/*
 * Keeps one set of share text in static fields filled by init; share later reads them to build a
 * plain-text ACTION_SEND intent shown through the system chooser. If share runs before init, the
 * fields are still null.
 */
package com.jalvavio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享：init保存分享内容，share用系统分享面板发出标题、内容和链接。
 */
public class ShareManager {

	private static String shareUrl;
	private static String shareTitle;
	private static String shareContent;

	public static void init(Context context, String url, String title, String content) {
		shareUrl = url;
		shareTitle = title;
		shareContent = content;
	}

	public static void share(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		// Title, body and link are joined with newlines into one text extra. The context passed to
		// init is not kept.
		intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareContent + "\n" + shareUrl);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
