/*
 * Holds one public static, mutable JSON array that any code may read or replace.
 */
package com.jalvavio.util;

import com.alibaba.fastjson.JSONArray;

public class BannerCache {

	public static JSONArray items = new JSONArray();

}
