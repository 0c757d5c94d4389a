/*
 * Server stand-in (stubs/server): the API methods and pages of the project screens.
 * Tables: "projects" (with their team, public_info, comments), "zlr_focuslist" {custid, objectid,
 * objecttype}, "project_deals" {custid, customerno, project_id, project_name, shares, amount,
 * investtype, time}, "addresses" {id, custid (the customerno), province, city, info, postscript}; saving
 * an address also keeps the email sent with it on the customer.
 */
package com.jalvavio.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ProjectMethods {

	static final String[] SORTS = { "percent", "total_fund", "leftdays", "current_fund" };

	static void register(final StandInServer s) {
		final Store st = s.store;
		s.method("kifp.get_project_list_info", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String name = p.getString("search_project");
			for (Object o : st.table("projects")) {
				JSONObject r = (JSONObject) o;
				if (same(p, "status", r, "status") && same(p, "province", r, "province_key") && same(p, "industry", r, "industry_key")
						&& (empty(name) || r.getString("name").toLowerCase().contains(name.toLowerCase()))) {
					rows.add(summary(r));
				}
			}
			String[] sort = String.valueOf(p.getString("sort")).trim().split("\\s+");
			if (!java.util.Arrays.asList(SORTS).contains(sort[0])) {
				return Reply.fail("排序字段有误：" + sort[0]);
			}
			final String field = sort[0];
			final int dir = sort.length > 1 && sort[1].equalsIgnoreCase("asc") ? 1 : -1;
			Collections.sort(rows, (a, b) -> dir * a.getBigDecimal(field).compareTo(b.getBigDecimal(field)));
			int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 10;
			int from = (Math.max(p.getIntValue("pageNumber"), 1) - 1) * size;
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (int i = from; i < Math.min(from + size, rows.size()); i++) {
				JSONObject r = rows.get(i);
				r.put("rownum_", String.valueOf(i + 1));
				r.put("rowscount", String.valueOf(rows.size()));
				page.add(r);
			}
			return Reply.ok(page);
		});
		s.method("kifp.get_all_invest", p -> {
			JSONObject r = st.find("projects", "id", p.getString("project_id"));
			if (r == null) {
				return Reply.fail("项目不存在");
			}
			JSONObject o = summary(r);
			for (String k : new String[] { "start_money", "current_fund", "sell_shares", "peoplemount", "invest_account",
					"total_focus", "view_count", "short_desc", "business_licence", "tax_reg" }) {
				o.put(k, r.get(k));
			}
			o.put("project_name", r.getString("name"));
			o.put("left_days", r.get("leftdays"));
			return Reply.ok(o);
		});
		s.method("kifp.get_project_team_member_by_id", p -> part(st, p.getString("project_id"), "team"));
		s.method("kifp.get_project_public_info", p -> part(st, p.getString("project_id"), "public_info"));
		s.method("kifp.get_project_businessplan", p -> {
			JSONObject r = st.find("projects", "id", p.getString("project_id"));
			if (r == null) {
				return Reply.fail("项目不存在");
			}
			JSONObject o = new JSONObject();
			o.put("completebusinessfile", r.getString("completebusinessfile"));
			o.put("simplebusinessfile", r.getString("simplebusinessfile"));
			return Reply.ok(o);
		});
		s.method("kifp.get_project_comment_new", p -> {
			JSONObject r = st.find("projects", "id", p.getString("objectid"));
			List<JSONObject> all = new ArrayList<JSONObject>();
			if (r != null && "1".equals(p.getString("objecttype")) && r.getJSONArray("comments") != null) {
				for (Object c : r.getJSONArray("comments")) {
					if (empty(p.getString("isvalid")) || p.getString("isvalid").equals(((JSONObject) c).getString("isvalid"))) {
						all.add((JSONObject) c);
					}
				}
			}
			int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 10;
			int from = (Math.max(p.getIntValue("pageNumber"), 1) - 1) * size;
			JSONArray page = new JSONArray();
			for (int i = from; i < Math.min(from + size, all.size()); i++) {
				JSONObject c = (JSONObject) all.get(i).clone();
				c.put("rownum_", String.valueOf(i + 1));
				c.put("rowscount", String.valueOf(all.size()));
				page.add(c);
			}
			return page.isEmpty() ? Reply.kdjson("1", "没有留言", null) : Reply.ok(page);
		});
		s.method("kifp.update_view_count", p -> {
			JSONObject r = st.find("projects", "id", p.getString("project_id"));
			if (r == null) {
				return Reply.fail("项目不存在");
			}
			r.put("view_count", r.getIntValue("view_count") + 1);
			return Reply.ok();
		});
		s.method("kifp.get_zlr_focuslist", p -> {
			List<JSONObject> f = st.where("zlr_focuslist", "custid", p.getString("custid"), "objectid", p.getString("objectid"),
					"objecttype", p.getString("objecttype"));
			return f.isEmpty() ? Reply.kdjson("1", "未关注", null) : Reply.ok(f);
		});
		s.method("kifp.add_zlr_focuslist", p -> {
			if (empty(p.getString("custid")) || "-1".equals(p.getString("custid"))) {
				return Reply.fail("请先登录");
			}
			if (st.where("zlr_focuslist", "custid", p.getString("custid"), "objectid", p.getString("objectid"), "objecttype",
					p.getString("objecttype")).isEmpty()) {
				JSONObject f = new JSONObject();
				f.put("custid", p.getString("custid"));
				f.put("objectid", p.getString("objectid"));
				f.put("objecttype", p.getString("objecttype"));
				st.insert("zlr_focuslist", f);
				focus(st, p.getString("objectid"), 1);
			}
			return Reply.kdjson("1", "关注成功", null);
		});
		s.method("kifp.delete_zlr_focuslist", p -> {
			for (JSONObject f : st.where("zlr_focuslist", "custid", p.getString("custid"), "objectid", p.getString("objectid"),
					"objecttype", p.getString("objecttype"))) {
				st.table("zlr_focuslist").remove(f);
				focus(st, p.getString("objectid"), -1);
			}
			return Reply.kdjson("1", "取消关注成功", null);
		});
		s.method("kifp.api_select_name_email_phone", p -> {
			JSONObject c = st.find("customers", "customerno", p.getString("customerno"));
			if (c == null) {
				return Reply.fail("客户不存在");
			}
			JSONObject o = new JSONObject();
			o.put("chinesename", c.getString("chinesename"));
			o.put("mobiletelno", c.getString("mobiletelno"));
			o.put("email", c.getString("email"));
			return Reply.ok(o);
		});
		s.method("kifp.api_get_zlr_address", p -> {
			JSONObject a = st.find("addresses", "custid", p.getString("custid"));
			if (a == null) {
				a = new JSONObject();
				a.put("id", "-1");
			}
			return Reply.ok(a);
		});
		s.method("kifp.api_add_zlr_cust_address", p -> address(st, p, false));
		s.method("kifp.api_update_zlr_address", p -> address(st, p, true));
		s.method("kifp.add_zlr_deal", p -> {
			JSONObject r = deal(st, p);
			return r == null ? Reply.fail("项目不存在") : r;
		});
	}

	/** A project deal (add_zlr_deal with investtype 2 for a row of "projects"); null when projectid names no project. */
	static JSONObject deal(Store st, JSONObject p) {
		JSONObject r = st.find("projects", "id", p.getString("projectid"));
		if (r == null) {
			return null;
		}
		JSONObject c = st.find("customers", "customerno", p.getString("customerno"));
		JSONObject acc = st.find("accounts", "customerno", p.getString("customerno"));
		if (c == null || acc == null || "-1".equals(p.getString("customerno"))) {
			return Reply.fail("您没有交易权限，请先绑定银行卡");
		}
		if (empty(c.getString("tradepassword")) || !c.getString("tradepassword").equals(p.getString("dealpassword"))) {
			return Reply.fail("交易密码错误");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(p.getString("applicationamount"));
		} catch (RuntimeException e) {
			return Reply.fail("认购金额无效");
		}
		if (!"1".equals(r.getString("status")) || r.getIntValue("leftdays") <= 0) {
			return Reply.fail("该项目不在融资中");
		}
		if (amount.compareTo(r.getBigDecimal("start_money")) < 0) {
			return Reply.fail("认购金额不能小于起投金额" + r.getString("start_money"));
		}
		if (amount.compareTo(r.getBigDecimal("total_fund").subtract(r.getBigDecimal("current_fund"))) > 0) {
			return Reply.fail("认购金额超过剩余可投金额");
		}
		if (acc.getBigDecimal("ky").compareTo(amount) < 0) {
			return Reply.fail("可用余额不足，请先充值");
		}
		acc.put("ky", acc.getBigDecimal("ky").subtract(amount));
		acc.put("gqtz", (acc.getBigDecimal("gqtz") == null ? BigDecimal.ZERO : acc.getBigDecimal("gqtz")).add(amount));
		if (st.where("project_deals", "customerno", p.getString("customerno"), "project_id", r.getString("id")).isEmpty()) {
			r.put("invest_account", r.getIntValue("invest_account") + 1);
		}
		r.put("peoplemount", r.getIntValue("peoplemount") + 1);
		r.put("current_fund", r.getBigDecimal("current_fund").add(amount).longValue());
		JSONObject d = new JSONObject();
		d.put("custid", c.getString("custid"));
		d.put("customerno", c.getString("customerno"));
		d.put("project_id", r.getString("id"));
		d.put("project_name", r.getString("name"));
		d.put("shares", amount.multiply(r.getBigDecimal("sell_shares")).divide(r.getBigDecimal("total_fund"), 4, RoundingMode.HALF_UP)
				.stripTrailingZeros().toPlainString());
		d.put("amount", amount.longValue());
		d.put("investtype", p.getString("investtype"));
		d.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		st.insert("project_deals", d);
		return Reply.kdjson("1", "认购成功", null);
	}

	/** Adds an address, or (with id) changes the customer's address of that id. */
	private static JSONObject address(Store st, JSONObject p, boolean update) {
		if (empty(p.getString("custid")) || "-1".equals(p.getString("custid"))) {
			return Reply.fail("请先绑定银行卡");
		}
		JSONObject a = update ? st.find("addresses", "id", p.getString("id"), "custid", p.getString("custid")) : new JSONObject();
		if (a == null) {
			return Reply.fail("地址不存在");
		}
		a.put("custid", p.getString("custid"));
		for (String k : new String[] { "province", "city", "info", "postscript" }) {
			a.put(k, p.getString(k));
		}
		if (!update) {
			st.insert("addresses", a);
		}
		JSONObject c = st.find("customers", "customerno", p.getString("custid"));
		if (c != null && p.containsKey("email")) {
			c.put("email", p.getString("email"));
		}
		return Reply.kdjson("1", "地址保存成功", null);
	}

	private static void focus(Store st, String id, int d) {
		JSONObject r = st.find("projects", "id", id);
		if (r != null) {
			r.put("total_focus", String.valueOf(Math.max(0, r.getIntValue("total_focus") + d)));
		}
	}

	private static JSONObject part(Store st, String id, String key) {
		JSONObject r = st.find("projects", "id", id);
		JSONArray a = r == null ? null : r.getJSONArray(key);
		return a == null || a.isEmpty() ? Reply.kdjson("1", "没有数据", null) : Reply.ok(a);
	}

	/** The list row of a project; percent = current_fund / total_fund, in percent, two decimals at most. */
	private static JSONObject summary(JSONObject r) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "name", "cover_image", "total_fund", "current_fund", "status", "leftdays" }) {
			o.put(k, r.get(k));
		}
		BigDecimal total = r.getBigDecimal("total_fund");
		o.put("percent", total.signum() == 0 ? "0" : r.getBigDecimal("current_fund").multiply(new BigDecimal(100))
				.divide(total, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
		return o;
	}

	private static boolean same(JSONObject p, String key, JSONObject r, String field) {
		return empty(p.getString(key)) || p.getString(key).equals(r.getString(field));
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
