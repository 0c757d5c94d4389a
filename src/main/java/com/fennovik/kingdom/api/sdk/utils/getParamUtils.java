package com.fennovik.kingdom.api.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class getParamUtils {
	/**
	 * "username=u,password=p" 转为Map，与CommonMethod的写法相同：没有"="的值为空串
	 */
	public static Map<String, String> getParam(String userInputParams) {
		Map<String, String> map = new HashMap<String, String>();
		String pairs[] = userInputParams.split(",");
		for (int i = 0; i < pairs.length; i++) {
			String pair[] = pairs[i].split("=");
			map.put(pair[0], pair.length < 2 ? "" : pair[1]);
		}
		return map;
	}
}
