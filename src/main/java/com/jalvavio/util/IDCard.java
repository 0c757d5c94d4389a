/*
 * Checks a resident ID number by format, birth date and, for 18-character numbers, a weighted
 * checksum whose remainder picks the expected last character. Null, blank or wrongly sized input
 * is rejected before any arithmetic.
 */
package com.jalvavio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验：18位（出生日期有效、末位为ISO 7064 MOD 11-2校验码）或15位老号码。
 */
public class IDCard {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public boolean verify(String id) {
		if (id == null) {
			return false;
		}
		// Uppercasing lets a lowercase x in the last position match the X in the pattern and in
		// CHECK_CODES.
		id = id.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			// Old numbers hold a two-digit year at positions 6 to 11, so "19" is put in front
			// before the date check. The checksum is not applied to them.
			return isValidDate("19" + id.substring(6, 12));
		}
		if (!id.matches("\\d{17}[\\dX]") || !isValidDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each of the first 17 digits is multiplied by the weight at the same position.
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The remainder sum % 11 indexes CHECK_CODES. For example, a remainder of 2 requires the
		// last character to be X.
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}

	private boolean isValidDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			// Non-lenient parsing rejects impossible dates such as 19990230. Dates after today and
			// years before 1900 also fail.
			return !date.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
