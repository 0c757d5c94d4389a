/*
 * Server stand-in (stubs/server): the API methods and pages of the account screens.
 */
package com.jalvavio.standin;

import com.alibaba.fastjson.JSONObject;

class AccountMethods {

	static void register(final StandInServer s) {
		// login: name + password (the Des ciphertext the app sends)
		s.method("kifp.get_cust_login", p -> {
			JSONObject c = s.store.find("customers", "name", p.getString("name"));
			if (c == null || !c.getString("password").equals(p.getString("password"))) {
				return Reply.fail("用户名或密码错误");
			}
			JSONObject r = new JSONObject();
			r.put("custid", c.getString("custid"));
			r.put("customerno", c.getString("customerno"));
			r.put("name", c.getString("name"));
			return Reply.ok(r);
		});
	}
}
