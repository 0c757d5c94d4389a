/*
 * Sends calls to the platform's web API and obtains OAuth tokens. It serves two kinds of caller:
 * those that set bean properties and read the result back, and plain Java callers. The
 * property-style methods read their inputs from fields, store their output in json and return the
 * fixed string "json_message", so the output is read through getJson afterwards. The ForJava
 * overloads take inputs as arguments and return results directly. API requests pass through
 * CommonMethod.commonMethod, token requests through KOAuth2Client, and getInstance loads
 * ws.koauth2.properties into shared static fields.
 */
package com.fennovik.kingdom.CommonOperation;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.DefaultKingDomClient;
import com.fennovik.kingdom.api.sdk.KOAuth2Client;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.fennovik.kingdom.api.sdk.utils.JsonUtil;
import com.fennovik.kingdom.api.sdk.utils.getParamUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class CommonAction{
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static CommonAction commonAction; 

	/**
	 * Accepts dotted identifiers such as "cb" or "app.handlers.done": each part starts with a
	 * letter, underscore or dollar sign, followed by word characters or dollar signs.
	 */
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	private String userInputParams;//公共请求参数
	
	private String apinameAndVersion;//获取apiName,Version
	
	private String accessToken;//kingdom授权码 
	
	/**
	 * Output of the last property-style call; starts empty and may hold an error JSON instead of a
	 * response.
	 */
	private String json = "";
	
	private String code = "";
	
	private String appKey;
	
	private String redirectUrl;
	
	private String callback;

	/**
	 * Value of the "log" property, set when getInstance loads the file.
	 */
	protected static String state;
	
	/**
	 * Value of the "logDirectory" property, set when getInstance loads the file.
	 */
	protected static String logDirectory;
	
	/**
	 * Properties read from ws.koauth2.properties by the first getInstance call.
	 */
	public static Properties p;
	
	public static CommonAction getInstance(){
		// Only the first call reads the properties file; later calls return the existing instance
		// without rereading it.
		if(commonAction == null){
			commonAction = new CommonAction();
			InputStream in = null;
			p = null;
			try{
				in = Thread.currentThread().getContextClassLoader().getResourceAsStream("ws.koauth2.properties");
				p = new Properties();
				p.load(in);
				state = p.getProperty("log");
				logDirectory = p.getProperty("logDirectory");
				in.close();
			}catch(Exception e){
				// A loading failure is only printed as a stack trace carrying a JSON error
				// message, and the instance is still returned.
				Map<String,String> map = new HashMap<String,String>();
				map.put("error", "invalid_createNewFile");
				map.put("error_description", "Creating log file failed");
				try {
					throw new Exception(JsonUtil.toJson(map));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return commonAction;
	}

	/**
	 * Reads userInputParams, apinameAndVersion and callback from fields and leaves the response or
	 * an error JSON in json; a null userInputParams counts as empty.
	 */
	public String commonCopeMethod(){
		if(userInputParams == null) userInputParams = "";
		// A missing or empty apinameAndVersion stores an invalid_params error JSON and sends no
		// request.
		if(apinameAndVersion == null ||"".equalsIgnoreCase(apinameAndVersion)) { //throw exception
			try {
				throw new Exception();
			} catch (Exception e) {
				Map<String,String> map = new HashMap<String,String>();
				map.put("error", "invalid_params");
				map.put("error_description", "format of apinameAndVersion must like 'apiName,version'");
				json = JsonUtil.toJson(map);
			}
		}else{
			try {
				// The response text from commonMethod is converted to a JSONObject and back to a
				// string; if that throws, json holds the exception message instead.
				JSONObject obj = JsonUtil.toJson(CommonMethod.commonMethod(userInputParams,apinameAndVersion,null));
				json = obj.toString();
			} catch (Exception e) {
				json = e.getMessage();
			}
			// A non-blank callback turns the output into JSONP, so callback " cb " gives
			// cb({...}); a name that does not fully match CALLBACK_NAME replaces the whole output
			// with an error JSON.
			if(callback != null && !callback.trim().equals("")) {
				String callbackName = callback.trim();
				if(CALLBACK_NAME.matcher(callbackName).matches()) {
					json = callbackName + "(" + json+")";
				}else{
					Map<String,String> map = new HashMap<String,String>();
					map.put("error", "invalid_params");
					map.put("error_description", "callback must be a javascript function name");
					json = JsonUtil.toJson(map);
				}
			}
		}
		return "json_message";
	}
	
	/**
	 * Java调用此方法
	 * 传入参数如：username=...,password=...
	 * apinameAndVersion如:apiName,version
	 * @param userInputParams
	 * @param apinameAndVersion
	 * @return
	 */
	public String commonCopeMethodForJava(String userInputParams,String apinameAndVersion){
		if(userInputParams == null) userInputParams = "";
		// On a missing apinameAndVersion the error JSON is stored in json and printed as a stack
		// trace, and execution goes on to the request below.
		if(apinameAndVersion == null ||"".equalsIgnoreCase(apinameAndVersion)) { //throw exception
			try {
				Map<String,String> map = new HashMap<String,String>();
				map.put("error", "invalid_params");
				map.put("error_description", "format of apinameAndVersion must like 'apiName,version'");
				json = JsonUtil.toJson(map);
				throw new Exception(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JSONObject obj = null;
		try {
			obj = JsonUtil.toJson(CommonMethod.commonMethod(userInputParams,apinameAndVersion,null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the response could not be converted, since that exception is only printed.
		return obj == null ? null : obj.toJSONString();
	}
	
	/**
	 * Java调用此方法
	 * 传入参数如：username=...,password=...
	 * apinameAndVersion如:apiName,version
	 * @param map
	 * @param apinameAndVersion
	 * @return
	 */
	public JSONObject commonCopeMethodForJava(Map map,String apinameAndVersion){
		// A null map becomes an empty one, so the request carries no parameters.
		if(map == null) map = new HashMap<String,String>();
		if(apinameAndVersion == null ||"".equalsIgnoreCase(apinameAndVersion)) { //throw exception
			try {
				Map<String, String> errorMap = new HashMap<String,String>();
				errorMap.put("error", "invalid_params");
				errorMap.put("error_description", "format of apinameAndVersion must like 'apiName,version'");
				json = JsonUtil.toJson(errorMap);
				throw new Exception(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JSONObject obj = null;
		try {
			obj = JsonUtil.toJson(CommonMethod.commonMethod(map,apinameAndVersion,null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when commonMethod's result could not be converted to a JSONObject.
		return obj;
	}
	
	/**
	 * Java调用此方法
	 * 传入参数如：username=...,password=...
	 * apinameAndVersion如:apiName,version
	 * @param map
	 * @param apinameAndVersion
	 * @return
	 */
	public JSONObject commonCopeMethodForJava(Map map,String apinameAndVersion, KOAuthToken token){
		if(map == null) map = new HashMap<String,String>();
		if(apinameAndVersion == null ||"".equalsIgnoreCase(apinameAndVersion)) { //throw exception
			try {
				Map<String, String> errorMap = new HashMap<String,String>();
				errorMap.put("error", "invalid_params");
				errorMap.put("error_description", "format of apinameAndVersion must like 'apiName,version'");
				json = JsonUtil.toJson(errorMap);
				throw new Exception(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JSONObject obj = null;
		try {
			// The overloads given a token forward it; the others pass null.
			obj = JsonUtil.toJson(CommonMethod.commonMethod(map,apinameAndVersion,token));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Java调用此方法
	 * 传入参数如：username=...,password=...
	 * apinameAndVersion如:apiName,version
	 * access_token:xxxxxxxxxx
	 * @param userInputParams
	 * @param apinameAndVersion
	 * @param accessToken
	 * @return
	 */
	public String commonCopeMethodForJava(String userInputParams,String apinameAndVersion,String accessToken){
		if(userInputParams == null) userInputParams = "";
		if(apinameAndVersion == null ||"".equalsIgnoreCase(apinameAndVersion)) { //throw exception
			try {
				Map<String,String> map = new HashMap<String,String>();
				map.put("error", "invalid_params");
				map.put("error_description", "format of apinameAndVersion must like 'apiName,version'");
				json = JsonUtil.toJson(map);
				throw new Exception(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String str = null;
		KOAuthToken token = null;
		// Without an accessToken no token is sent; otherwise a token carrying only that access
		// token string is built.
		if(accessToken != null){
			token = new KOAuthToken();
			token.setAccessToken(accessToken);
		}
		try {
			str = CommonMethod.commonMethod(userInputParams,apinameAndVersion,token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The raw response text from commonMethod, already lowercased, without conversion to JSON.
		return str;
	}
	
	/**
	 * Loads the properties, requests a token by the password flow, prints it, then builds a second
	 * token from its string form and prints that too.
	 */
	public static void main(String[] args) {
		CommonAction.getInstance();
		KOAuthToken token = CommonAction.getAccessTokenByUserForJava("username=demouser,password=YOUR_PASSWORD_HASH");
		System.out.println(token.toString());
		KOAuthToken tokenOne = new KOAuthToken(token.toString());
		System.out.println(tokenOne.toString());
	}
	
	/**
	 * 获得oauth authorization主页面的URL
	 * @return
	 */
	public String getAuthorizeUrl(){
		// Stores the authorization page URL from KOAuth2Client in json for reading through
		// getJson.
		KOAuth2Client client = new KOAuth2Client();
		json = client.getAuthorizeUrl();
		return "json_message";
	}	
	
	/**
	 * 以authorization code方式获得access token
	 * @return
	 */
	public String getAccessTokenByAuthorizationCodeForAjax(){ 
		// Exchanges the code field for a token and stores its fields as JSON; a null token gives
		// an errorMsg JSON, and an exception stores its message.
		String str = "";
		KOAuth2Client client = new KOAuth2Client();
		try{
			KOAuthToken token = client.getAccessTokenByAuthorization(code);
			Map<String,String> map = new HashMap<String,String>();
			if(token != null){
				map.put("accessToken", token.getAccessToken());
				// expiresIn is turned into text so the map holds only strings.
				map.put("expiresIn", token.getExpiresIn()+"");
				map.put("refreshToken", token.getRefreshToken());
				map.put("sessionSecret",token.getSessionSecret());
				map.put("sessionKey",token.getSessionKey());
				map.put("scope",token.getScope());
				str = JsonUtil.toJson(map);
			}else{
				map.put("errorMsg", "failed for getting token");
				str = JsonUtil.toJson(map);
			}
		}catch(Exception e){
			str = e.getMessage();
		}
		json = str;
		return "json_message";
	}
	
	/**
	 * Null if the exchange throws; the exception is only printed.
	 */
	public static KOAuthToken getAccessTokenByAuthorizationCodeForJava(String code){ 
		KOAuth2Client client = new KOAuth2Client();
		KOAuthToken token = null;
		try{
			token = client.getAccessTokenByAuthorization(code);
		}catch(Exception e){
			e.printStackTrace();
		}
		return token;
	}
	/**
	 * 以username,password方式获取accesstoken
	 * @param userInputParams
	 * @return KOAuthToken 返回结果包括AccessToken,sessionKey,sessionSecret
	 */
	public static KOAuthToken getAccessTokenByUserForJava(String userInputParams){ 
		KOAuth2Client client = new KOAuth2Client();
		KOAuthToken token = null;
		// Converts userInputParams, given as name=value pairs, into a map for the token request.
		Map<String,String> userInputparamsMap = getParamUtils.getParam(userInputParams);
		try {
			token = client.getAccessTokenByAuthorization(userInputparamsMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if the request throws; the exception is only printed.
		return token;
	}
	
	public static KOAuthToken getKOAuthToken(){
		// Delegates to KOAuth2Client; the three-argument form passes explicit client values
		// instead.
		return KOAuth2Client.getPulicAtoken();
	}
	
	public static KOAuthToken getKOAuthToken(String clientId,String redirectUri,String clientSecret){
		return KOAuth2Client.getPulicAtoken(clientId, redirectUri, clientSecret);
	}
	
	/**
	 * 获取客户code
	 * @return
	 */
	public String getRequestCode(){
		// appKey and redirectUrl are read from fields set earlier through their setters, and the
		// result goes to json.
		json = DefaultKingDomClient.getCode(appKey, redirectUrl);
		return "json_message";
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUserInputParams() {
		return userInputParams;
	}

	public void setUserInputParams(String userInputParams) {
		this.userInputParams = userInputParams;
	}

	public String getApinameAndVersion() {
		return apinameAndVersion;
	}

	public void setApinameAndVersion(String apinameAndVersion) {
		this.apinameAndVersion = apinameAndVersion;
	}

	
	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
	
    /**
     * code is read by getAccessTokenByAuthorizationCodeForAjax as the authorization code to
     * exchange.
     */
    public void setCode(String code) {
    	this.code = code;
    }

    public String getCode() {
    	return code;
    }

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getCallback() {
		return callback;
	}

	/**
	 * Only commonCopeMethod reads callback, and it checks the name there, not here.
	 */
	public void setCallback(String callback) {
		this.callback = callback;
	}
}
