/*
 * Checks SdkUtil money formatting: 25000 becomes 2.5万, 9999 stays in yuan with a thousands
 * separator, text that is not a number gives 0元, and stringToMoneyZore pads to two decimals.
 */
package com.jalvavio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SdkUtilTest {
	@Test
	public void formatsMoneyInWanAndYuan() {
		assertEquals("2.5万", SdkUtil.formatMoney(25000));
		assertEquals("9,999元", SdkUtil.formatMoney("9999"));
		assertEquals("0元", SdkUtil.formatMoney("abc"));
		assertEquals("1,234.50", SdkUtil.stringToMoneyZore("1234.5"));
	}
}
