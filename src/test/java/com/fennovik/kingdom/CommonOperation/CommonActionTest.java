package com.fennovik.kingdom.CommonOperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CommonActionTest {
	@Test
	public void splitsApiNameVersionAndBracketParams() throws Exception {
		CommonAction action = CommonAction.getInstance();
		assertEquals("apinameAndVersion must format like apiName,version", action.commonCopeMethodForJava("", "kingdom.kifp.get_dict", null));
		// Without a server the call fails; the request package that CommonMethod prints shows what was sent.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			action.commonCopeMethodForJava("a={x:1},b={y:2}", "kingdom.kifp.get_dict,v1.0", null);
		} finally {
			System.setOut(stdout);
		}
		String sent = printed.toString("UTF-8");
		assertTrue(sent, sent.contains("kingdom_param_json={\"a\":\"{x:1}\",\"b\":\"{y:2}\"}&method=kingdom.kifp.get_dict&"));
		assertTrue(sent, sent.contains("&v=v1.0"));
	}
}
