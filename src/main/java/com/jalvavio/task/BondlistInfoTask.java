/*
 * Worker thread that loads one project's detail record through NetOperator and posts a
 * BondlistInfoObject built from the first returned item. The Handler receives successCode with the
 * object, jsonFailCode when the reply can't be parsed or has no items, or failCode when
 * NetOperator.dataIsNormal rejects the raw data.
 */
package com.jalvavio.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.BondlistInfoObject;
import com.jalvavio.library.provider.NetOperator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BondlistInfoTask extends Thread {

	private Context context;
	private Handler theHandler;
	private String pId;
	private int successCode, jsonFailCode, failCode;

	public BondlistInfoTask(Context ctx, Handler handler, String pId,
			int successCode, int jFailCode, int failCode) {
		this.context = ctx;
		this.theHandler = handler;
		this.pId = pId;
		this.successCode = successCode;
		this.jsonFailCode = jFailCode;
		this.failCode = failCode;
	}

	/**
	 * Any JSONException, such as a missing field, is caught here and turned into null, which the
	 * caller maps to jsonFailCode.
	 */
	private BondlistInfoObject parseJSON(String data) {
		BondlistInfoObject resultObj = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject subJsonObject = jsonObject.getJSONObject("kdjson");
			JSONArray jsonArray = subJsonObject.getJSONArray("items");
			if (jsonArray.length() != 0) {
				// The raise term is read only when israise is "1"; otherwise an empty string is
				// passed.
				String raise = "";
				JSONObject obj = jsonArray.getJSONObject(0);
				if ("1".equals(obj.getString("israise"))) {
					raise = obj.getString("raiseterm");
				}
				resultObj = new BondlistInfoObject(pId,
						obj.getString("annualrate"), obj.getString("detail"),
						obj.getString("borrowamount"),
						obj.getString("isdebt"),
						obj.getString("mintenderedsum"), raise,
						obj.getString("audittime"),
						obj.getString("leftamount"),
						obj.getString("paymentmode"),
						obj.getString("deadline"), obj.getString("allowtime"),
						obj.getString("status"), obj.getString("israise"),
						obj.getString("deadlineunit"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultObj = null;
		}
		return resultObj;
	}

	@Override
	public void run() {
		// With a null handler the thread ends without making any request.
		if (theHandler != null) {
			String data = NetOperator
					.getNovelKoubei(context, pId);
			if (NetOperator.dataIsNormal(data)){
				BondlistInfoObject obj = parseJSON(data);
				if (obj != null) {
					Message msg = theHandler.obtainMessage();
					msg.what = successCode;
					msg.obj = obj;
					theHandler.sendMessage(msg);
				} else {
					theHandler.sendEmptyMessage(jsonFailCode);
				}
			} else {
				theHandler.sendEmptyMessage(failCode);
			}
		}
	}
}
