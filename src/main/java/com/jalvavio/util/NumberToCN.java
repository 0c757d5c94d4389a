/*
 * Converts an amount to uppercase Chinese money text. It rounds to whole cents, then writes the
 * yuan part in four-digit sections from low to high, each with its section unit, and appends jiao
 * and fen. sectionToCN renders one section. The caller decides where a 零 goes between sections and
 * before fen.
 */
package com.jalvavio.util;

import java.math.BigDecimal;

/**
 * 金额转换为中文大写，如 1234.5 → 壹仟贰佰叁拾肆元伍角，0 → 零元整
 */
public class NumberToCN {

	private static final String[] CN_NUMBERS = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
	private static final String[] CN_DIGIT_UNITS = { "", "拾", "佰", "仟" };
	private static final String[] CN_SECTION_UNITS = { "", "万", "亿", "兆" };

	public static String number2CNMontrayUnit(BigDecimal amount) {
		// Rounds half-up to cents and drops the sign, which is restored at the end. For example,
		// -12.345 gives 1235 cents.
		long cents = amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).abs().longValue();
		if (cents == 0) {
			return "零元整";
		}
		long yuan = cents / 100;
		int jiao = (int) (cents / 10 % 10);
		int fen = (int) (cents % 10);
		StringBuilder sb = new StringBuilder();
		if (yuan > 0) {
			// 每四位一节，从低到高
			String result = "";
			boolean zeroGap = false;
			// Each pass takes the lowest four digits, and s picks the section unit for them.
			for (int s = 0; yuan > 0; s++, yuan /= 10000) {
				int section = (int) (yuan % 10000);
				// An all-zero section writes nothing but records the gap, so the next higher
				// section is followed by 零.
				if (section == 0) {
					zeroGap = true;
					continue;
				}
				String text = sectionToCN(section) + CN_SECTION_UNITS[s];
				// 低位节不足千位或中间有整节为零时，两节之间写"零"
				if (zeroGap && result.length() > 0) {
					text += CN_NUMBERS[0];
				}
				result = text + result;
				// A section below 1000 has a leading zero, so the next higher section needs 零
				// after it. For example, 10005 yuan gives section 5 and then section 1, which is
				// 壹万零伍元.
				zeroGap = section < 1000;
			}
			sb.append(result).append("元");
		}
		if (jiao == 0 && fen == 0) {
			sb.append("整");
		} else {
			if (jiao > 0) {
				sb.append(CN_NUMBERS[jiao]).append("角");
			} else if (sb.length() > 0) {
				sb.append(CN_NUMBERS[0]);
			}
			if (fen > 0) {
				sb.append(CN_NUMBERS[fen]).append("分");
			}
		}
		// The sign comes from the original amount. Amounts that round to zero cents have already
		// returned 零元整 without it.
		if (amount.signum() < 0) {
			sb.insert(0, "负");
		}
		return sb.toString();
	}

	/** 1~9999 的大写，中间连续的零只写一个 */
	private static String sectionToCN(int section) {
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = 3; i >= 0; i--) {
			int d = section / (int) Math.pow(10, i) % 10;
			if (d == 0) {
				// A zero counts only once a higher digit has been written. Leading zeros are
				// skipped and a run of zeros becomes one 零. For example, 1005 gives 壹仟零伍, and 50
				// gives 伍拾 with no trailing 零.
				zero = sb.length() > 0;
			} else {
				if (zero) {
					sb.append(CN_NUMBERS[0]);
					zero = false;
				}
				sb.append(CN_NUMBERS[d]).append(CN_DIGIT_UNITS[i]);
			}
		}
		return sb.toString();
	}
}
