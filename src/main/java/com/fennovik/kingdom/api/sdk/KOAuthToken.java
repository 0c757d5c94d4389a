package com.fennovik.kingdom.api.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 令牌：解析认证服务器返回的JSON，toString()写回同样的JSON
 */
public class KOAuthToken {
	private String accessToken;
	private String refreshToken;
	private Long expiresIn;
	private String scope;
	private String sessionKey;
	private String sessionSecret;
	private String error;
	private String error_description;

	public KOAuthToken() {
	}

	/**
	 * 空串或非JSON时各字段保持null
	 */
	public KOAuthToken(String json) {
		JSONObject obj = null;
		try {
			obj = JSON.parseObject(json);
		} catch (Exception e) {
		}
		if (obj == null) return;
		accessToken = obj.getString("access_token");
		refreshToken = obj.getString("refresh_token");
		expiresIn = obj.getLong("expires_in");
		scope = obj.getString("scope");
		sessionKey = obj.getString("session_key");
		sessionSecret = obj.getString("session_secret");
		error = obj.getString("error");
		error_description = obj.getString("error_description");
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public Long getExpiresIn() {
		return expiresIn;
	}

	public String getScope() {
		return scope;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getSessionSecret() {
		return sessionSecret;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getError_description() {
		return error_description;
	}

	public void setError_description(String error_description) {
		this.error_description = error_description;
	}

	@Override
	public String toString() {
		JSONObject obj = new JSONObject(true);
		obj.put("access_token", accessToken);
		obj.put("refresh_token", refreshToken);
		obj.put("expires_in", expiresIn);
		obj.put("scope", scope);
		obj.put("session_key", sessionKey);
		obj.put("session_secret", sessionSecret);
		obj.put("error", error);
		obj.put("error_description", error_description);
		return obj.toJSONString();
	}
}
