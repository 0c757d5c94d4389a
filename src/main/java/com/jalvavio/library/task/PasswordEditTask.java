/*
 * Changes a password with two server calls made off the UI thread. A login call with name and the
 * current password checks it first, and only when its kdjson flag is "1" is the change call made
 * to apiNmae with custid and npassword. The outcome goes to the first Handler passed to execute as
 * one Message whose what is success or fail. A LoadingDialog is shown around the work only when a
 * loading tip was given.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.jalvavio.library.view.LoadingDialog;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class PasswordEditTask extends AsyncTask<Handler, Integer, String> {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 网络访问的参数
	 */
	private Map<String, String> requestParam;

	/**
	 * 接口的名称
	 */
	private String apiNmae;

	/**
	 * 加载提示
	 */
	private String loadingTip;

	/**
	 * 访问成功和失败的回调
	 */
	private int success, fail;

	/**
	 * 加载框
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * 构造函数
	 * 
	 * @param ctx
	 *            上下文
	 * @param requestParam
	 *            访问的网络参数
	 * @param apiNmae
	 *            调用的api的名字
	 * @param loadingTip
	 *            加载时候的提示（不需要的话为空）
	 * @param success
	 *            成功后回调
	 * @param fail
	 *            失败后的回调
	 */
	public PasswordEditTask(Context ctx, Map<String, String> requestParam, String apiNmae, String loadingTip, int success,
			int fail) {
		this.context = ctx;
		this.loadingTip = loadingTip;
		this.apiNmae = apiNmae;
		this.requestParam = requestParam;
		this.success = success;
		this.fail = fail;

		// A null tip means no dialog at all; the pre and post hooks both check for null before
		// touching it.
		if (loadingTip != null) {
			loadingDialog = new LoadingDialog(context, R.style.cc222_library_loading_dialog);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setMsg(loadingTip);
		}
	}

	@Override
	protected String doInBackground(Handler... handlers) {
		if (handlers == null || handlers.length == 0)
			return null;
		// The message is obtained before the try so the catch can still mark it fail and it is
		// sent below either way.
		Message msg = handlers[0].obtainMessage();
		try {
			
			// 先用原密码登录校验
			Map<String, String> loginParam = new HashMap<String, String>();
			
			loginParam.put("name", requestParam.get("name"));
			loginParam.put("password", requestParam.get("password"));
			
			// The check uses this fixed login API, not apiNmae, which is kept for the change step.
			String apiNmaeLogin = "kingdom.kifp.get_cust_login,v1.0";
			JSONObject data = CommonAction.getInstance().commonCopeMethodForJava(loginParam, apiNmaeLogin, SdkUtil.getToken());
			
			if(data.getJSONObject("kdjson").getString("flag").equals("1")) {
				
				// 修改密码
				Map<String, String> map = new HashMap<String, String>();
				map.put("custid", requestParam.get("custid"));
				map.put("npassword", requestParam.get("npassword"));

				JSONObject changeData = CommonAction.getInstance().commonCopeMethodForJava(map, apiNmae, SdkUtil.getToken());

				if (changeData.getJSONObject("kdjson").getString("flag").equals("1")) {
					Bundle bundle = new Bundle();
					JSONArray items = changeData.getJSONObject("kdjson").getJSONArray("items");
					// On success the kdjson items array goes into the bundle under "items" for the
					// receiver.
					bundle.putSerializable("items", items);
					msg.setData(bundle);
					msg.what = success;
				} else {
					msg.what = fail;
				}
			} else {
				msg.what = fail;
				// Only the wrong-password case sets obj; a failed change or an exception sends
				// fail with obj left null.
				msg.obj = "原密码错误";
			}
			
		} catch (Exception e) {
			msg.what = fail;
		}
		handlers[0].sendMessage(msg);
		return null;
	}
}
