/*
 * Server stand-in (stubs/server): the API methods and pages of the money screens: identity and
 * bank card binding (table "investors" is the back office's customer register, keyed by
 * certificateno; the bank link lives on the "accounts" row), recharge, withdraw, authority audit
 * and the risk survey (table "surveys" holds each question's scores).
 */
package com.jalvavio.standin;

import java.math.BigDecimal;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MoneyMethods {

	static void register(final StandInServer s) {
		final Store st = s.store;
		s.method("kifp.get_check_card", p -> st.find("investors", "certificateno", p.getString("certificateno")) == null
				? Reply.fail("客户不存在") : Reply.ok());
		s.method("kifp.get_check_authentication", p -> {
			JSONObject inv = st.find("investors", "certificateno", p.getString("certificateno"));
			if (inv == null) {
				return Reply.fail("客户不存在");
			}
			JSONObject bound = st.find("customers", "certificateno", inv.getString("certificateno"));
			JSONObject a = st.find("accounts", "customerno", inv.getString("customerno"));
			String sign = a == null || str(a, "bankcode").isEmpty() ? "0" : str(a, "bankaccount").isEmpty() ? "2" : "1";
			return Reply.ok(row("bindcustid", bound == null ? "" : bound.getString("custid"),
					"bindcustomerno", st.find("customers", "customerno", inv.getString("customerno")) == null ? "0" : "1",
					"authstatus", str(inv, "authstatus"), "signstatus", sign,
					"capitalaccount", a == null ? "" : str(a, "capitalaccount"), "bankcode", a == null ? "" : str(a, "bankcode"),
					"customerno", inv.getString("customerno")));
		});
		s.method("kifp.get_cust_branch_info", p -> {
			JSONObject inv = st.find("investors", "certificateno", p.getString("certificateno"));
			return inv == null ? Reply.fail("客户不存在") : Reply.ok(row("branchid", str(inv, "branchid"),
					"chinesename", str(inv, "chinesename"), "customerno", inv.getString("customerno")));
		});
		s.method("kifp.get_branchcode", p -> Reply.ok(st.table("branches")));
		s.method("kifp.add_cust_acct_zj", p -> bind(st, p));
		s.method("kifp.get_ua_acct_deposit", p -> {
			JSONObject a = st.find("accounts", "customerno", p.getString("customerno"));
			JSONObject bank = a == null ? null : a.getString("bankcode") != null ? st.find("banks", "bankcode", a.getString("bankcode"))
					: st.find("banks", "bankname", a.getString("bankname"));
			return bank == null ? Reply.ok() : Reply.ok(row("bankcode", bank.getString("bankcode"),
					"bankaccount", str(a, "bankaccount"), "bankname", bank.getString("bankname")));
		});
		s.method("kifp.add_cash_recharge", p -> {
			JSONObject a = st.find("accounts", "customerno", p.getString("customerno"));
			BigDecimal amount = amount(p);
			if (a == null || str(a, "bankaccount").isEmpty()) {
				return Reply.fail("请先绑定银行卡");
			} else if (amount == null) {
				return Reply.fail("充值金额有误");
			}
			a.put("ky", a.getBigDecimal("ky").add(amount));
			return Reply.ok();
		});
		s.method("kifp.del_cash_withdraw", p -> {
			JSONObject c = st.find("customers", "customerno", p.getString("customerno"));
			JSONObject a = st.find("accounts", "customerno", p.getString("customerno"));
			BigDecimal amount = amount(p);
			if (c == null || a == null) {
				return Reply.fail("请先绑定银行卡");
			} else if (!str(c, "tradepassword").equals(p.getString("trdpwd"))) {
				return Reply.fail("交易密码错误");
			} else if (amount == null || amount.compareTo(a.getBigDecimal("ky")) > 0) {
				return Reply.fail("提现金额超过可提现金额");
			}
			a.put("ky", a.getBigDecimal("ky").subtract(amount));
			return Reply.ok();
		});
		s.method("kifp.get_risk_estimate", p -> {
			JSONObject c = st.find("customers", "customerno", p.getString("customerno"));
			if (c == null) {
				return Reply.fail("客户不存在");
			}
			int point = 0;
			for (int i = 0; i < 5; i++) {
				JSONArray scores = st.find("surveys", "question", i).getJSONArray("scores");
				int answer = Integer.parseInt(p.getString("questionnaire" + i));
				if (answer < 1 || answer > scores.size()) {
					return Reply.fail("请选择问题" + (i + 1));
				}
				point += scores.getIntValue(answer - 1);
			}
			c.put("point", String.valueOf(point));
			c.put("riskrate", String.valueOf(point >= 90 ? 5 : point >= 80 ? 4 : point >= 60 ? 3 : point >= 40 ? 2 : 1));
			return Reply.ok(row("point", String.valueOf(point)));
		});
		s.method("kifp.api_apply_right_audit", p -> {
			JSONObject c = st.find("customers", "customerno", p.getString("custid"));
			if (c == null) {
				return Reply.fail("请先绑定银行卡");
			} else if (Integer.parseInt(c.getString("point") == null ? "0" : c.getString("point")) < 80) {
				return Reply.fail("风险承受能力评估得分低于80分，请先完成风险测评");
			}
			c.put("applytype", p.getString("applytype"));
			return Reply.ok();
		});
	}

	/** Bank binding: without vcode the SMS step (1052 sends a code), with it the binding itself. */
	private static JSONObject bind(Store st, JSONObject p) {
		String channel = p.getString("channelcode");
		if (!p.containsKey("vcode")) {
			String appno = String.valueOf(st.nextId("smscodes"));
			st.insert("smscodes", row("id", appno, "appno", appno, "mobile", p.getString("mobile"),
					"vcode", String.format("%06d", new Random().nextInt(1000000))));
			return Reply.kdjson("1", "验证码已发送至" + p.getString("mobile"), new JSONArray(java.util.Arrays.<Object>asList(row("appno", appno))));
		}
		JSONObject c = st.find("customers", "custid", p.getString("custid"));
		JSONObject inv = st.find("investors", "certificateno", p.getString("certificateno"));
		JSONObject bound = st.find("customers", "certificateno", p.getString("certificateno"));
		JSONObject a = inv == null ? null : st.find("accounts", "customerno", inv.getString("customerno"));
		if ("1052".equals(channel) && st.find("smscodes", "appno", p.getString("appno"), "vcode", p.getString("vcode")) == null) {
			return Reply.fail("短信验证码错误");
		} else if (c == null) {
			return Reply.fail("用户不存在");
		} else if (bound != null && bound != c) {
			return Reply.fail("该身份证已绑定用户");
		} else if (!str(c, "tradepassword").isEmpty() && !c.getString("tradepassword").equals(p.getString("tradepwd"))) {
			return Reply.fail("交易密码错误");
		}
		if (inv == null) {
			inv = st.insert("investors", row("certificateno", p.getString("certificateno"), "customerno",
					String.format("8%07d", st.nextId("investors")), "chinesename", p.getString("certificatename"),
					"branchid", p.getString("branchcode")));
		}
		if (a == null) {
			String acct = str(p, "tradeaccount");
			a = st.insert("accounts", row("customerno", inv.getString("customerno"),
					"capitalaccount", acct.isEmpty() ? String.format("60%06d", st.nextId("accounts")) : acct));
			a.put("ky", BigDecimal.ZERO);
			a.put("tb", BigDecimal.ZERO);
			a.put("gqtz", BigDecimal.ZERO);
		}
		if (!channel.equals(a.getString("bankcode")) || !str(p, "bankaccount").isEmpty()) {
			a.put("bankcode", channel);
			a.put("bankaccount", "1002".equals(channel) ? "" : p.getString("bankaccount"));
		}
		inv.put("authstatus", "1");
		c.put("customerno", inv.getString("customerno"));
		c.put("certificateno", inv.getString("certificateno"));
		c.put("chinesename", inv.getString("chinesename"));
		c.put("tradepassword", p.getString("tradepwd"));
		return Reply.ok(row("capitalaccount", a.getString("capitalaccount"), "customerno", inv.getString("customerno")));
	}

	private static BigDecimal amount(JSONObject p) {
		try {
			BigDecimal b = new BigDecimal(p.getString("amount"));
			return b.signum() > 0 ? b : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String str(JSONObject o, String key) {
		return o.getString(key) == null ? "" : o.getString(key);
	}

	private static JSONObject row(String... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}
}
