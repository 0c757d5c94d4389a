/*
 * Background request for the charge and interest on a given amount for one project. The first item
 * of the reply becomes a ChargeObject, sent with what 2 to the Handler given to execute. A parse
 * error sends what 4 with a failure text.
 */
package com.jalvavio.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.jalvavio.library.model.ChargeObject;
import com.jalvavio.util.SdkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeTask extends AsyncTask<Handler, Integer, String> {

	private String projectId;
	private String applicationAmount;
	private static long time = System.currentTimeMillis();

	private String customerno;

	public ChargeTask(String pId, String amount, String customerno) {
		this.projectId = pId;
		this.applicationAmount = amount;
		this.customerno = customerno;
	}

	@Override
	protected String doInBackground(Handler... params) {
		Map<String ,Object> paramsMap = new HashMap<String ,Object>();
		paramsMap.put("customerno", customerno);
		paramsMap.put("applicationamount", applicationAmount);
		paramsMap.put("dealtype", "10002");
		paramsMap.put("projectid", projectId);
		String apiNameAndVersion = "kingdom.kifp.get_charge,v1.0";
		com.alibaba.fastjson.JSONObject theJson = CommonAction.getInstance().commonCopeMethodForJava(paramsMap, apiNameAndVersion, SdkUtil.getToken());
		// A null response becomes "" so the parse below throws and what 4 is sent.
		String result = theJson == null ? "" : theJson.toJSONString();
		// A Message from obtainMessage starts with what 0 and obj null.
		Message msg = params[0].obtainMessage();
		try {
			JSONObject kdJson = new JSONObject(result);
			JSONObject subDataObj = kdJson.getJSONObject("kdjson");
			// When flag isn't "1" or items is empty, no branch sets the message, so it is sent
			// with what 0 and no object.
			if ("1".equals(subDataObj.getString("flag"))) {
				JSONArray subJsonArray = subDataObj.getJSONArray("items");
				if(subJsonArray.length()>0){
					JSONObject obj = subJsonArray.getJSONObject(0);
					msg.obj = new ChargeObject(obj.getString("charge"), obj.getString("interest"));
					msg.what = 2;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.obj = "操作失败";
			msg.what = 4;
		}
		// Exactly one message is sent per run, whichever path was taken.
		params[0].sendMessage(msg);
		return null;
	}

}
