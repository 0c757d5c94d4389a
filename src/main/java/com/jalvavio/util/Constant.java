/*
 * Holds app-wide static values. The checktag and paymentmode maps turn code strings into display
 * labels and are filled once in the static initializer. The class also holds project status codes
 * and display dimensions. Those dimensions read as zero until some caller runs the setters.
 */
package com.jalvavio.util;

import java.util.HashMap;
import java.util.Map;

public class Constant {
	
	public static Map<String, String> checktag = new HashMap<String, String>();//标识转换表
	/**
	 * SdkUtil.getPaymentmodeValue scans these values to find one embedded in a longer description,
	 * so the wording of each entry matters beyond display.
	 */
	public static Map<String, String> paymentmode = new HashMap<String, String>();
	
	/*项目状态：进行中*/
	public static final int PROJECT_STATUS_FINANCING = 1;
	
	/*项目状态：热募标*/
	public static final int PROJECT_STATUS_HOT = 2;
	
	/*项目状态：已满标*/
	public static final int PROJECT_STATUS_SUCCESS = 3;
	
	/*项目状态：债权转让*/
	public static final int PROJECT_STATUS_ROAD = 4;
	
	/**
	 * Both fields start at zero and change only through the setters below.
	 */
	private static int displayWidth, displayHeight;
	
	public static final String PAY_STATE = "pay_state";
	
	/**
	 * Not final, so any code can reassign it after the static block sets it.
	 */
	public static String cacheTempKey;

	static {
		checktag.put("1", "募集中");
		checktag.put("2", "禁止转让");
		checktag.put("3", "待成交确认中");
		checktag.put("4", "转让确认中");
		// This label holds a %s placeholder that String.format can fill before display.
		checktag.put("5", "t+%s转让");
		checktag.put("6", "锁定期");
		checktag.put("7", "转让");
		checktag.put("8", "撤单");
		checktag.put("9", "已转让");
		checktag.put("10","转让冻结");
		checktag.put("11","已发布");
		checktag.put("12","已转让");
		
		paymentmode.put("1", "(按月计息)按月等额本息还款");
		paymentmode.put("2", "(按月计息)一次性还本按月付息");
		paymentmode.put("3", "(按月计息)一次性还本付息");
		paymentmode.put("4", "(按月计息)一次性还本按季付息");
		paymentmode.put("5", "(按月计息)一次性还本按半年付息");
		paymentmode.put("6", "一次性还本付息");
		paymentmode.put("7", "按月付息");
		paymentmode.put("8", "按季付息");
		paymentmode.put("9", "按半年付息");
		paymentmode.put("10", "一次性还本付息");
		
		cacheTempKey = "CACHE_TEMP_KEY";
	}

	public static int getDisplayWidth() {
		return displayWidth;
	}

	public static void setDisplayWidth(int displayWidth) {
		Constant.displayWidth = displayWidth;
	}

	public static int getDisplayHeight() {
		return displayHeight;
	}

	public static void setDisplayHeight(int displayHeight) {
		Constant.displayHeight = displayHeight;
	}
	
	public enum PayValue {
		THIRD_STORE, FAST_PAY , THIRD_PAY
	};
	
}
