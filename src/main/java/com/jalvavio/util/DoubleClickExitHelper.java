/*
 * Turns the back key into a two-press exit. The first press shows a short toast and sets a flag. A
 * main-thread timer clears that flag after two seconds. A second press while the flag is still set
 * cancels the timer and the toast, finishes every activity AppManager tracks, and then finishes
 * the host activity.
 */
package com.jalvavio.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击返回键退出程序：第一次按下提示，2秒内再按一次结束所有页面。
 */
public class DoubleClickExitHelper {

	private final Activity mActivity;
	/**
	 * Set by a first back press; cleared by the timer. While it is true, the next back press
	 * exits.
	 */
	private boolean isOnKeyBacking;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Toast mBackToast;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Runs on the main looper two seconds after a first press. It closes the window for the second
	 * press and hides the toast early.
	 */
	private Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			// Drops the pending reset so it cannot run while the activities are finishing.
			mHandler.removeCallbacks(onBackTimeRunnable);
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			AppManager.getAppManager().finishAllActivity();
			mActivity.finish();
			return true;
		}
		isOnKeyBacking = true;
		if (mBackToast == null) {
			// The toast is created once and reused, so repeated first presses show the same toast
			// again.
			mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
		}
		mBackToast.show();
		// With a 2000 ms window, presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms do
		// not: the second press only shows the toast and arms the flag again.
		mHandler.postDelayed(onBackTimeRunnable, 2000);
		return true;
	}
}
