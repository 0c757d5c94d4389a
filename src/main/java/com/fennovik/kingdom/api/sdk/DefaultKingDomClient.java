/*
 * Builds, signs and sends calls to a REST endpoint, using a server URL, client id, client secret
 * and authorize URL that the static block reads once from a properties file. Each call stamps a
 * timestamp and gathers the system parameters (access_token, client_id, method, timestamp, v,
 * format) into a sorted map. It then adds the app parameters as JSON under kingdom_param_json,
 * adds an MD5 signature as sign, and requests serverUrl + "rest.json". If the response's
 * kdjson.msg is one of two token-error messages, the token is refreshed, the request is re-signed
 * and sent once more. Failures are printed as error JSON rather than thrown, and the method still
 * returns.
 */
package com.fennovik.kingdom.api.sdk;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonMethod;
import com.fennovik.kingdom.api.sdk.utils.CodecUtil;
import com.fennovik.kingdom.api.sdk.utils.JsonUtil;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;

/**
* @ClassName: DefaultKingDomClient
* @Description: api调用统一客户端
*/
public class DefaultKingDomClient {
	/**
	 * The literal "rest.json" is appended directly to this value, so the configured URL must
	 * already end with the separator the server expects.
	 */
	private static String serverUrl;
	private static String redirectURL;
	private static String appKey;
	/**
	 * Used only by the no-argument call path; the three-argument buildUrlAndExecute signs with the
	 * secret passed to it instead.
	 */
	private static String appSecret;
	/**
	 * Read only by getCode, which uses it as the whole request URL.
	 */
	private static String AUTHORIZE;
	private String apiMethod;
	private String accessToken;
	/**
	 * May be null after construction; getSysParams then fills it with a public token, and a
	 * successful refresh replaces it, so later calls reuse it.
	 */
	private KOAuthToken token;
	private static DefaultKingDomClient defaultClient;
	/**
	 * App parameters that become kingdom_param_json; every buildUrlAndExecute clears this map
	 * before returning.
	 */
	private Map<String,Object> map = new HashMap<String,Object>();
	/**
	 * Kept across calls; each call overwrites the same six keys. As a TreeMap it iterates keys
	 * alphabetically, which fixes the order used in signing.
	 */
	private Map<String,String> sysParamMap = new TreeMap<String,String>();
	/**
	 * Rebuilt on every call and left in place afterwards, so getRequestCode shows the most
	 * recently sent request.
	 */
	private Map<String,String> allParams;
	private int connectTimeout;
	private int readTimeout;
	/**
	 * buildUrlAndExecute must set this before getSysParams copies it into sysParamMap.
	 */
	private String timestamp;
	private String format;
	private String version;
	static{
		// If the resource is absent, input is null and load throws NullPointerException, which the
		// IOException catch does not handle, so class initialization fails; a missing key fails
		// the same way at trim.
		InputStream input = Thread.currentThread().getContextClassLoader().getResourceAsStream("ws.koauth2.properties");
		Properties p = new Properties();
		try {
			p.load(input);
			serverUrl = p.getProperty("url").trim();
			redirectURL = p.getProperty("RedirectUri").trim();
			appKey = p.getProperty("clientId").trim();
			appSecret = p.getProperty("clientSecret").trim();
			AUTHORIZE = p.getProperty("AUTHORIZE").trim();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (input != null) input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @Title: 
	 * @Description: 初始化
	 * format[1]--json,format[2]--xml
	 * 
	 * @param apiMethod api调用方法名称  eg.GET /kingdom_trade_buy_order_direct
	 * @param token 用户有效token
	 */
	public DefaultKingDomClient(String format,KOAuthToken token, String apiMethod,String version) {
		this.format = format;
		this.token =  token;
		this.apiMethod = apiMethod;
		this.version = version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setApiMethod(String apiMethod) {
		this.apiMethod = apiMethod;
	}
	public void setToken(KOAuthToken token) {
		this.token = token;
	}

	
	/**
	 *@operation 获取封装系统常用参数(加密用)
	 * @seeparams : void    返回类型
	 * @throws
	 */
	private void getSysParams() {
		/*
		 * 如果token未赋值，通过公用app信息获取
		 */
		if(token==null){
			// The fetched token is stored in the field, so later calls on this client skip the
			// fetch.
			token = KOAuth2Client.getPulicAtoken();
		}
		// Without an access token the error JSON is only printed; execution continues and
		// access_token is stored as null, which sign skips and getRequestCode omits.
		if(token.getAccessToken()==null){
			Map map = new HashMap();
			map.put("error", token.getError());
			map.put("error_description", token.getError_description());
			try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		sysParamMap.put("access_token", token.getAccessToken());
		sysParamMap.put("client_id", appKey);
		sysParamMap.put("method", this.apiMethod);
		sysParamMap.put("timestamp", timestamp);
		sysParamMap.put("v", this.version);
		sysParamMap.put("format", format);
	}
	
	/**
	 * 
	* @Title: 
	* @operation 请求参数JSON串
	* @seeparams
	* @param map
	* @return : void    返回类型
	* @throws
	 */
	@SuppressWarnings("rawtypes")
	public void setAppJsonParams(Map map){
		// A null argument becomes an empty map so later put and clear calls work; a non-null map
		// is stored by reference, so the clear at the end of each call also empties the caller's
		// map.
		this.map = map==null?new HashMap<String,Object>():map;
	}
	
	/**
	 * 
	* @Title: 
	* @operation 请求参数JSON串
	* @seeparams
	* @param key
	* @param value
	* @return : void    返回类型
	* @throws
	 */
	public void setAppJsonParams(String key, Object value){
		if(map == null) map = new HashMap<String,Object>();
		// Keys and values are trimmed, and values are turned into strings, so an Integer 5 is
		// serialized as the JSON string "5".
		String trueKey = key!=null?key.trim():key;
		Object trueValue = value!=null?value.toString().trim():value;
		map.put(trueKey,trueValue);
	}
	
	/**
	 * 
	* @Title: 
	* @operation 返回参数JSON串(kingdom_param_json)
	* @seeparams
	* @return
	* @return : String    返回类型
	* @throws
	 */
	public String getAppJsonParams(){
		String kingdomParamJson = "";
		try {
			// A null map serializes as an empty JSON object; if serialization fails, the method
			// prints the error and returns "".
			kingdomParamJson = map==null?JsonUtil.toJson(new HashMap<String,String>()):JsonUtil.toJson(map);
		} catch (Exception e) {
			Map map = new HashMap();
			map.put("error", "invalid_params");
			map.put("error_description", "Parameter into JSON failed");
			try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e1) {
				e1.printStackTrace();
			}}
		return kingdomParamJson;
	}
	
	/**
	 *@operation 获取封装系统常用参数(管理员调用时加密用)
	 * @seeparams : void    返回类型
	 * @throws
	 */
	private void getSysParams(String clientId,String redirectUri,String clientSecret) {
		/*
		 * 如果token未赋值，通过公用app获取
		 */
		if(token==null){
			// Same as the no-argument getSysParams, except the public token is requested with the
			// credentials passed in.
			token = KOAuth2Client.getPulicAtoken(clientId,redirectUri,clientSecret);
		}
		if(token.getAccessToken()==null){
			Map map = new HashMap();
			map.put("error", token.getError());
			map.put("error_description", token.getError_description());
			try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sysParamMap.put("access_token", token.getAccessToken());
		sysParamMap.put("client_id", clientId);
		sysParamMap.put("method", this.apiMethod);
		sysParamMap.put("timestamp", timestamp);
		sysParamMap.put("v", this.version);
		sysParamMap.put("format", format);
	}
	/**
	 * 
	* @Title: 
	* @operation 管理员url拼接和发送
	* @seeparams
	* @param clientId
	* @param redirectUri
	* @param clientSecret
	* @return : String    返回类型
	* @throws
	 */
	public String buildUrlAndExecute(String clientId,String redirectUri,String clientSecret){
		//1.获取系统(时间戳)参数
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
		// This overload uses the JVM's default time zone; the no-argument overload converts to
		// UTC+8.
		this.timestamp = formatter.format(new Date());//时间戳
		
		// A fresh map per call keeps keys from an earlier call, such as an old sign, out of this
		// request.
		allParams = new TreeMap<String,String>();//写入拼接的时候，避免不止一次调用该方法时，拼接的参数重复。
		getSysParams(clientId,redirectUri,clientSecret);//2.重新组装系统参数
		
		allParams.putAll(sysParamMap);//3.拼接系统参数
		allParams.put("kingdom_param_json", this.getAppJsonParams());//4.拼接应用参数到kingdom_param_json字段
		String signs = sign(allParams,clientSecret);//5.签名
		allParams.put("sign", signs);//6.拼接签名参数到sign
		KApiClient kapi = new KApiClient(null);//service
		String response = "";
		
		String url =serverUrl+"rest.json";
		// Logs the full request URL, including sign, before anything is sent.
		CommonMethod.commonOutput("请求结果前打印请求包:"+this.getRequestCode());
		try {
			response = kapi.request(url, allParams,"GET");//7.发送请求
			JSONObject obj = JsonUtil.toJson(response);
			///////////////////////////////////////////////////////////////////////////////////////
			//*Token失效或不合法,自动换取token并重新调用api返回结果*///
			///////////////////////////////////////////////////////////////////////////////////////
			JSONObject json = obj.getJSONObject("kdjson");
			String msg = json.getString("msg");
			// Only these two exact messages, compared ignoring case, trigger a refresh; any other
			// msg returns the first response unchanged.
			if ("token 已失效".equalsIgnoreCase(msg)||"this token不合法！".equalsIgnoreCase(msg)) {
				CommonMethod.commonOutput("接口测试页面专用：token 已失效or不合法,正在处理...");
				KOAuth2Client kc = new KOAuth2Client();
				KOAuthToken newToken=null;
				try {
					// A refresh failure is printed and leaves newToken null, which the next branch
					// handles.
					newToken = kc.getAccessTokenByRefreshToken(token.getRefreshToken(), null);
				} catch (KOAuthException e) {
					e.printStackTrace();
				}
				///////////////////////////////////////////////////////////////////////////////////////
				//*以下操作重复组装上述步骤，便于了解测试的具体实现步骤*///
				///////////////////////////////////////////////////////////////////////////////////////
				if(newToken==null||newToken.getAccessToken()==null){
					Map map = new HashMap();
					map.put("error", this.token.getError());
					map.put("error_description", this.token.getError_description());
					try {
						throw new Exception(JsonUtil.toJson(map));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					token = newToken;
					// Only access_token changes, and the original timestamp is kept. The old sign
					// is removed before re-signing so that it is not fed into the new digest.
					allParams.put("access_token", newToken.getAccessToken());
					allParams.remove("sign");
					signs = sign(allParams, clientSecret);
					allParams.put("sign", signs);
					// Only one retry is made; its response replaces the first one whatever it
					// contains.
					response = kapi.request(url, allParams,"GET");//5.发送请求
				}
			}
		} catch (Exception e) {
			Map map = new HashMap();
			map.put("error", "invalid_return_code");
			map.put("error_description", "request failed,detail info as following:"+e.getMessage());
			try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		map.clear();
		return response;
	}
	/**
	 * 
	 * @Title: 
	 * @Description: 客户端请求方式,组装请求包,返回结果
	 * @return :返回JSON
	 * @see: 
	 */
	
	public String buildUrlAndExecute(){
		//1.获取系统(时间戳)参数
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
		String timestamp = formatter.format(new Date());
		//非东八区时按北京时间生成时间戳
		SimpleDateFormat dateFormat = new SimpleDateFormat("Z",Locale.ENGLISH);//英文
		// Pattern "Z" yields the zone offset, such as "+0800"; any other offset triggers
		// reformatting. For example, a JVM on UTC at 02:00 produces a timestamp of 10:00.
		String currentTimeZone = dateFormat.format(new Date());
		if (!currentTimeZone.equalsIgnoreCase("+0800")) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			Date date = new Date();  
			df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));  
			timestamp= df.format(date);
		}
		
		
		this.timestamp = timestamp;//时间戳
		allParams =new TreeMap<String,String>();//写入拼接的时候，避免不止一次调用该方法时，拼接的参数重复。
		//2.获取用户信息后，组装系统参数
		getSysParams();//3.拼接系统参数
		allParams.putAll(sysParamMap);
		String appJsonParams = this.getAppJsonParams();//返回kingdom_param_json字段值
		allParams.put("kingdom_param_json", appJsonParams);
		//5.签名
		String signs = "";
		try {
			// For example, a null appSecret makes new StringBuilder(null) inside sign throw; that
			// is printed here and signs stays "".
			signs = sign(allParams,appSecret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//6.拼接签名参数到sign
		allParams.put("sign", signs);
		KApiClient kapi = new KApiClient(null);//service
		String response = "";
		String url =serverUrl+"rest.json";
		CommonMethod.commonOutput("请求结果前打印请求包:"+this.getRequestCode());
		try {
			// This path sends with POST, while the admin overload sends with GET.
			response = kapi.request(url, allParams,"POST");//7.发送请求
			JSONObject obj = JsonUtil.toJson(response);
			///////////////////////////////////////////////////////////////////////////////////////
			//*Token失效或不合法,自动换取token并重新调用api返回结果*///
			///////////////////////////////////////////////////////////////////////////////////////
			JSONObject json = obj.getJSONObject("kdjson");
			String msg = json.getString("msg");
			CommonMethod.commonOutput("请求结果msg:"+msg);
			if ("token 已失效".equalsIgnoreCase(msg)||"this token不合法！".equalsIgnoreCase(msg)) {
				CommonMethod.commonOutput("token 已失效||不合法,正在处理...");
				KOAuth2Client kc = new KOAuth2Client();
				KOAuthToken newToken=null;
				try {
					newToken = kc.getAccessTokenByRefreshToken(token.getRefreshToken(), null);
				} catch (KOAuthException e) {
					e.printStackTrace();
				}
				///////////////////////////////////////////////////////////////////////////////////////
				//*以下操作重复组装上述步骤，便于了解测试的具体实现步骤*///
				///////////////////////////////////////////////////////////////////////////////////////
				if(newToken==null||newToken.getAccessToken()==null){
					Map map = new HashMap();
					map.put("error", this.token.getError());
					map.put("error_description", this.token.getError_description());
					try {
						throw new Exception(JsonUtil.toJson(map));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					token = newToken;
					allParams.put("access_token", newToken.getAccessToken());
					allParams.remove("sign");
					signs = sign(allParams,appSecret);
					allParams.put("sign", signs);
					response = kapi.request(url, allParams,"POST");//5.发送请求
				}
			}
		} catch (Exception e) {
			Map map = new HashMap();
			map.put("error", "invalid_return_code");
			map.put("error_description", "request failed,detail info as following:"+e.getMessage());
			try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		map.clear();
		CommonMethod.commonOutput("请求结束");
		return response;
	}
	
	/**
	 * 
	* @Title: 
	* @operation 获取请求包
	* @seeparams
	* @return : String    返回类型
	* @throws
	 */
	public String getRequestCode(){
		// Returns null until a buildUrlAndExecute call has filled allParams.
		if(allParams==null||allParams.isEmpty())return null;
		StringBuilder sb = new StringBuilder();  
		sb.append(serverUrl).append("rest.json?");
        boolean first = true;  
        for (Map.Entry<String, String> entry : allParams.entrySet()) {  
            if (first) {  
                first = false;  
            } else {  
                sb.append("&");  
            }  
            String key = entry.getKey();  
            String value = entry.getValue();  
            // Entries with an empty key or value are omitted, but the "&" is still appended, so a
            // skipped entry leaves two adjacent separators.
            if (StringUtil.areNotEmpty(key, value)) {  
                sb.append(key).append("=").append(value);  
            }  
        }  
        return sb.toString();
	}
	
	/**
	 * 
	 * @Title: 
	 * @Description: 签名算法
	 * @param: @param pmap：map形式请求参数
	 * @param: @param appSecret
	 * @return: String 签名字符串
	 * @throws
	 * @see: 
	 */
	private String sign(Map<String,String> pmap,String appSecret){
		String result = null;
		// The timestamp is taken out so it stays out of the digest, and it is restored before
		// returning. For secret S and params {a=1, b=2}, the digest input is "Sa1b2S".
		String timestamp = pmap.get("timestamp");
		pmap.remove("timestamp");//排除时间戳参与加密
		StringBuilder sb = new StringBuilder(appSecret);
		// Callers must remove any existing sign entry first, or it would be included in the
		// digest.
		for (Map.Entry<String, String> entry : pmap.entrySet()) { 
			String name = entry.getKey();
			String value = entry.getValue();
		    if(name!=null && value !=null){
		    	sb.append(name).append(value);
		    }
		}
		sb.append(appSecret);
		try {
			// If hashing throws, the error is printed and the method returns null, which then
			// becomes the sign value.
			result = CodecUtil.md5(sb.toString()).toUpperCase();
		} catch (Exception e) {
			Map map = new HashMap();
			map.put("error", "Signature encryption failed");
			map.put("error_description", e.getMessage());
			try {
				throw new Exception(JsonUtil.toJson(map));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Restores the timestamp so the request still carries it; if the map had none, a null
		// value is stored.
		pmap.put("timestamp", timestamp);
		return result;
	}
	/**
	 * Requests an authorization code from the AUTHORIZE URL with scope=read and
	 * response_type=code. A null argument only prints an error, and the request is still sent with
	 * the null values. Returns the response, or "" if the request throws.
	 */
	public static String getCode(String appKey, String redirectUrl) {
		KApiClient kapi = new KApiClient(null);//service
		String response ="";
		Map<String ,String> map = new HashMap();
		map.put("scope", "read");
		map.put("response_type", "code");
		if(appKey==null||redirectUrl==null){
			Map maps = new HashMap();
            maps.put("error", "invalid_request");
            maps.put("error_description", "The request is missing a required parameter");
			try {
				throw new Exception(JsonUtil.toJson(maps));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		map.put("client_id", appKey);
		map.put("redirect_uri", redirectUrl);
		try {
			response = kapi.request(AUTHORIZE, map,"GET");
		} catch (Exception e) {
			Map maps = new HashMap();
			maps.put("error", "invalid_return_code");
			maps.put("error_description", "request failed,detail info as following:"+e.getMessage());
			try {
				throw new Exception(JsonUtil.toJson(maps));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return response;
	}
}
