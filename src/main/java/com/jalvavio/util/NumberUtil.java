/*
 * Parses numeric strings into boxed values and returns zero instead of throwing when the text is
 * not a number.
 */
package com.jalvavio.util;

public class NumberUtil {
 
	/**
	 * 字符串转换为双精度浮点型(安全转换)
	 * @param num
	 * @return
	 */
	public static Double parseDouble(String num) {
		double ret = 0.0d;
		try {
			ret = Double.parseDouble(num);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return ret;
	}

	
	/**
	 * 字符串转换为长整形(安全转换)
	 * @param num
	 * @return
	 */
	public static Long parseLong(String num) {
		Long ret = 0L;
		try {
			ret = Long.parseLong(num);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return ret;
	}
}
