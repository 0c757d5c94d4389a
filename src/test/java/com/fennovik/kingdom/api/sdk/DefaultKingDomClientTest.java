/*
 * Checks that the request signature depends on the parameters but not on the timestamp. It builds
 * two identical requests more than a second apart and one with a different page value. send reads
 * sign and timestamp out of the request code the client keeps after its failed call.
 */
package com.fennovik.kingdom.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DefaultKingDomClientTest {
	/** {sign, timestamp} of the request package; no server is needed, the request just fails. */
	private String[] send(String page) {
		DefaultKingDomClient client = new DefaultKingDomClient("json", new KOAuthToken("{\"access_token\":\"a1\"}"), "kingdom.kifp.get_dict", "v1.0");
		client.setAppJsonParams("page", page);
		client.buildUrlAndExecute();
		String[] r = new String[2];
		// The request code is a query string of "&"-joined pairs. 5 and 10 are the lengths of
		// "sign=" and "timestamp=".
		for (String pair : client.getRequestCode().split("&")) {
			if (pair.startsWith("sign=")) r[0] = pair.substring(5);
			if (pair.startsWith("timestamp=")) r[1] = pair.substring(10);
		}
		return r;
	}

	@Test
	public void signCoversParamsButNotTimestamp() throws Exception {
		String[] first = send("1");
		// Waiting past a second makes the timestamps differ, as the next assertion requires.
		Thread.sleep(1100);
		String[] again = send("1");
		assertNotEquals(first[1], again[1]);
		assertEquals(first[0], again[0]);
		// Changing only the page value must change the signature.
		assertNotEquals(first[0], send("2")[0]);
	}
}
