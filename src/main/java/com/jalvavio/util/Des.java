/*
 * Passes strEnc straight to the library Des class and returns its result unchanged.
 */
package com.jalvavio.util;

/**
 * 与com.jalvavio.library.util.Des为同一加密，交易密码等处使用。
 */
public class Des {

	public static String strEnc(String data) {
		return com.jalvavio.library.util.Des.strEnc(data);
	}
}
