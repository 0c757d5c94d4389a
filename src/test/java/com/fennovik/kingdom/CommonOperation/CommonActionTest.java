/*
 * Tests how CommonAction.commonCopeMethodForJava turns a comma-separated key=value string into the
 * JSON parameter of a request, with no server running. Each call fails, so the tests capture
 * standard output and read the request package printed there. printed swaps System.out for one
 * call. paramsSent cuts the kingdom_param_json value out of that text and parses it.
 */
package com.fennovik.kingdom.CommonOperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class CommonActionTest {
	@Test
	public void splitsApiNameVersionAndBracketParams() throws Exception {
		CommonAction action = CommonAction.getInstance();
		// An apiName without a ",version" part returns this message instead of building a request.
		assertEquals("apinameAndVersion must format like apiName,version", action.commonCopeMethodForJava("", "kingdom.kifp.get_dict", null));
		// Without a server the call fails; the request package that CommonMethod prints shows what was sent.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// An autoflushing UTF-8 stream, so the captured bytes decode back with the same charset
		// below.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			action.commonCopeMethodForJava("a={x:1},b={y:2}", "kingdom.kifp.get_dict,v1.0", null);
		} finally {
			// Restoring in finally keeps later tests printing to the console even if the call
			// throws.
			System.setOut(stdout);
		}
		String sent = printed.toString("UTF-8");
		// Commas inside braces stay with their value, so two pairs are sent, not four. The values
		// go out as strings, not as nested JSON.
		assertTrue(sent, sent.contains("kingdom_param_json={\"a\":\"{x:1}\",\"b\":\"{y:2}\"}&method=kingdom.kifp.get_dict&"));
		assertTrue(sent, sent.contains("&v=v1.0"));
	}

	/** What the call prints; the request package in it shows what was sent. */
	private static String printed(String userInputParams, String accessToken) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			CommonAction.getInstance().commonCopeMethodForJava(userInputParams, "kingdom.kifp.get_dict,v1.0", accessToken);
		} finally {
			System.setOut(stdout);
		}
		return printed.toString("UTF-8");
	}

	private static JSONObject paramsSent(String userInputParams) throws Exception {
		String sent = printed(userInputParams, null);
		// 19 is the length of "kingdom_param_json=". lastIndexOf takes the last package if more
		// than one was printed.
		int from = sent.lastIndexOf("kingdom_param_json=") + 19;
		// The JSON ends where "&method=" starts, as the expected text in the first test shows.
		return JSON.parseObject(sent.substring(from, sent.indexOf("&method=", from)));
	}

	@Test
	public void splitsPlainPairsAroundBracketedValues() throws Exception {
		JSONObject sent = paramsSent("p=1,a={x:1},b=[1,2]");
		assertEquals(3, sent.size());
		assertEquals("1", sent.getString("p"));
		assertEquals("{x:1}", sent.getString("a"));
		assertEquals("[1,2]", sent.getString("b"));
		// A bracketed value first, followed by plain pairs, checks that splitting resumes after
		// the closing bracket.
		sent = paramsSent("b=[1,2],q=2,r=3");
		assertEquals(3, sent.size());
		assertEquals("[1,2]", sent.getString("b"));
		assertEquals("2", sent.getString("q"));
		assertEquals("3", sent.getString("r"));
	}

	@Test
	public void stringOverloadsSendTheTokenAndGiveNullOnFailure() throws Exception {
		// The token goes into the query string as access_token, right after the "?".
		assertTrue(printed("a=1", "t1").contains("?access_token=t1&"));
		// The overload without a token returns null when the request fails.
		assertNull(CommonAction.getInstance().commonCopeMethodForJava("a=1", "kingdom.kifp.get_dict"));
	}
}
