/*
 * Timer job that blanks six cached account-summary strings in the USER_INFO preferences file
 * shared with LoginTask. Other keys there, such as name and token, are left as they are.
 */
package com.jalvavio.library.task;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.TimerTask;

public class ClearAccountDataTimerTask extends TimerTask {
	
	Activity activity;
	
	public ClearAccountDataTimerTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SharedPreferences settings = activity.getSharedPreferences(LoginTask.USER_INFO_KEY, Activity.MODE_PRIVATE);
		settings.edit().putString("total", "")
										.putString("zzc", "")
										.putString("ky", "")
										.putString("yslx", "")
										.putString("yssy", "")
										.putString("recommend2", "")
									 .commit();
	}
}
