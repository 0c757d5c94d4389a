package com.jalvavio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕点亮/关闭的广播并通知监听者
 */
public class ScreenObserver {

	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	public interface ScreenStateListener {
		void onScreenStateChange(boolean isScreenOn);
	}

	public ScreenObserver(Context context) {
		mContext = context;
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenStateListener.onScreenStateChange(true);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenStateChange(false);
			}
		}
	}

	/**
	 * 开始监听屏幕状态
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		if (mScreenReceiver == null) {
			mScreenReceiver = new ScreenBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			mContext.registerReceiver(mScreenReceiver, filter);
		}
	}

	/**
	 * 停止监听；未开始时不做任何事
	 */
	public void stopScreenStateUpdate() {
		if (mScreenReceiver != null) {
			mContext.unregisterReceiver(mScreenReceiver);
			mScreenReceiver = null;
		}
	}
}
