/*
 * Provides one shared manager over two private SharedPreferences files. The first file holds the
 * signed-in user's name, customer ID and customer number. The second holds gesture-lock passwords
 * keyed by user name, plus one shared order value. The first getInstance call fixes the Context,
 * and later contexts are ignored. Because gesture passwords are stored under whatever getUserName
 * returns, the user name should be saved before any password is saved or read.
 */
package com.jalvavio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvavio.library.task.LoginTask;
import com.jalvavio.zhelirong.reader.GestureLockEditActivity;

public class UserInfoMgr {
	private static UserInfoMgr mUserInfoMgr;
	
	private Context mContext;
	private SharedPreferences userinfo;
	private SharedPreferences userPwd;
	
	private UserInfoMgr(Context mContext) {
		// The Context passed first is kept for the life of this singleton.
		this.mContext = mContext;
		userinfo = mContext.getSharedPreferences(LoginTask.USER_INFO_KEY, Context.MODE_PRIVATE);
		userPwd = mContext.getSharedPreferences(GestureLockEditActivity.USER_PWD_KEY, Context.MODE_PRIVATE);
	}

	public static UserInfoMgr getInstance(Context mContext) {
		if (mUserInfoMgr == null) {
			mUserInfoMgr = new UserInfoMgr(mContext);
		}
		return mUserInfoMgr;
	}
	
	public String getUserName() {
		// "-1" is returned when no name has been saved or after clearUserInfo.
		return userinfo.getString(LoginTask.USER_INFO_NAME, "-1");
	}

	public void saveUserName(String userName) {
		// commit writes synchronously and returns success, which is ignored here and in the other
		// setters.
		userinfo.edit().putString(LoginTask.USER_INFO_NAME, userName).commit();
	}
	
	public String getCustID() {
		return userinfo.getString(LoginTask.USER_INFO_CUSTID, "-1");
	}

	public void saveCustID(String custID) {
		userinfo.edit().putString(LoginTask.USER_INFO_CUSTID, custID).commit();
	}
	
	public String getCustNo() {
		return userinfo.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
	}

	public void saveCustNo(String custNo) {
		userinfo.edit().putString(LoginTask.USER_INFO_CUSTOMERNO, custNo).commit();
	}

	public void clearUserInfo() {
		// Clearing the name means gesture-password lookups afterwards use the key "-1" instead of
		// the previous user.
		userinfo.edit().clear().commit();
	}

	public String getFlingerPwd() {
		String pwd = userPwd.getString(getUserName(), "");
		return StringUtil.decode(pwd);
	}
	
	public void saveFlingerPwd(String flingerPwd) {
		userPwd.edit().putString(getUserName(), StringUtil.encode(flingerPwd)).commit();
	}

	public int getFlingerOrder() {
		// Stored under one fixed key rather than per user, so every user shares this value; -1
		// means none saved.
		return userPwd.getInt(GestureLockEditActivity.USER_GV_ORDER, -1);
	}

	public void saveFlingerOrder(int order) {
		userPwd.edit().putInt(GestureLockEditActivity.USER_GV_ORDER, order).commit();	
	}
	
	public void clearFlingerPwd() {
		// Removes only the current user's gesture password, while the order value stays.
		userPwd.edit().remove(getUserName()).commit();
	}
	
	public void clearAllFlingerPwd() {
		// Wipes every user's gesture password and the shared order value.
		userPwd.edit().clear().commit();		
	}
}
