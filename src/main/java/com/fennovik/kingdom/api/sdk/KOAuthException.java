package com.fennovik.kingdom.api.sdk;

/**
 * 认证服务器返回的错误
 */
public class KOAuthException extends Exception {
	private String error;
	private String errorDesp;

	public KOAuthException(String error, String errorDesp) {
		super(error + ":" + errorDesp);
		this.error = error;
		this.errorDesp = errorDesp;
	}

	public String getError() {
		return error;
	}

	public String getErrorDesp() {
		return errorDesp;
	}
}
