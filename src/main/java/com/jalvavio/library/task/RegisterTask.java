/*
 * Registers a user off the UI thread, first resolving an optional inviter. A non-blank invitorid
 * is looked up and replaced in requestParam by the custid the server returns, while a blank one
 * becomes "-1". Registration through apiNmae runs only if that lookup succeeded, and the result
 * reaches the first Handler passed to execute as one Message marked success or fail. requestParam
 * is changed in place, so the caller's map holds the rewritten invitorid afterwards.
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

/**
 * 注册的异步任务
 * 
 */
public class RegisterTask extends AsyncTask<Handler, Integer, String> {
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
	public RegisterTask(Context ctx, Map<String, String> requestParam, String apiNmae, String loadingTip, int success,
			int fail) {
		this.context = ctx;
		this.loadingTip = loadingTip;
		this.apiNmae = apiNmae;
		this.requestParam = requestParam;
		this.success = success;
		this.fail = fail;

		if (loadingTip != null) {
			loadingDialog = new LoadingDialog(context, R.style.cc222_library_loading_dialog);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Both hooks guard on loadingDialog, which exists only when a tip was passed.
		if (context != null && loadingDialog != null && loadingDialog.isShowing()) {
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
		Message msg = handlers[0].obtainMessage();
		try {
			String invitorid = requestParam.get("invitorid");
			boolean isInvitor = true;

			// 填写了推荐人时，先查询推荐人是否存在并换成其custid
			if (SdkUtil.isNotBlank(invitorid)) {
				Map<String, String> invitorParam = new HashMap<String, String>();
				invitorParam.put("name", invitorid);
				String invitorApiName = "kingdom.kifp.qry_invitor_exists,v1.0";
				JSONObject data = CommonAction.getInstance().commonCopeMethodForJava(invitorParam, invitorApiName, SdkUtil.getToken());
				if (data.getJSONObject("kdjson").getString("flag").equals("1")) {

					Object items = data.getJSONObject("kdjson").get("items");
					if (items instanceof JSONArray) {
						// Only the first item is read. An items value that is not an array, such
						// as an object or an absent field, counts as inviter not found.
						requestParam.put("invitorid", ((JSONArray) items).getJSONObject(0).getString("custid"));
					} else {
						isInvitor = false;
					}
				} else {
					isInvitor = false;
				}
			} else {
				// Without an inviter the request still goes out, with "-1" as invitorid.
				requestParam.put("invitorid", "-1");
			}
			
		
			if (isInvitor) {
				
				JSONObject data = CommonAction.getInstance().commonCopeMethodForJava(requestParam, apiNmae, SdkUtil.getToken());
				if (data.getJSONObject("kdjson").getString("flag").equals("1")) {
					// items and msg are copied to the bundle only when they are arrays, so the
					// receiver must allow either key to be missing.
					Bundle bundle = new Bundle();
					Object items = data.getJSONObject("kdjson").get("items");
					if (items instanceof JSONArray) {
						bundle.putSerializable("items", (JSONArray) items);
					}
					Object msgs = data.getJSONObject("kdjson").get("msg");
					if (msgs instanceof JSONArray) {
						bundle.putSerializable("msgs", (JSONArray) msgs);
					}
					msg.setData(bundle);
					msg.what = success;
				} else {
					msg.what = fail;
					// The server's msg text becomes obj so the caller can show it; an exception
					// instead leaves obj unset.
					msg.obj = data.getJSONObject("kdjson").getString("msg");
				}
			} else {
				// A failed lookup and an unknown inviter both end in this one message.
				msg.what = fail;
				msg.obj = "找不到推荐人，请重新输入";
			}
		} catch (Exception e) {
			msg.what = fail;
		}
		handlers[0].sendMessage(msg);
		return null;
	}
}
