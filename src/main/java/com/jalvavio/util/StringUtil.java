/*
 * Collects string helpers: emptiness and email checks, number formatting with at most two
 * decimals, colouring part of a TextView's text with a span, and a Base64 round trip over UTF-8
 * bytes. In that round trip, null input or any failure becomes an empty string.
 */
package com.jalvavio.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.TextView;

/**
 * 字符串工具类
 */
public class StringUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * null、空白串或文本"null"都视为空
	 */
	public static boolean isNullOrEmpty(String str) {
		// Trimming comes first, so " null " also counts as empty.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * 最多保留两位小数，如 0.14、125
	 */
	public static String formatNumber(double number) {
		// The # places drop trailing zeros. For example, 125.0 gives 125 and 2.50 gives 2.5.
		DecimalFormat df = new DecimalFormat("0.##");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(number);
	}

	/**
	 * 将TextView当前文字的[start,end)部分改为指定颜色
	 */
	public static void changePartStringColor(TextView tv, int color, int start, int end) {
		SpannableString ss = new SpannableString(tv.getText());
		// start and end index the text the view shows now. Values outside its length make setSpan
		// throw.
		ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}

	/**
	 * 设置文字，并将[start,end)部分（如必填的"*"）标为红色
	 */
	public static void changePartStringColor(TextView tv, String text, int start, int end) {
		tv.setText(text);
		// The text is set first so that the span indices apply to the new string.
		changePartStringColor(tv, Color.RED, start, end);
	}

	/**
	 * 邮箱格式校验
	 */
	public static boolean judgeEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 编码保存的文字（Base64），与decode互逆
	 */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			// NO_WRAP keeps the output on one line with no inserted newlines, the same flag decode
			// expects.
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 还原encode的结果；空串返回空串
	 */
	public static String decode(String str) {
		if (str == null) {
			return "";
		}
		try {
			// Input that is not valid Base64 makes decode throw, and this method then returns an
			// empty string.
			return new String(Base64.decode(str, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
