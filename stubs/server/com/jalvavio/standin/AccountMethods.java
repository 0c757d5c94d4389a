/*
 * Server stand-in (stubs/server): the API methods and pages of the account screens.
 * SMS can't be sent here: a code is kept in table "phone_codes" {mobile, code} and printed to the log.
 */
package com.jalvavio.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.alibaba.fastjson.JSONObject;

class AccountMethods {

	private static final Random RANDOM = new Random();

	static void register(final StandInServer s) {
		// login: name + password (the Des ciphertext the app sends)
		s.method("kifp.get_cust_login", p -> {
			JSONObject c = s.store.find("customers", "name", p.getString("name"));
			if (c == null || !c.getString("password").equals(p.getString("password"))) {
				return Reply.fail("用户名或密码错误");
			}
			return Reply.ok(row("custid", c.getString("custid"), "customerno", c.getString("customerno"), "name", c.getString("name")));
		});
		// with a user name (the change-password screen, which holds only the masked number) the code goes to that customer's phone
		s.method("kifp.get_phone_code", p -> {
			JSONObject c = s.store.find("customers", "name", p.getString("name"));
			return sendCode(s, c == null ? p.getString("mobile") : c.getString("mobiletelno"));
		});
		s.method("kifp.get_reset_phone_code", p -> {
			String name = p.getString("username");
			JSONObject c = name == null || name.isEmpty() ? s.store.find("customers", "mobiletelno", p.getString("mobiletelno"))
					: s.store.find("customers", "name", name, "mobiletelno", p.getString("mobiletelno"));
			return c == null ? Reply.fail("用户名与手机号不匹配") : sendCode(s, p.getString("mobiletelno"));
		});
		s.method("kifp.verify_phone_code", p -> {
			if (s.store.find("customers", "name", p.getString("username"), "mobiletelno", p.getString("mobiletelno")) == null) {
				return Reply.fail("用户名与手机号不匹配");
			}
			return useCode(s, p.getString("mobiletelno"), p.getString("validatacode")) ? Reply.ok() : Reply.fail("验证码不正确");
		});
		s.method("kifp.qry_invitor_exists", p -> {
			JSONObject c = s.store.find("customers", "name", p.getString("name"));
			return c == null ? Reply.fail("推荐人不存在") : Reply.ok(row("custid", c.getString("custid")));
		});
		s.method("kifp.cust_register", p -> {
			String name = p.getString("name");
			if (s.store.find("customers", "name", name) != null) {
				return Reply.fail("用户名已存在");
			}
			if (!useCode(s, p.getString("mobiletelno"), p.getString("validatacode"))) {
				return Reply.fail("验证码不正确");
			}
			JSONObject c = row("custid", String.valueOf(s.store.nextId("customers", "custid")), "name", name,
					"password", p.getString("password"), "mobiletelno", p.getString("mobiletelno"), "customerno", "-1",
					"chinesename", "", "certificateno", "", "tradepassword", "", "riskrate", "",
					"invitorid", p.getString("invitorid"));
			s.store.insert("customers", c);
			return Reply.ok(row("username", name, "custid", c.getString("custid")));
		});
		s.method("kifp.get_cust_info_by_name", p -> {
			JSONObject c = s.store.find("customers", "name", p.getString("name"));
			return c == null ? Reply.fail("用户不存在") : Reply.ok(row("customerno", c.getString("customerno"), "customerno1", c.getString("custid")));
		});
		s.method("kifp.set_login_password", p -> {
			JSONObject c = s.store.find("customers", "custid", p.getString("custid"));
			if (c == null) {
				return Reply.fail("用户不存在");
			}
			c.put("password", p.getString("npassword"));
			return Reply.ok();
		});
		s.method("kifp.set_trade_password", p -> {
			JSONObject c = s.store.find("customers", "customerno", p.getString("customerno"));
			if (c == null) {
				return Reply.fail("请先绑定银行卡");
			}
			c.put("tradepassword", p.getString("npassword"));
			return Reply.ok();
		});
		s.method("kifp.api_get_cust_inverstor_info", p -> {
			JSONObject c = s.store.find("customers", "customerno", p.getString("customerno"));
			return c == null ? Reply.fail("客户不存在") : Reply.ok(row("mobiletel", v(c, "mobiletelno"),
					"chinesename", v(c, "chinesename"), "certificateno", v(c, "certificateno")));
		});
		s.method("kifp.get_cust_username", p -> {
			JSONObject c = s.store.find("customers", "custid", p.getString("custid"));
			return c == null ? Reply.fail("客户不存在") : Reply.ok(row("mobile", c.getString("mobiletelno")));
		});
		s.method("kifp.get_cust_branchcode", p -> {
			JSONObject c = s.store.find("customers", "customerno", p.getString("customerno"));
			return c == null || c.getString("branchname") == null ? Reply.ok() : Reply.ok(row("branchname", c.getString("branchname")));
		});
		// the address the invest screen keeps (table "addresses": {id, custid (= customerno), province, city, info, postscript})
		s.method("kifp.get_cust_base_info", p -> {
			JSONObject a = s.store.find("addresses", "custid", p.getString("customerno"));
			return a == null ? Reply.ok() : Reply.ok(row("ss", dict(s, "D00003", a.getString("province")),
					"cs", dict(s, "D00005", a.getString("city")), "address", a.getString("info")));
		});
		// dictionary rows (table "dicts"), narrowed by dict_key and ref_key when given
		s.method("kifp.get_dict", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : s.store.where("dicts", "dict_id", p.getString("dict_id"))) {
				if ((p.get("dict_key") == null || p.getString("dict_key").equals(d.getString("dict_key")))
						&& (p.get("ref_key") == null || p.getString("ref_key").equals(d.getString("ref_key")))) {
					rows.add(row("dict_key", d.getString("dict_key"), "dict_value", d.getString("dict_value")));
				}
			}
			return rows.isEmpty() ? Reply.fail("没有字典数据") : Reply.ok(rows);
		});
	}

	private static JSONObject sendCode(StandInServer s, String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.store.table("phone_codes").removeAll(s.store.where("phone_codes", "mobile", mobile));
		s.store.insert("phone_codes", row("mobile", mobile, "code", code));
		System.out.println("SMS to " + mobile + ": 验证码 " + code);
		return Reply.ok(row("phonenum", mobile));
	}

	/** Whether code is the one last sent to mobile; a right code is used up. */
	private static boolean useCode(StandInServer s, String mobile, String code) {
		JSONObject c = s.store.find("phone_codes", "mobile", mobile, "code", code);
		return c != null && s.store.table("phone_codes").remove(c);
	}

	private static String dict(StandInServer s, String id, String key) {
		JSONObject d = s.store.find("dicts", "dict_id", id, "dict_key", key);
		return d == null ? "" : d.getString("dict_value");
	}

	private static String v(JSONObject o, String key) {
		return o.getString(key) == null ? "" : o.getString(key);
	}

	static JSONObject row(String... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}
}
