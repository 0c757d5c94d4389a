/*
 * Builds the browser URLs and server requests for an OAuth2 flow with an authorization server
 * whose endpoints and client credentials come from the classpath file ws.koauth2.properties. The
 * static initializer loads that file once through init, which fills the static fields, so every
 * instance and static method shares one configuration and constructors take no part in it. URL
 * methods assemble query strings with HttpUtil. Token methods build a grant-specific parameter
 * map, send it to the TOKEN endpoint, and check the JSON reply with KUtil before wrapping it in a
 * KOAuthToken or extracting the access_token string.
 */
package com.fennovik.kingdom.api.sdk;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonMethod;
import com.fennovik.kingdom.api.sdk.utils.HttpUtil;
import com.fennovik.kingdom.api.sdk.utils.JsonUtil;
import com.fennovik.kingdom.api.sdk.utils.KUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * OAuth  完成OAuth请求的全部内容
 *
 */
public class KOAuth2Client {

	/**
	 * These endpoint and credential fields start empty or null and stay that way until init
	 * succeeds; init assigns each one before it checks that all are present.
	 */
	private static String AUTHORIZE = "";/* 获取授权码页面*/
	private static String TOKEN = "";/* 获取令牌页面*/
	private static String LOGOUT = "";/* 注销页面*/
	private static String DEFAULTCHAESET = "UTF-8";/* 访问用的字符编码*/
	private static String clientId;/* 登录帐号*/
	private static String clientSecret;/* 登录密码*/
	private static String redirectUri;// 默认的回调地址，官方提供了默认的地址，如果程序有需要，可以请求的时候手动指定回调地址
	private static String scope;// 请求过程中要申请的权限
	private static String url;
	/**
	 * The int default of 0 stays in place unless init finds both timeout keys non-empty.
	 */
	private static int CONNECTTIMEOUT ;// 连接超时
	private static int READTIMEOUT ;// 读取超时
	/**
	 * Absolute path of the process working directory, since an empty File resolves against it.
	 */
	public static String currentPath = "";/* 当前路径*/

	/**
	 * 7.   读取类路径下的属性文件
	 *
	 */
	static {

		// Any failure here is only printed, so the class still loads, and the fields keep whatever
		// init had assigned before it threw.
		try {
			// A missing file gives null here, and props.load(null) then throws a
			// NullPointerException that the catch below reports as invalid_config.
			InputStream in = getResourceAsStream("ws.koauth2.properties");
			Properties props = new Properties();
			try {
				props.load(in);
			} finally {
				if (in != null) in.close();
			}
			// 初始化属性文件
			init(props);

			File directory = new File("");// 参数为空
			currentPath = directory.getAbsolutePath();
		} catch (Exception e) {
			// The JSON error text is thrown and caught on the spot, so it only reaches the printed
			// stack trace.
			Map params = new HashMap();
			params.put("error", "invalid_config");
			params.put("error_description", "missing required file configuration"
					+ "_" + e.getMessage());
			try {
				throw new Exception(JsonUtil.toJson(params));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Get a resource as an input stream from the context class loader.
	 * Returns null if there is no context class loader or the resource is not found.
	 * 
	 */
	public static InputStream getResourceAsStream(String resourcePath) {
		// ClassLoader resource names take no leading slash, so "/ws.koauth2.properties" is turned
		// into "ws.koauth2.properties".
		if (resourcePath.startsWith("/")) {
			resourcePath = resourcePath.substring(1);
		}

		InputStream ret = null;

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader != null) {
			ret = loader.getResourceAsStream(resourcePath);
		}

		return ret;
	}

	/**
	 * 
	 * @param clientId
	 *            应用标识（未使用，以属性文件中的配置为准）
	 * @param clientSecret
	 *            应用密钥（未使用，以属性文件中的配置为准）
	 */
	public KOAuth2Client(String clientId, String clientSecret) {
	}

	/**
	 * 1.   获取到授权码的地址-具体参数请参见官方文档
	 *
	 * @return 如果正常，那么生成出来的地址可以直接跳转<br/>
	 */
	public String getAuthorizeUrl() {
		// Uses the configured client id and redirect URI with no extra parameters.
		return _getAuthorizationCode(clientId, redirectUri, null);
	}

	public String getAuthorizeUrl(Map<String, String> params) {
		return _getAuthorizationCode(clientId, redirectUri, params);
	}

	/**
	 * 2.   获取登录后授权码
	 *
	 * @param clientId
	 *            client_id
	 * @param redirectUri
	 *            redirect_uri
	 * @param params
	 *            Extension field: used in this method for display/forcelogin
	 *            expand field
	 * @return 如果正常，那么生成出来的地址可以直接跳转<br/>
	 */
	private String _getAuthorizationCode(String clientId, String redirectUri, Map<String, String> params) {
		// Defaults are put first so that putAll below lets caller keys replace them; passing
		// {"scope": "write"} sends scope=write instead of the configured scope.
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("client_id", clientId);
		queryParams.put("response_type", "code");
		queryParams.put("redirect_uri", redirectUri);
		queryParams.put("scope", scope);
		if (params != null && !params.isEmpty())
			queryParams.putAll(params);
		final String query = HttpUtil.buildQueryOne(queryParams, DEFAULTCHAESET);
		// AUTHORIZE from the properties file becomes the base, for example
		// ".../authorize?client_id=...&response_type=code...".
		return new StringBuilder(String.valueOf(AUTHORIZE)).append("?").append(query).toString();
	}

	/**
	 * 3.   获取退出地址
	 *
	 * @param access_token
	 *            access_token
	 * @param next
	 *            next
	 * @return 如果正常，那么生成出来的地址可以直接跳转<br/>
	 */
	public String getLoginOutUrl(final String access_token, final String next) {
		String loginOutUrl = null;
		Map<String, String> params = new HashMap<String, String>();
		// Both arguments are required; if either is null the method returns null instead of a URL.
		if (access_token != null && next != null) {
			params.put("access_token", access_token);
			params.put("next", next);
			loginOutUrl = new StringBuilder(String.valueOf(LOGOUT)).append("?").append(HttpUtil.buildQuery(params, DEFAULTCHAESET)).toString();
		}
		return loginOutUrl;
	}

	/**
	 * 4.   由授权码获取Token/授权码模式
	 *
	 * @param code
	 *            code
	 * @return return description
	 * @throws KOAuthException
	 *             KOAuthException
	 */
	public KOAuthToken getAccessTokenByAuthorizationCode(String code) throws KOAuthException {
		// Sends the literal scope "read", not the configured scope.
		Map<String, String> param = new HashMap<String, String>();

		param.put("grant_type", "authorization_code");
		param.put("code", code);
		param.put("client_id", clientId);
		param.put("client_secret", clientSecret);
		param.put("redirect_uri", redirectUri);
		param.put("scope", "read");

		return makeOAuthAccessToken(TOKEN, param);
	}

	/**
	 * 5.   由授权码获取Token/密码模式
	 *
	 * @param userInputParam
	 *            userInputParam
	 * @return return description
	 * @throws KOAuthException
	 *             KOAuthException
	 */
	public KOAuthToken getAccessTokenByAuthorizationCode(final Map<String, String> userInputParam) throws KOAuthException {
		// The password grant expects the user credentials in userInputParam. putAll runs last, so
		// any key there overrides the defaults, and a null map throws a NullPointerException.
		Map<String, String> param = new HashMap<String, String>();
		param.put("grant_type", "password");
		param.put("client_id", clientId);
		param.put("client_secret", clientSecret);
		param.put("scope", scope);
		param.put("redirect_uri", redirectUri);
		param.putAll(userInputParam);
		return makeOAuthAccessToken(TOKEN, param);
	}

	/**
	 * 6.   由授权码获取Token/应用模式
	 *
	 * @return return description
	 * @throws KOAuthException
	 *             KOAuthException
	 */
	public KOAuthToken getAccessTokenByClientCredentials(final String std_scope) throws KOAuthException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("grant_type", "client_credentials");// 应用模式
		param.put("client_id", clientId);
		param.put("client_secret", clientSecret);
		// Blank scopes are trimmed before the test, so " " omits the scope parameter and the
		// server receives none.
		if (std_scope == null || "".equals(std_scope.trim()) == true) {
		} else {
			param.put("scope", std_scope);
		}

		return makeOAuthAccessToken(TOKEN, param);
	}

	/**
	 * 7.   由授权码获取Token/refresh_token刷新token获取新的token
	 *
	 * @return return description
	 * @throws KOAuthException
	 *             KOAuthException
	 */
	public KOAuthToken getAccessTokenByRefreshToken(String refreshToken, final String std_scope) throws KOAuthException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("grant_type", "refresh_token");// refresh_token刷新token获取新的token
		param.put("client_id", clientId);
		param.put("client_secret", clientSecret);
		// This test does not trim, so a scope of " " is still sent here, unlike the
		// client-credentials grant.
		if (std_scope == null || "".equals(std_scope) == true) {
		} else {
			param.put("scope", std_scope);
		}

		param.put("refresh_token", refreshToken);

		return makeOAuthAccessToken(TOKEN, param);
	}

	/**
	 * 8.   请求服务器返回token
	 *
	 * @param url
	 *            url
	 * @param params
	 *            params
	 * @return return description
	 * @throws KOAuthException
	 *             KOAuthException
	 */
	private KOAuthToken makeOAuthAccessToken(String url, Map<String, String> params) throws KOAuthException {
		// The result has three cases. An IOException gives a token carrying invalid_return_code
		// and the exception text. A non-null body gives a parsed token after KUtil checks it. A
		// null body with no exception gives null.
		KOAuthToken accessToken = null;
		String jsonResult = null;
		try {
			jsonResult = HttpUtil.doPost(url, params, CONNECTTIMEOUT, READTIMEOUT);
		} catch (IOException e) {
			accessToken = new KOAuthToken();
			accessToken.setError("invalid_return_code");
			accessToken.setError_description(e.getLocalizedMessage());
		}
		// 包装传回来的错误信息
		if (jsonResult != null) {
			// 认证服务器返回错误信息
			KUtil.checkOAuthResponse(jsonResult);
			// Reached only after checkOAuthResponse has returned normally for this body.
			accessToken = new KOAuthToken(jsonResult);
		}
		return accessToken;
	}

	/**
	 * 9.   由授权码获取Token/客户端模式公共的
	 *
	 * @param clientId
	 *            client_id
	 * @param redirectUri
	 *            redirect_uri
	 * @param clientSecret
	 *            client_secret
	 * @return return description
	 */
	public static KOAuthToken getPulicAtoken(String clientId, String redirectUri, String clientSecret) {
		// Uses the caller's credentials rather than the configured ones, and sends them by GET
		// with grant_type implicit and scope read.
		Map<String, String> param = new HashMap<String, String>();
		param.put("client_id", clientId);
		param.put("redirect_uri", redirectUri);
		param.put("client_secret", clientSecret);

		param.put("grant_type", "implicit");// 隐藏模式抽象的精简模式，减少一次访问
		param.put("scope", "read");

		KOAuthToken accessToken = null;
		try {
			String jsonResult = HttpUtil.doGet(TOKEN, param);

			CommonMethod.commonOutput("接口测试页面专用方法正在请求token，请求结果是:" + jsonResult);

			// 包装传回来的错误信息
			if (jsonResult != null) {
				// 认证服务器返回错误信息
				KUtil.checkOAuthResponse(jsonResult);
				accessToken = new KOAuthToken(jsonResult);
			}
			JSONObject json = JsonUtil.toJson(jsonResult);
			String isExpireHint = "access_token_has_expired ";

			// The refresh branch runs only when the whole body equals the hint exactly, trailing
			// space included. It reads refresh_token from the parsed reply and replaces the access
			// token with the one getFreshTocken returns.
			if (isExpireHint.equals(jsonResult)) {// 表示该方法已经过期,需要使用刷新token重新申请一个
				String refreshToken = json.get("refresh_token").toString();
				String newAccessToken = getFreshTocken(refreshToken);
				accessToken.setAccessToken(newAccessToken);
			}
		} catch (Exception e) {
			// Any exception, including one from the response check or the refresh, replaces a
			// partly built token with an error token.
			accessToken = new KOAuthToken();
			accessToken.setError("invalid_return_code");
			accessToken.setError_description(e.getLocalizedMessage());
		}

		return accessToken;
	}

	/**
	 * 9.   由授权码获取Token/客户端模式公共的
	 *
	 * @return return description
	 */
	public static KOAuthToken getPulicAtoken() {
		// Same flow as the overload above, but it takes client id, redirect URI and secret from
		// the loaded configuration.
		Map<String, String> param = new HashMap<String, String>();
		param.put("client_id", clientId);
		param.put("redirect_uri", redirectUri);
		param.put("client_secret", clientSecret);

		param.put("grant_type", "implicit");// 隐藏模式抽象的精简模式，减少一次访问
		param.put("scope", "read");

		KOAuthToken accessToken = null;
		try {
			String jsonResult = HttpUtil.doGet(TOKEN, param);

			CommonMethod.commonOutput("正在请求token，请求结果是:" + jsonResult);

			// 包装传回来的错误信息
			if (jsonResult != null) {
				// 认证服务器返回错误信息
				KUtil.checkOAuthResponse(jsonResult);
				accessToken = new KOAuthToken(jsonResult);
			}
			JSONObject json = JsonUtil.toJson(jsonResult);
			String isExpireHint = "access_token_has_expired ";

			if (isExpireHint.equals(jsonResult)) {// 表示该方法已经过期,需要使用刷新token重新申请一个
				String refreshToken = json.get("refresh_token").toString();
				String newAccessToken = getFreshTocken(refreshToken);
				accessToken.setAccessToken(newAccessToken);
			}
		} catch (Exception e) {
			accessToken = new KOAuthToken();
			accessToken.setError("invalid_return_code");
			accessToken.setError_description(e.getLocalizedMessage());
		}

		return accessToken;
	}

	/**
	 * The argument is not stored; redirect_uri still comes from the RedirectUri property.
	 */
	public void setRedirectUri(String redirectUri) {
	}

	public KOAuthToken getAccessTokenByAuthorization(String code) {
		// A fresh client behaves the same as this one, because all configuration is static.
		KOAuth2Client auth = new KOAuth2Client(clientId, clientSecret);
		KOAuthToken token;
		try {
			token = auth.getAccessTokenByAuthorizationCode(code);
		} catch (KOAuthException e) {
			// KOAuthException is turned into an error token, so callers get a token back instead
			// of a checked exception.
			token = new KOAuthToken();
			token.setError(e.getError());
			token.setError_description(e.getErrorDesp());
		}
		CommonMethod.commonOutput("有权限的token" + token.toString());
		return token;
	}

	public KOAuthToken getAccessTokenByAuthorization(Map<String, String> map) {
		// Password-grant counterpart of the method above; it maps errors the same way but prints
		// nothing.
		KOAuth2Client auth = new KOAuth2Client(clientId, clientSecret);
		KOAuthToken token;
		try {
			token = auth.getAccessTokenByAuthorizationCode(map);
		} catch (KOAuthException e) {
			token = new KOAuthToken();
			token.setError(e.getError());
			token.setError_description(e.getErrorDesp());
		}
		return token;
	}

	/**
	 * 9.   由授权码获取Token/安全模式私有的 暂未实现，留着，如果需要再添加
	 *
	 * @return 始终返回null
	 */
	public static String getSecretTocken() {

		return null;

	}

	public static String getSecretAtoken(String code) {
		// Authorization-code exchange by GET that returns only the access_token string.
		Map<String, String> param = new HashMap<String, String>();
		param.put("client_id", clientId);
		param.put("redirect_uri", redirectUri);
		param.put("grant_type", "authorization_code");// 小模式
		param.put("client_secret", clientSecret);
		param.put("code", code);

		String accessToken = null;
		try {
			String jsonResult = HttpUtil.doGet(TOKEN, param);

			JSONObject json = JsonUtil.toJson(jsonResult);
			accessToken = json.getString("access_token");

		} catch (IOException e) {
			// After an IOException the method returns null. Other exceptions, such as those from
			// JSON parsing, reach the caller.
			e.printStackTrace();
		}
		return accessToken;
	}

	public static String getFreshTocken(String freshTocken) {
		// Sends a refresh_token grant by GET and returns only the new access_token string, or null
		// when any step throws.
		Map<String, String> param = new HashMap<String, String>();
		param.put("client_id", clientId);
		param.put("redirect_uri", redirectUri);
		param.put("client_secret", clientSecret);
		param.put("grant_type", "refresh_token");// 小模式
		param.put("refresh_token", freshTocken);
		KOAuthToken accessToken = null;
		String thetocken = null;
		try {
			String jsonResult = HttpUtil.doGet(TOKEN, param);

			// 包装传回来的错误信息
			if (jsonResult != null) {
				// 认证服务器返回错误信息
				KUtil.checkOAuthResponse(jsonResult);
				accessToken = new KOAuthToken(jsonResult);
			}
			JSONObject json = JsonUtil.toJson(jsonResult);
			thetocken = json.get("access_token").toString();
		} catch (Exception e) {
			// This error token is never returned; the caller only sees thetocken still null.
			accessToken = new KOAuthToken();
			accessToken.setError("invalid_return_code");
			accessToken.setError_description(e.getMessage());
			
		}

		return thetocken;
	}

	/**
	 *
	 * 10   初始化属性文件
	 *
	 * @param props
	 *            属性
	 *
	 */

	public static void init(Properties props) throws Exception {
		// Required keys are checked only after every field has been assigned. A missing key
		// therefore still overwrites the earlier value with null before the exception is thrown.
		if (props == null) {
			throw new Exception("missing required file configuration");
		}
		AUTHORIZE = props.getProperty("AUTHORIZE");
		clientId = props.getProperty("clientId");
		clientSecret = props.getProperty("clientSecret");
		TOKEN = props.getProperty("TOKEN");
		LOGOUT = props.getProperty("LOGOUT");
		String CONNECTTIMEOUTOBJ = props.getProperty("CONNECTTIMEOUT");
		String READTIMEOUTOBJ = props.getProperty("READTIMEOUT");
		// Both timeout keys must be non-empty before either is parsed. With only READTIMEOUT set,
		// both timeouts stay 0. A non-numeric value throws NumberFormatException out of init.
		if (READTIMEOUTOBJ != null && ("".equals(READTIMEOUTOBJ) == false) & CONNECTTIMEOUTOBJ != null && ("".equals(CONNECTTIMEOUTOBJ) == false)) {
			KOAuth2Client.CONNECTTIMEOUT = Integer.parseInt(CONNECTTIMEOUTOBJ);
			KOAuth2Client.READTIMEOUT = Integer.parseInt(READTIMEOUTOBJ);
		}
		// Without the key the UTF-8 default stays; the key is not among the required ones checked
		// below.
		KOAuth2Client.DEFAULTCHAESET = props.getProperty("DEFAULTCHAESET", "UTF-8");
		url = props.getProperty("url");
		// The property key is spelled RedirectUri, with a capital R.
		redirectUri = props.getProperty("RedirectUri");
		scope = props.getProperty("scope");
		// DEFAULTCHAESET and the timeouts are optional. Every other key read above must be
		// present, although an empty value passes this check.
		if (AUTHORIZE == null || clientId == null || TOKEN == null || LOGOUT == null || url == null || redirectUri == null || scope == null) {
			throw new Exception("The request is missing a required parameter");
		}

	}

	/**
	 * Like the two-argument constructor, this one holds no state, so all instances share the
	 * static configuration.
	 */
	public KOAuth2Client() {
	}

}
