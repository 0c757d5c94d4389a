/*
 * Background load of the user's favorite articles, using the given cookies. The reply is parsed as
 * a top-level JSON array into ArticleSc objects. The first Handler passed to execute receives
 * successCode with the list, jsonFailCode if parsing fails, or failCode if
 * NetOperator.dataIsNormal rejects the data.
 */
package com.jalvavio.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.ArticleSc;
import com.jalvavio.library.provider.NetOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的收藏列表任务
 */
public class FavoriteTask extends AsyncTask<Handler, Integer, Void> {

	private String cookies;
	private int successCode, jsonFailCode, failCode;

	public FavoriteTask(String cookies, int sCode, int jsonFailCode, int fCode) {
		this.cookies = cookies;
		this.successCode = sCode;
		this.jsonFailCode = jsonFailCode;
		this.failCode = fCode;
	}

	/**
	 * One bad element makes the whole result null rather than a partial list. The seventh
	 * constructor argument of every item is false.
	 */
	private ArrayList<ArticleSc> parseJSON(String data) {
		ArrayList<ArticleSc> list = new ArrayList<ArticleSc>();
		try {
			JSONArray arr = new JSONArray(data);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				list.add(new ArticleSc(obj.getInt("id"), obj.getString("Name"),
						obj.getString("authorName"), obj.getString("content"),
						obj.getString("image"), obj.getString("createtime"),
						false, obj.getInt("fid")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	@Override
	protected Void doInBackground(Handler... handlers) {
		// With no handler the task returns before any network call.
		if (handlers == null || handlers.length == 0){
			return null;
		}
		String data = NetOperator.getMyFavorite(cookies);
		if (NetOperator.dataIsNormal(data)) {
			ArrayList<ArticleSc> list = parseJSON(data);
			if (list != null) {
				Message msg = handlers[0].obtainMessage();
				msg.obj = list;
				msg.what = successCode;
				handlers[0].sendMessage(msg);
			} else {
				handlers[0].sendEmptyMessage(jsonFailCode);
			}
		} else {
			handlers[0].sendEmptyMessage(failCode);
		}
		return null;
	}

}
