/*
 * Fetches the user's risk rating and stores its readable description in the user-info
 * SharedPreferences, using two chained server calls off the UI thread. The first call, to apiNmae,
 * yields a riskrate key from its first item. A non-empty key is then looked up in dictionary
 * "D00007" through a fixed get_dict API, and that item's dict_value is saved under
 * UserinfoActivity.USER_RISKINFO. Only a saved value produces success; every other path sends fail
 * to the first Handler passed to execute.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.jalvavio.library.view.LoadingDialog;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.reader.UserinfoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 风险承受能力的异步任务
 * 
 */
public class RiskifnoTask extends AsyncTask<Handler, Integer, String> {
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
	public RiskifnoTask(Context ctx, Map<String, String> requestParam, String apiNmae, String loadingTip, int success,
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

		Message msg = handlers[0].obtainMessage();
		try {
			JSONObject data = CommonAction.getInstance().commonCopeMethodForJava(requestParam, apiNmae, SdkUtil.getToken());

			String flag = data.getJSONObject("kdjson").getString("flag");
			// The whole response is logged at error level before the flag is checked.
			Log.e(RiskifnoTask.class.toString(), data.toJSONString());

			if (flag.equals("1")) {
				
				String dict_key = data.getJSONObject("kdjson").getJSONArray("items").getJSONObject(0).getString("riskrate");
				
				// "".endsWith(x) is true only for an empty x, so this branch runs only when
				// riskrate is non-empty; an empty rating sends fail without the dictionary call.
				if (!"".endsWith(dict_key)) {
					
					// 用风险等级查询字典得到对应的描述
					Map<String, String> map = new HashMap<String,String>();
					map.put("dict_id", "D00007");
					map.put("dict_key", dict_key);
					String apiName = "kingdom.kifp.get_dict,v1.0";
					JSONObject dictData = CommonAction.getInstance().commonCopeMethodForJava(map, apiName, SdkUtil.getToken());
					
					if (dictData.getJSONObject("kdjson").getString("flag").equals("1")) {
						// context is used here on the worker thread; the value goes into the
						// preferences file named by LoginTask.USER_INFO_KEY.
						SharedPreferences settings = context.getSharedPreferences(LoginTask.USER_INFO_KEY, Context.MODE_PRIVATE);
						String riskrate = dictData.getJSONObject("kdjson").getJSONArray("items").getJSONObject(0).getString("dict_value");
						// commit writes synchronously; here it blocks only the background thread.
						settings.edit().putString(UserinfoActivity.USER_RISKINFO, riskrate).commit(); // 风险评估值
						msg.what = success;
					} else {
						msg.what = fail;
					}
				} else {
					msg.what = fail;
				}
				
			} else {
				msg.what = fail;
				// Only a non-"1" flag on the first call passes the server msg as obj; dictionary
				// failures and exceptions send fail with no text.
				msg.obj = data.getJSONObject("kdjson").getString("msg");
			}
		} catch (Exception e) {
			msg.what = fail;
		}
		handlers[0].sendMessage(msg);
		return null;
	}
}
