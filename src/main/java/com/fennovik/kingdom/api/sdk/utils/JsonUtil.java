package com.fennovik.kingdom.api.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JsonUtil {
	public static String toJson(Map<?, ?> map) {
		return JSON.toJSONString(map);
	}

	/**
	 * null或空串返回null
	 */
	public static JSONObject toJson(String json) {
		return JSON.parseObject(json);
	}
}
