/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (outside code that can't be had).
 * There is no update service here: the latest version is the system property umeng.update.version,
 * or the app's own versionName when it is unset. A check compares it with the app's versionName and
 * answers the listener: status 0 with the latest version when they differ, 1 when they are equal.
 */
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	/** 发现新版本: 立即更新 reports 5, 以后再说 6, to the dialog listener; either closes the dialog. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		DialogInterface.OnClickListener report = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (dialogListener != null) {
					dialogListener.onClick(which == DialogInterface.BUTTON_POSITIVE ? 5 : 6);
				}
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(response.version)
				.setPositiveButton("立即更新", report).setNegativeButton("以后再说", report).create();
		if (!(context instanceof Activity)) {
			// an application context has no window of its own to show a dialog in
			dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}

	public static void update(Context context) {
		String own;
		try {
			own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			own = "";
		}
		String latest = System.getProperty("umeng.update.version", own);
		if (updateListener != null) {
			UpdateResponse response = null;
			if (!latest.equals(own)) {
				response = new UpdateResponse();
				response.version = latest;
			}
			updateListener.onUpdateReturned(response == null ? 1 : 0, response);
		}
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
