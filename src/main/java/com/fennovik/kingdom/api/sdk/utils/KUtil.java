package com.fennovik.kingdom.api.sdk.utils;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.KOAuthException;

public class KUtil {
	/**
	 * 认证服务器返回error时抛出KOAuthException
	 */
	public static void checkOAuthResponse(String json) throws KOAuthException {
		JSONObject obj = JsonUtil.toJson(json);
		if (obj != null && !StringUtil.isEmpty(obj.getString("error"))) {
			throw new KOAuthException(obj.getString("error"), obj.getString("error_description"));
		}
	}
}
