package com.fennovik.kingdom.api.sdk;

/**
 * api请求失败
 */
public class KApiException extends Exception {
	public KApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
