/*
 * Bundles static helpers for money and date formatting with the client for a signed remote API.
 * requestApi gets a cached public OAuth token from getPulicAtoken, signs the parameters with
 * doSign and posts them. If the response mentions a token, it clears the cache and retries. The
 * configuration fields below must be set before any API call, because they start as null and are
 * read directly into requests and signatures.
 */
package com.jalvavio.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.fennovik.kingdom.api.sdk.KApiClient;
import com.fennovik.kingdom.api.sdk.KApiException;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.fennovik.kingdom.api.sdk.utils.CodecUtil;
import com.fennovik.kingdom.api.sdk.utils.HttpUtil;
import com.fennovik.kingdom.api.sdk.utils.JsonUtil;
import com.fennovik.kingdom.api.sdk.utils.KUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SdkUtil {

	
	public static String CLIENTID = null;
	public static String CLIENTSECRET = null;
	public static String APPSERVERURL = null;
	public static String REQUESTAPIURL = null;
	public static String ACCESSTOKENURL = null;
	public static String FILE_SERVER_URL = null;
	private static String FORMAT = "json";
	/**
	 * Cached separately from accessToken and filled only by getToken, so requestApi never sees it.
	 */
	private static KOAuthToken token = null;
	
	/**
	 * 转换JsonArray类型为Map
	 * @param items
	 * @return
	 */
	public static Map<String, String> jsonArrayToMap(JSONArray items) {
		// Merges every element's entries into one map, and for a repeated key the first element's
		// value wins, e.g. [{a:1},{a:2,b:3}] gives {a:1,b:3}.
		Map<String, String> rets = new HashMap<String, String>();
		for (int i = 0; i < items.size(); i++) {
			Map<String, String > oMap = items.getObject(i, Map.class);
			for (String key: oMap.keySet()) {
				if (!rets.containsKey(key)) {
					rets.put(key, oMap.get(key));
				}
			}
		}
		return rets;
	}
	
	/**
	 * 将string类型转换为W
	 * @param str
	 * @return
	 */
	public static String stringToW(String str) {
		// Divides by 10000 and rounds half-up to a whole number, e.g. "125000" gives "13" because
		// 12.5 rounds up; non-numeric text throws NumberFormatException from BigDecimal.
		BigDecimal big = new BigDecimal(str);
		return big.divide(new BigDecimal(10000), 0, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	/**
	 * 列表字符串相加并转化金钱字符串
	 * @param strs
	 * @return
	 */
	public static String stringAdd(String... strs) {
		// With no arguments the result stays null.
		String ret = null;
		if (strs != null && strs.length > 0) {
			// BigDecimal sums the values exactly before formatting, so "0.1" and "0.2" give "0.3"
			// rather than a binary rounding artifact.
			BigDecimal big = new BigDecimal(strs[0]);
			for (int i = 1; i < strs.length; i++) {
				big = big.add(new BigDecimal(strs[i]));
			}
			ret = stringToMoney(big.toString()).toString();
		}
		return ret;
	}
	

	/**
	 * 将string类型转换为金钱字符串 100000.5 变成 100,000.5
	 * 
	 * @param str
	 * @return
	 */
	public static String stringToMoney(String str) {
		String s = "0";
		try {
			// Any failure, including a null string, leaves the "0" default.
			s = doubleToMoney(Double.parseDouble(str));
		} catch (Exception e) {
		}
		return s;
	}
	
	public static String doubleToMoney(double number) {
		// Groups thousands and keeps at most two decimals with trailing zeros dropped, e.g.
		// 100000.5 gives "100,000.5".
		DecimalFormat df = new DecimalFormat("###,###,###.##");
		String s = "0";
		try {
			s = df.format(number);
		} catch (Exception e) {
		}
		return s;
	}

	public static String formatMoney(double number) {
		// At 10000 and above the value is shown in units of ten thousand, e.g. 25000 gives "2.5万";
		// unlike the String overload, the suffix here is 万 alone.
		if (number >= 10000) {
			return doubleToMoney(number / 10000) + "万";
		} else {
			return doubleToMoney(number) + "元";
		}
	}
	
	public static String formatMoney(String strMoney) {
		// Blank or non-numeric input yields "0元", and 15000 yields "1.5万元".
		String s = "0元";
		if (isBlank(strMoney)) {
			return s;
		}
		try {
			double d = Double.parseDouble(strMoney);
			if (d >= 10000) {
				return doubleToMoney(d / 10000) + "万元";
			} else {
				return doubleToMoney(d) + "元";
			}
		} catch (NumberFormatException e) {
		}
		return s;
	}

	
	/**
	 * 将string类型转换为金钱字符串 100000.00 100,000.00
	 * @param str
	 * @return
	 */
	public static String stringToMoneyZore(String str) {
		String s = "0.00";
		try {
			s =	doubleToMoneyZore(Double.parseDouble(str));
		} catch (Exception e) {
		}
		return s;
	}
	
	public static String doubleToMoneyZore(Double number) {
		DecimalFormat df = new DecimalFormat("###,###,##0.00");//格式化形式，##0.00表示至少一位整数，2位小数
		// A null number makes DecimalFormat throw IllegalArgumentException, which is caught, so
		// the "0.00" default comes back; 1234.5 gives "1,234.50".
		String s = "0.00";
		try {
			s = df.format(number);
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * 判断是否为空
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		int strLen;
		// strLen is assigned inside the condition. Null, empty and whitespace-only text such as "
		// \t" all count as blank.
		if ((str == null) || ((strLen = str.length()) == 0)) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 判断是否不为空
	 * @param str
	 * @return
	 */
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
	
	/**
	 * 将20121219 转换为 2012-12-19格式
	 * @param date
	 * @return
	 */
	public static String simpleDateFormat(String date){
		// Returns "" when the input cannot be parsed, e.g. "20121219" gives "2012-12-19".
		Date d = stringToSimpleDate(date);
		if (d != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(d);
		}
		return "";
	}

	/**
	 * 将20121209 字符串转换为 date 格式
	 * @param date
	 * @return
	 */
	public static Date stringToSimpleDate(String date) {
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over into the next
		// month or year instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date1 = null;
		try {
			date1 = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1;
	}

	/**
	 * 请求api接口
	 * 
	 * @param parmes
	 * @param method
	 * @return
	 */
	public static JSONObject requestApi(Map<String, String> parmes, String method) {
		Log.e("fallson", String.format("ACCESSTOKENURL: %s", ACCESSTOKENURL));
		// Without a public token there is nothing to sign with; null reports the failure, as when
		// every attempt below fails.
		if (getPulicAtoken() == null) {
			return null;
		}
		KApiClient kapi = new KApiClient(getPulicAtoken().toString());
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", getPulicAtoken().getAccessToken());
		map.put("client_id", CLIENTID);
		// method must be "name,version", e.g. "user.get,1.0" sends method "user.get" and v "1.0";
		// text without a comma throws ArrayIndexOutOfBoundsException.
		String[] methods = method.split(",");
		map.put("method", methods[0]);
		// The timestamp is sent but is not part of the string doSign hashes.
		map.put("timestamp", "" + System.currentTimeMillis());
		map.put("v", methods[1]);
		map.put("format", FORMAT);
		String kingdom_param_json = JsonUtil.toJson(parmes);
		map.put("kingdom_param_json", kingdom_param_json);
		// Allows at most three attempts, and the finally block spends one on every pass, including
		// one that throws KApiException.
		int order = 3;
		String response = "";
		while (order > 0){
			try {
				// The signature is rebuilt on each pass because a token refresh below changes
				// access_token.
				map.put("sign", doSign(CLIENTID, methods[0], kingdom_param_json, FORMAT, methods[1], map.get("access_token")));
				response = kapi.request(REQUESTAPIURL, map, "POST");
				// Any response containing "token" is taken as a rejected token. The cached token
				// is cleared and fetched again, and the loop retries with the new one.
				if (response.indexOf("token") > -1) {
					accessToken = null;
					if (getPulicAtoken() == null) {
						return null;
					}
					kapi = new KApiClient(getPulicAtoken().toString());
					map.put("access_token", getPulicAtoken().getAccessToken());
				} else {
					// Success sets order to 0, and the finally decrement then makes it -1, ending
					// the loop.
					order = 0;
				}
			} catch (KApiException e) {
				e.printStackTrace();
			} finally{
				order--;
			}
		}
		// After three token-related responses, the last such body is returned parsed; after
		// exceptions, response keeps its earlier value.
		return JSON.parseObject(response);
	}

	/**
	 * Shared cache for requestApi and getPulicAtoken; requestApi sets it to null to force a new
	 * fetch.
	 */
	private static KOAuthToken accessToken;

	/**
	 * 返回KOAuthToken对象
	 * @return accessToken
	 */

	public static KOAuthToken getPulicAtoken() {
		if (accessToken != null)
			return accessToken;

		Map<String, String> param = new HashMap<String, String>();
		param.put("client_id", CLIENTID);
		param.put("redirect_uri", "oob");
		param.put("client_secret", CLIENTSECRET);
		// Requests an implicit-grant token with read scope and the "oob" redirect.
		param.put("grant_type", "implicit");
		param.put("scope", "read");
		try {
			String jsonResult = HttpUtil.doGet(ACCESSTOKENURL, param);
			// A null result or a failed checkOAuthResponse leaves the cache null, so the next call
			// tries again.
			if (jsonResult != null) {
				KUtil.checkOAuthResponse(jsonResult);
				accessToken = new KOAuthToken(jsonResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}
	
	/**
	 * 签名：CLIENTSECRET + 按键名排序的参数名与值 + CLIENTSECRET，取MD5后转大写
	 */
	private static String doSign(String client_id, String method, String params, String format, String version, String token) {
		// Keys are appended in alphabetical order and must match the parameters requestApi puts in
		// its map; timestamp is left out.
		StringBuilder sb = new StringBuilder();
		sb.append(CLIENTSECRET);
		sb.append("access_token").append(token);
		sb.append("client_id").append(client_id);
		sb.append("format").append(format);
		sb.append("kingdom_param_json").append(params);
		sb.append("method").append(method);
		sb.append("v").append(version);
		sb.append(CLIENTSECRET);
		String sign = null;
		try {
			sign = CodecUtil.md5(sb.toString()).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
	
	public static String getPaymentmodeValue(String str) {
		// A value counts only if it starts after the first character of str. HashMap iteration
		// order is unspecified, so when several values occur in str, which one is returned is not
		// fixed. Without a match, str comes back unchanged.
		for(Map.Entry<String, String> entity : Constant.paymentmode.entrySet()) {
			if (str.indexOf(entity.getValue()) > 0) {
				return entity.getValue();
			}
		}
		return str;
	}
	
	public static KOAuthToken getToken() {
		// Fetched again from CommonAction when nothing is cached or the cached token has no access
		// token.
		if (token == null || token.getAccessToken() == null) {
			token = CommonAction.getKOAuthToken();
		}
		return token;
	}
	
	public static void main(String[] args) {
		
		String cityName = "杭州";
		String cityName2 = "他";
		// matches needs the whole string to be one listed name, so this prints true and then
		// false.
		System.out.println(cityName.matches("(北京|上海|广州|深圳|杭州|天津){1}"));
		System.out.println(cityName2.matches("(北京|上海|广州|深圳|杭州|天津){1}"));
	}
}
