/*
 * Server stand-in (stubs/server): the gateway's answer, {"kdjson":{"flag":..,"msg":..,"items":[..]}}.
 */
package com.jalvavio.standin;

import java.util.Collection;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Reply {

	public static JSONObject ok(Collection<?> items) {
		return kdjson("1", "成功", new JSONArray(new java.util.ArrayList<Object>(items)));
	}

	public static JSONObject ok(JSONObject... items) {
		return ok(java.util.Arrays.asList(items));
	}

	public static JSONObject fail(String msg) {
		return kdjson("0", msg, new JSONArray());
	}

	static JSONObject kdjson(String flag, String msg, JSONArray items) {
		JSONObject kd = new JSONObject(true);
		kd.put("flag", flag);
		kd.put("msg", msg);
		kd.put("items", items);
		JSONObject o = new JSONObject();
		o.put("kdjson", kd);
		return o;
	}
}
