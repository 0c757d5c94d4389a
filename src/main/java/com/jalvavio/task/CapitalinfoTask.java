/*
 * Background fetch of a customer's capital flow records between two dates. It follows the same
 * request-and-reparse flow as the bond trade task. Each item becomes a CapitalInfoObject holding
 * the transaction date, the amount after and the confirmed amount. The Handler given to execute
 * receives what 2 with the list, or what 3 with a failure text.
 */
package com.jalvavio.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.jalvavio.library.model.CapitalInfoObject;
import com.jalvavio.util.SdkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CapitalinfoTask extends AsyncTask<Handler, Integer, String> {

	private String customerno;
	private String startDate;
	private String endDate;

	public CapitalinfoTask(String customerno, String startDate, String endDate) {
		this.customerno = customerno;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	protected String doInBackground(Handler... params) {
		List<CapitalInfoObject> list = new ArrayList<CapitalInfoObject>();
		Map<String ,Object> paramsMap = new HashMap<String ,Object>();
		// Page 1 with a page size of 10000 fetches the whole range in one request.
		paramsMap.put("page", 1);
		paramsMap.put("pageSize", 10000);
		paramsMap.put("customerno", customerno);
		paramsMap.put("startdate", startDate);
		paramsMap.put("enddate", endDate);
		String apiNameAndVersion = "kingdom.kifp.get_capitalinfo,v1.0";
		JSONObject theJson = CommonAction.getInstance().commonCopeMethodForJava(paramsMap, apiNameAndVersion, SdkUtil.getToken());
		String result;
		if (theJson == null) {
			// "" fails the org.json parse below, so a null reply is reported as what 3.
			result = "";
		} else {
			result = theJson.toJSONString();
		}
		Message msg = params[0].obtainMessage();
		try {
			org.json.JSONObject kdJson = new org.json.JSONObject(result);
			org.json.JSONObject subJsonObject = kdJson.getJSONObject("kdjson");
			String flag = subJsonObject.getString("flag");
			// A flag other than "1" gives what 2 with an empty list.
			if("1".equals(flag)){
				JSONArray subObjs = subJsonObject.getJSONArray("items");
				for(int i=0;i<subObjs.length();i++){
					org.json.JSONObject bondObj = subObjs.getJSONObject(i);
					CapitalInfoObject obj = new CapitalInfoObject();
					obj.setTransactiondate(bondObj.getString("transactiondate"));
					// The sub-item name is always set to an empty string rather than read from the
					// reply.
					obj.setSubitemname("");
					obj.setAfteramount(bondObj.getString("afteramount"));
					obj.setConfirmedamount(bondObj.getString("confirmedamount"));
					list.add(obj);
				}
			}
			msg.obj = list;
			msg.what = 2;
		} catch (JSONException e) {
			e.printStackTrace();
			msg.obj = "请求失败";
			msg.what = 3;
		}
		params[0].sendMessage(msg);
		return null;
	}
}
