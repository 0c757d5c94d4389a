package com.fennovik.kingdom.api.sdk.utils;

public class StringUtil {
	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean areNotEmpty(String... values) {
		for (String value : values) {
			if (isEmpty(value)) return false;
		}
		return true;
	}
}
