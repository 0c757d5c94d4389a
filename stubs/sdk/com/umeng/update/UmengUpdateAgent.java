/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (outside code that can't be had).
 * There is no update service here, so every check answers "no update" (status 1) to the listener.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	/** Never reached: no check reports an update. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(1, null);
		}
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
