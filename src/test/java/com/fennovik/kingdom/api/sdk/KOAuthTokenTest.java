/*
 * Tests KOAuthToken parsing. A token written with toString and read again gives the same JSON, and
 * an error reply fills the error fields and leaves the access token null. It also checks that
 * KUtil.checkOAuthResponse accepts a good reply and throws KOAuthException carrying the error and
 * its description.
 */
package com.fennovik.kingdom.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fennovik.kingdom.api.sdk.utils.KUtil;

import org.junit.Test;

public class KOAuthTokenTest {
	@Test
	public void toStringIsReadBackAsTheSameToken() {
		String json = "{\"access_token\":\"a1\",\"refresh_token\":\"r1\",\"expires_in\":3600,\"scope\":\"read\",\"session_key\":\"k1\",\"session_secret\":\"s1\"}";
		KOAuthToken copy = new KOAuthToken(new KOAuthToken(json).toString());
		// Comparing whole strings also fixes the field order and number formatting of toString.
		assertEquals(json, copy.toString());
		assertEquals("a1", copy.getAccessToken());
		assertEquals("r1", copy.getRefreshToken());
	}

	@Test
	public void errorReplyGivesErrorFieldsAndKOAuthException() throws Exception {
		String reply = "{\"error\":\"invalid_client\",\"error_description\":\"bad secret\"}";
		KOAuthToken token = new KOAuthToken(reply);
		assertNull(token.getAccessToken());
		assertEquals("invalid_client", token.getError());
		assertEquals("bad secret", token.getError_description());
		// Text that is not JSON leaves the access token null rather than throwing from the
		// constructor.
		assertNull(new KOAuthToken("<html>").getAccessToken());
		// A reply without error fields must not throw.
		KUtil.checkOAuthResponse("{\"access_token\":\"a1\"}");
		try {
			KUtil.checkOAuthResponse(reply);
			fail();
		} catch (KOAuthException e) {
			assertEquals("invalid_client", e.getError());
			assertEquals("bad secret", e.getErrorDesp());
		}
	}
}
