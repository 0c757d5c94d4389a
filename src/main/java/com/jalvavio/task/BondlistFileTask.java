/*
 * Worker thread that downloads the file record for one project id through NetOperator. It parses
 * the first item into a BondlistFileObject and posts it to the Handler with the caller-chosen
 * success code. A parse error posts failCode. A reply whose flag is not "1" or whose len is "0"
 * posts nothing.
 */
package com.jalvavio.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.BondlistFileObject;
import com.jalvavio.library.provider.NetOperator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BondlistFileTask extends Thread {

	private Context context;
	private Handler theHandler;
	private String pId;
	private int successCode, jsonFailCode, failCode;

	public BondlistFileTask(Context ctx, Handler handler, String pId,
			int successCode, int jFailCode, int failCode) {
		this.context = ctx;
		this.theHandler = handler;
		this.pId = pId;
		this.successCode = successCode;
		this.jsonFailCode = jFailCode;
		this.failCode = failCode;
	}

	/**
	 * Returns null rather than throwing when flag is not "1" or len is "0". Only the first entry
	 * of items is used.
	 */
	private BondlistFileObject parseJSON(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		JSONObject subJsonObject = jsonObject.getJSONObject("kdjson");
		BondlistFileObject resultObj = null;
		if ("1".equals(subJsonObject.getString("flag"))
				&& !"0".equals(subJsonObject.getString("len"))) {
			JSONArray jsonArray = subJsonObject.getJSONArray("items");
			JSONObject obj = jsonArray.getJSONObject(0);
			resultObj = new BondlistFileObject(pId, obj.getString("name"),
					obj.getString("addr"));
		}
		return resultObj;
	}

	@Override
	public void run() {
		// Without a handler nothing is fetched.
		if (theHandler != null) {
			String data = NetOperator.getDownloadFile(context, pId);
			BondlistFileObject obj = null;
			try {
				obj = parseJSON(data);
			} catch (JSONException e) {
				theHandler.sendEmptyMessage(failCode);
				e.printStackTrace();
			}
			// obj stays null after a JSONException, so the failure message is never followed by a
			// success message.
			if (obj != null) {
				Message msg = theHandler.obtainMessage();
				msg.what = successCode;
				msg.obj = obj;
				theHandler.sendMessage(msg);
			}
		}
	}
}
