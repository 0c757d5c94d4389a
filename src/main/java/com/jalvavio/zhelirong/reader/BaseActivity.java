/*
 * Keeps AppManager's list in step with the activity lifecycle. A subclass that overrides onCreate
 * or onDestroy must call super for its entry to be added or removed.
 */
package com.jalvavio.zhelirong.reader;

import android.app.Activity;
import android.os.Bundle;

import com.jalvavio.util.AppManager;

/**
 * 所有普通页面的基类：创建时登记到AppManager，销毁时移出，以便退出程序时一并关闭。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
