/*
 * Background fetch of a customer's bond trade records for a date range. doInBackground calls the
 * remote API through CommonAction and reparses the fastjson reply with org.json. Each item that is
 * not skipped becomes a BondTrdInfoObject. The outcome goes to the Handler passed to execute: what
 * 0 with the list, or what 1 with a failure text. The AsyncTask result itself is always null.
 */
package com.jalvavio.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.jalvavio.library.model.BondTrdInfoObject;
import com.jalvavio.util.SdkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BondTrdInfoTask extends AsyncTask<Handler, Integer, String> {

	private String customerno;
	private String startDate;
	private String endDate;

	public BondTrdInfoTask(String customerno, String startDate, String endDate) {
		this.customerno = customerno;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	protected String doInBackground(Handler... params) {
		List<BondTrdInfoObject> list = new ArrayList<BondTrdInfoObject>();
		Map<String ,Object> paramsMap = new HashMap<String ,Object>();
		// A single page of up to 10000 rows is requested, so all records arrive in one call.
		paramsMap.put("page", 1);
		paramsMap.put("pageSize", 10000);
		paramsMap.put("customerno", customerno);
		paramsMap.put("startdate", startDate);
		paramsMap.put("enddate", endDate);
		String apiNameAndVersion = "kingdom.kifp.get_bond_trdinfo,v1.0";
		JSONObject theJson = CommonAction.getInstance().commonCopeMethodForJava(paramsMap, apiNameAndVersion, SdkUtil.getToken());
		String result;
		if (theJson == null) {
			result = "";
		} else {
			result = theJson.toJSONString();
		}
		// execute must be given at least one Handler, because params[0] is used without a check.
		Message msg = params[0].obtainMessage();
		try {
			org.json.JSONObject kdJson = new org.json.JSONObject(result);
			org.json.JSONObject subJsonObject = kdJson.getJSONObject("kdjson");
			String flag = subJsonObject.getString("flag");
			// Any flag other than "1" still reports success, with an empty list.
			if("1".equals(flag)){
				JSONArray subObjs = subJsonObject.getJSONArray("items");
				for(int i=0;i<subObjs.length();i++){
					org.json.JSONObject bondObj = subObjs.getJSONObject(i);
					String typeid = bondObj.getString("typeid");
					// skip cancelled orders
					if(typeid==null||typeid.indexOf("撤单")>=0){
						continue;
					}
					BondTrdInfoObject obj = new BondTrdInfoObject();
					obj.setBorrowtitle(bondObj.getString("borrowtitle"));
					obj.setTypeid(typeid);
					obj.setSbrq(bondObj.getString("sbrq"));
					obj.setSmcjg(bondObj.getString("status"));
					obj.setSmrjg(bondObj.getString("fsje"));
					obj.setFsje(bondObj.getString("fsje"));
					obj.setStatus(bondObj.getString("status"));
					list.add(obj);
				}
			}
			msg.obj = list;
			msg.what = 0;
		} catch (JSONException e) {
			e.printStackTrace();
			msg.obj = "请求失败";
			msg.what = 1;
		}
		params[0].sendMessage(msg);
		return null;
	}
}
