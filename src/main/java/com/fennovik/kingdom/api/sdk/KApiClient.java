package com.fennovik.kingdom.api.sdk;

import com.fennovik.kingdom.api.sdk.utils.HttpUtil;

import java.io.IOException;
import java.util.Map;

/**
 * api请求客户端：参数里已带access_token，token只保存
 */
public class KApiClient {
	private String token;

	public KApiClient(String token) {
		this.token = token;
	}

	/**
	 * @param method "GET"或"POST"
	 * @return 返回的内容
	 */
	public String request(String url, Map<String, String> params, String method) throws KApiException {
		try {
			if ("GET".equalsIgnoreCase(method)) {
				return HttpUtil.doGet(url, params);
			}
			return HttpUtil.doPost(url, params, 0, 0);
		} catch (IOException e) {
			throw new KApiException("request failed:" + url, e);
		}
	}
}
