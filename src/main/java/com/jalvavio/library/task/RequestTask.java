/*
 * Makes one generic API call off the UI thread and reports to the first Handler passed to execute
 * with a Message marked success or fail. The API name picks the transport: names without
 * "kingdom." go through SdkUtil.requestApi, and the rest go through CommonAction with the SDK
 * token. A kdjson flag of "1" means success and copies items and msg into the bundle; any other
 * flag, a null response or an exception means fail.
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

import java.util.Map;

/**
 * 访问网络的异步任务
 * 
 */
public class RequestTask extends AsyncTask<Handler, Integer, String> {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 网络访问的参数
	 */
	private Map requestParam;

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
	public RequestTask(Context ctx, Map requestParam, String apiNmae, String loadingTip, int success,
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
		JSONObject data;

		Message msg = handlers[0].obtainMessage();
		try {
			// 非kingdom接口走SdkUtil，否则走CommonAction
			if (apiNmae.indexOf("kingdom.") == -1) {
				data = SdkUtil.requestApi(requestParam, apiNmae);
			} else {
				data = CommonAction.getInstance().commonCopeMethodForJava(requestParam, apiNmae, SdkUtil.getToken());
			}
			// A null response sends fail with a network-error text and returns early, so the
			// message is not sent a second time below.
			if (data == null) {
				msg.what = fail;
				msg.obj = "网络异常";
				handlers[0].sendMessage(msg);
				return null;
			}
			if (data.getJSONObject("kdjson").getString("flag").equals("1")) {
				Bundle bundle = new Bundle();
				Object items = data.getJSONObject("kdjson").get("items");
				if (items instanceof JSONArray) {
					bundle.putSerializable("items", (JSONArray) items);
				}
				Object msgs = data.getJSONObject("kdjson").get("msg");
				if (msgs instanceof JSONArray) {
					bundle.putSerializable("msgs", (JSONArray) msgs);
				}
				// obj holds the raw msg value whatever its type, while the bundle gets it only as
				// an array.
				msg.obj = msgs;
				msg.setData(bundle);
				msg.what = success;
			} else {
				msg.what = fail;
				// On any flag other than "1", obj carries the server's msg as a string.
				msg.obj = data.getJSONObject("kdjson").getString("msg");
			}
		} catch (Exception e) {
			msg.what = fail;
		}
		handlers[0].sendMessage(msg);
		return null;
	}
}
