package com.jalvavio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.reader.MainActivity;

/**
 * 通用工具：屏幕密度、版本信息、控件尺寸、提示框、主页标签切换
 */
public class CommonUtil {

	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	/**
	 * 取本应用的包信息，失败返回null
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按dp设置控件宽高
	 */
	public static void setViewWidthHeight(Activity activity, View view, float widthDp, float heightDp) {
		float density = getDensity(activity);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (widthDp * density + 0.5f);
		params.height = (int) (heightDp * density + 0.5f);
		view.setLayoutParams(params);
	}

	public static void showDialog(Context context, String msg) {
		showDialog(context, msg, null);
	}

	public static void showDialog(Context context, String msg, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar)).setTitle("提示")
				.setMessage(msg).setPositiveButton("确定", onOk).create().show();
	}

	/**
	 * 切换主页标签："project"项目，"me"我的，其余回首页
	 */
	public static void toMainActivityPage(String page) {
		MainActivity main = MainActivity.MAIN_ACTIVITY_CACHE;
		if (main == null) {
			return;
		}
		RadioGroup group = main.getmGroup();
		int id = R.id.rbtn_homepage;
		if ("project".equals(page)) {
			id = R.id.rbtn_project;
		} else if ("me".equals(page)) {
			id = R.id.rbtn_me;
		}
		((RadioButton) group.findViewById(id)).setChecked(true);
	}
}
