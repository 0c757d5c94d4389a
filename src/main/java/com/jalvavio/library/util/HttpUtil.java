package com.jalvavio.library.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/**
	 * POST 请求，参数已在 url 中；cookies 非空时带上 Cookie 头。失败返回 null
	 */
	public static String queryStringForPost(String url, String cookies) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			if (cookies != null && cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies);
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String text = new Input(conn.getInputStream()).readUTF8();
			conn.disconnect();
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
