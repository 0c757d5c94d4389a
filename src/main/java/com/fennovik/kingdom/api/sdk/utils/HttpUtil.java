package com.fennovik.kingdom.api.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	private static final String CHARSET = "UTF-8";

	public static String doGet(String url, Map<String, String> params) throws IOException {
		String query = buildQuery(params, CHARSET);
		if (query.length() > 0) {
			url = url + (url.indexOf("?") == -1 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return read(conn);
	}

	/**
	 * 表单POST，超时为0时不限
	 */
	public static String doPost(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
		OutputStream out = conn.getOutputStream();
		out.write(buildQuery(params, CHARSET).getBytes(CHARSET));
		out.close();
		return read(conn);
	}

	/**
	 * 拼成k=v&k=v，键或值为null的参数不拼
	 */
	public static String buildQuery(Map<String, String> params, String charset) {
		StringBuilder sb = new StringBuilder();
		if (params == null) return "";
		String enc = charset == null ? CHARSET : charset;
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) continue;
				if (sb.length() > 0) sb.append("&");
				sb.append(URLEncoder.encode(entry.getKey(), enc)).append("=").append(URLEncoder.encode(entry.getValue(), enc));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}

	public static String buildQueryOne(Map<String, String> params, String charset) {
		return buildQuery(params, charset);
	}

	/**
	 * 状态码不是2xx时抛出IOException
	 */
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString(CHARSET);
		} finally {
			conn.disconnect();
		}
	}
}
