/*
 * Checks that wrapGetParameter percent-encodes each value as UTF-8, keeps the LinkedHashMap's
 * insertion order and writes a null value as empty.
 */
package com.obtevan.thumbcity.common.util.httputil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpApiTest {

	@Test
	public void userTextIsEncodedIntoTheQuery() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The space turns into "+", and "&" and "=" into %26 and %3D.
		params.put("inputText", "好 a&b=c");
		params.put("activityId", null);
		assertEquals("http://app.example/mobile/x.do?inputText=%E5%A5%BD+a%26b%3Dc&activityId=",
				HttpApi.wrapGetParameter("http://app.example/mobile/x.do", params, "UTF-8"));
	}
}
