package com.fennovik.kingdom.api.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class getParamUtils {
	/**
	 * "username=u,password=p" 转为Map，与CommonMethod的写法相同：没有"="的值为空串
	 */
	public static Map<String, String> getParam(String userInputParams) {
		Map<String, String> map = new HashMap<String, String>();
		String temp[] = userInputParams.split(",");
		for (int i = 0; i < temp.length; i++) {
			String tempTwo[] = temp[i].split("=");
			map.put(tempTwo[0], tempTwo.length < 2 ? "" : tempTwo[1]);
		}
		return map;
	}
}
