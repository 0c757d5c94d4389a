/*
 * Checks that getParam splits on commas and equals signs into a map, and that a piece without "="
 * maps to an empty value.
 */
package com.fennovik.kingdom.api.sdk.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class getParamUtilsTest {
	@Test
	public void splitsPairsAndGivesEmptyValueWithoutEquals() {
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("username", "u");
		expected.put("password", "p");
		expected.put("x", "");
		assertEquals(expected, getParamUtils.getParam("username=u,password=p,x"));
	}
}
