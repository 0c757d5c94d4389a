/*
 * Runs the SDK end to end under Robolectric against the local server that TestSupport.server
 * starts. The tests share static SDK state: SdkUtil's cached access token and CLIENTSECRET, and
 * fields on the CommonAction singleton such as the callback. Each test puts back what it changes.
 * map builds a parameter map from alternating keys and values. kd pulls the kdjson object out of a
 * reply.
 */
package com.jalvavio.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.fennovik.kingdom.api.sdk.DefaultKingDomClient;
import com.fennovik.kingdom.api.sdk.KOAuth2Client;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.fennovik.kingdom.api.sdk.utils.HttpUtil;
import com.jalvavio.library.util.Des;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.TestSupport;

/** The SDK against the server stand-in: token grants, reads both ways, a write a later read shows, refusals (a token that can't be had too), the expired-token retry and the refreshed token kept. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

	/**
	 * Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static JSONObject kd(JSONObject reply) {
		return reply.getJSONObject("kdjson");
	}

	@Test
	public void sdkTalksToTheStandIn() throws Exception {
		TestSupport.server();
		// The password is sent DES-encrypted with the same Des.strEnc the app uses.
		KOAuthToken token = CommonAction.getAccessTokenByUserForJava("username=zhangsan,password=" + Des.strEnc("abc123"));
		assertNotNull(token.getAccessToken());
		// A wrong password still returns a token object; only its access token is null.
		assertNull(CommonAction.getAccessTokenByUserForJava("username=zhangsan,password=" + Des.strEnc("abc999")).getAccessToken());

		// The Map overload returns the parsed reply, with the customer data under kdjson.items.
		JSONObject info = CommonAction.getInstance().commonCopeMethodForJava(map("customerno", "80001"),
				"kingdom.kifp.api_get_cust_inverstor_info,v1.0", token);
		assertEquals("张三", kd(info).getJSONArray("items").getJSONObject(0).getString("chinesename"));

		JSONObject set = CommonAction.getInstance().commonCopeMethodForJava(
				map("custid", "1001", "npassword", Des.strEnc("abc456")), "kingdom.kifp.set_login_password,v1.0", token);
		assertEquals("1", kd(set).getString("flag"));
		// Logging in with the new password through SdkUtil.requestApi shows that the write took
		// effect. Here the api name carries no "kingdom." prefix.
		JSONObject login = SdkUtil.requestApi(map("name", "zhangsan", "password", Des.strEnc("abc456")), "kifp.get_cust_login,v1.0");
		assertEquals("80001", kd(login).getJSONArray("items").getJSONObject(0).getString("customerno"));

		// The old password is now refused. The reply still parses, with flag 0 and a message in
		// place of items.
		JSONObject refused = SdkUtil.requestApi(map("name", "zhangsan", "password", Des.strEnc("abc123")), "kifp.get_cust_login,v1.0");
		assertEquals("0", kd(refused).getString("flag"));
		assertEquals("用户名或密码错误", kd(refused).getString("msg"));

		// no public token to be had (the token endpoint refuses the client): the request fails with null
		ReflectionHelpers.setStaticField(SdkUtil.class, "accessToken", null);
		SdkUtil.CLIENTSECRET = "wrong";
		// With the wrong secret, no token can be had and requestApi returns null rather than a
		// reply object.
		assertNull(SdkUtil.requestApi(map("name", "zhangsan"), "kifp.get_cust_login,v1.0"));
		// Runs after the secret was changed, to put SdkUtil's settings back for later tests.
		TestSupport.settings();
	}

	@Test
	public void codeGrantExpiryRetryLogoutAndJsonp() throws Exception {
		StandInServer server = TestSupport.server();
		// The authorize URL is extended with the user's credentials, and the GET reply is read as
		// JSON holding the code.
		String url = new KOAuth2Client().getAuthorizeUrl() + "&username=zhangsan&password=" + Des.strEnc("abc123");
		String code = JSON.parseObject(HttpUtil.doGet(url, new HashMap<String, String>())).getString("code");
		KOAuthToken token = CommonAction.getAccessTokenByAuthorizationCodeForJava(code);
		assertNotNull(token.getAccessToken());
		// A code works once; using it a second time gives invalid_grant.
		assertEquals("invalid_grant", CommonAction.getAccessTokenByAuthorizationCodeForJava(code).getError());

		// Once the server has expired the token, the call below still returns data, which
		// exercises the SDK's retry with a refreshed token.
		server.expire(token.getAccessToken());
		JSONObject info = CommonAction.getInstance().commonCopeMethodForJava(map("customerno", "80001"),
				"kingdom.kifp.api_get_cust_inverstor_info,v1.0", token);
		assertEquals("张三", kd(info).getJSONArray("items").getJSONObject(0).getString("chinesename"));

		KOAuthToken app = new KOAuth2Client().getAccessTokenByClientCredentials(null);
		// Logging the app token out through getLoginOutUrl makes the next call with it come back
		// with a "token 已失效" message rather than data.
		HttpUtil.doGet(new KOAuth2Client().getLoginOutUrl(app.getAccessToken(), "oob"), new HashMap<String, String>());
		JSONObject out = CommonAction.getInstance().commonCopeMethodForJava(map("customerno", "80001"),
				"kingdom.kifp.api_get_cust_inverstor_info,v1.0", app);
		assertEquals("token 已失效", kd(out).getString("msg"));

		CommonAction action = CommonAction.getInstance();
		// The setter path: inputs are set on the singleton, commonCopeMethod runs, and the reply
		// is read back from getJson.
		action.setUserInputParams("customerno=80001");
		action.setApinameAndVersion("kingdom.kifp.api_get_cust_inverstor_info,v1.0");
		action.setCallback("cb");
		action.commonCopeMethod();
		// With a callback set, the reply is wrapped as cb(...) around the JSON.
		assertTrue(action.getJson().startsWith("cb({") && action.getJson().contains("张三"));
		// A callback that is not a plain name gets an invalid_params error instead of a wrapped
		// reply.
		action.setCallback("alert(1);x");
		action.commonCopeMethod();
		assertEquals("invalid_params", JSON.parseObject(action.getJson()).getString("error"));
		// Reset because the singleton keeps the callback for any later call.
		action.setCallback(null);
	}

	@Test
	public void clientKeepsTheRefreshedToken() throws Exception {
		StandInServer server = TestSupport.server();
		KOAuthToken token = new KOAuth2Client().getAccessTokenByClientCredentials(null);
		server.expire(token.getAccessToken());
		DefaultKingDomClient client = new DefaultKingDomClient("json", token, "kingdom.kifp.get_branchcode", "v1.0");
		// The first call meets the expired token. The assertion is on the second call, which shows
		// the client kept the token it got by refreshing.
		client.buildUrlAndExecute();
		assertEquals("1", kd(JSON.parseObject(client.buildUrlAndExecute())).getString("flag"));
	}
}
