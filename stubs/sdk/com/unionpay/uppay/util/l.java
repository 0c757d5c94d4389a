/*
 * Stand-in for the UnionPay payment plugin's obfuscated class com.unionpay.uppay.util.l
 * (outside code that can't be had). CountdownButton reads only its label text size.
 */
package com.unionpay.uppay.util;

public class l {
	/** 倒数按钮文字大小（sp） */
	public static float bU = 16f;
}
