/*
 * Submits an investment deal on the AsyncTask background thread and posts one result Message to
 * the Handler given to execute. doInBackground builds the request map and calls SdkUtil.requestApi
 * with the fixed API name and version. It then serializes the fastjson reply and re-parses it with
 * org.json, so that any missing key raises JSONException and falls into the single failure branch.
 * The result travels only through the Message; the return value is always null.
 */
package com.jalvavio.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.jalvavio.util.SdkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 提交投资申请，结果通过 Handler 返回：what 为 1 表示成功，0 表示失败，obj 为提示信息。
 */
public class InvetTask extends AsyncTask<Handler, Integer, String>  {
	
	/**
	 * Each field is set once by the constructor and only read in doInBackground.
	 */
	private String customerno,applicationAmount,projectId,passwdStr;
	
	/**
	 * Arguments come as customer number, project id, amount, password, which differs from the
	 * field order; swapping the middle two would send them under the wrong request keys.
	 */
	public InvetTask(String customerno,String projectId,String applicationAmount,String passwdStr) {
		this.customerno = customerno;
		this.projectId = projectId;
		this.applicationAmount = applicationAmount;
		this.passwdStr = passwdStr;
	}
	
	@Override
	protected String doInBackground(Handler... params) {
		// The keys are the request parameter names; dealtype is the same fixed value on every call
		// from this task.
		Map<String, String> map = new HashMap<String, String>();
		map.put("customerno", customerno);
		map.put("applicationamount", applicationAmount);
		map.put("projectid", projectId);
		map.put("dealtype", "10002");
		map.put("dealpassword", passwdStr);
		String apiNameAndVersion = "kifp.add_project_deal,v1.0";
		JSONObject obj = SdkUtil.requestApi(map, apiNameAndVersion);
		// Only the first Handler is used, so execute must be given at least one or this line
		// throws.
		Message message = params[0].obtainMessage();
		// A null response becomes "" so the parse below throws and the fixed failure text is sent.
		String jsonStr = obj == null ? "" : obj.toJSONString();
		try {
			// Any reply without a kdjson object, or with a kdjson lacking flag or msg, throws here
			// or below and ends in the fixed failure text.
			org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStr);
			org.json.JSONObject subJsonObject = jsonObject.getJSONObject("kdjson");
			// A flag of "1" gives what 1; any other flag gives 0.
			if("1".equals(subJsonObject.getString("flag"))){
				message.what = 1;
			}else{
				message.what = 0;
			}
			// msg is read after what is set, so a flag of "1" with no msg still ends in the catch
			// with what 0.
			message.obj = subJsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			message.obj = "操作失败";
			message.what = 0;
		}
		params[0].sendMessage(message);
		return null;
	}
	
	
}
