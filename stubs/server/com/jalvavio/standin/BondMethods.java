/*
 * Server stand-in (stubs/server): the API methods of the bond, transfer, my-project and my-business screens.
 * Tables: "bonds" {id, name, annualrate, deadline, deadlineunit, israise, raiseterm, detail, borrowamount,
 * leftamount, mintenderedsum, isdebt, audittime, paymentmode, repayment, allowtime, status, leftdays, duedate},
 * "bond_files" {product_id, name, addr}, "bond_holdings" {id (the onlyid), customerno, borrowid, investamount,
 * appsheetserialno}, "transfers" {id, borrowid, alienatorid, holdingid, debtsum, auctionbaseprice, debtstatus
 * ("1" offered, "3" sold), buyer, ...}, "bond_trades" {customerno, borrowtitle, amount, status, time} and
 * "capital_flows" {customerno, transactiondate, confirmedamount, lastamount, afteramount}: every change of an
 * account's ky (bond, transfer and project deals, recharge, withdraw) is written there.
 */
package com.jalvavio.standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSONObject;

class BondMethods {

	static void register(final StandInServer s) {
		final Store st = s.store;
		s.method("kifp.get_detail_borrow", p -> {
			JSONObject b = st.find("bonds", "id", p.getString("product_id"));
			return b == null ? Reply.fail("债权不存在") : Reply.ok(b);
		});
		s.method("kifp.get_detail_borrow_filelist", p -> {
			List<JSONObject> f = st.where("bond_files", "product_id", p.getString("product_id"));
			JSONObject r = Reply.ok(f);
			r.getJSONObject("kdjson").put("len", String.valueOf(f.size()));
			return r;
		});
		final StandInServer.Method invest = s.method("kifp.get_all_invest");
		s.method("kifp.get_all_invest", p -> {
			JSONObject b = st.find("bonds", "id", p.getString("project_id"));
			if (b == null) {
				return invest.call(p);
			}
			JSONObject o = new JSONObject();
			o.put("project_name", b.getString("name"));
			o.put("start_money", b.getString("mintenderedsum"));
			o.put("total_fund", b.getString("borrowamount"));
			o.put("current_fund", b.getBigDecimal("borrowamount").subtract(b.getBigDecimal("leftamount")).toPlainString());
			o.put("sell_shares", "100");
			o.put("invest_account", String.valueOf(st.where("bond_holdings", "borrowid", b.getString("id")).size()));
			o.put("left_days", b.getString("leftdays"));
			return Reply.ok(o);
		});
		s.method("kifp.add_zlr_deal", p -> {
			JSONObject b = st.find("bonds", "id", p.getString("projectid"));
			if (b != null) {
				return buy(st, p, b);
			}
			BigDecimal before = ky(st, p.getString("customerno"));
			JSONObject r = ProjectMethods.deal(st, p);
			flow(st, p.getString("customerno"), before);
			return r == null ? Reply.fail("项目不存在") : r;
		});
		for (String name : new String[] { "kifp.add_cash_recharge", "kifp.del_cash_withdraw" }) {
			final StandInServer.Method m = s.method(name);
			if (m != null) {
				s.method(name, p -> {
					BigDecimal before = ky(st, p.getString("customerno"));
					JSONObject r = m.call(p);
					flow(st, p.getString("customerno"), before);
					return r;
				});
			}
		}
		s.method("kifp.api_transferorderWidget", p -> {
			JSONObject h = st.find("bond_holdings", "id", p.getString("onlyid"), "customerno", p.getString("customerno"));
			JSONObject b = st.find("bonds", "id", p.getString("borrowid"));
			if (h == null || b == null) {
				return Reply.fail("持有债权不存在");
			}
			JSONObject o = new JSONObject();
			o.put("borrowtitle", b.getString("name"));
			o.put("remaindeadline", days(b));
			o.put("sylx", b.getString("annualrate"));
			o.put("publishlimit", "1");
			o.put("appsheetserialno", h.getString("appsheetserialno"));
			o.put("annualrate", b.getString("annualrate"));
			o.put("deadline", b.getString("deadline"));
			o.put("deadlineunit", b.getString("deadlineunit"));
			o.put("valid", "24");
			o.put("duedate", b.getString("duedate"));
			o.put("investamount", h.getString("investamount"));
			o.put("mintenderedsum", b.getString("mintenderedsum"));
			o.put("zrjg", h.getString("investamount"));
			o.put("smallestflowunit", b.getString("mintenderedsum"));
			o.put("floatrate", "0.1");
			return Reply.ok(o);
		});
		s.method("kifp.api_bondTransferService", p -> {
			JSONObject h = st.find("bond_holdings", "id", p.getString("onlyid"), "customerno", p.getString("customerno"));
			String bad = password(st, p.getString("customerno"), p.getString("tradepass"));
			if (bad != null || h == null) {
				return Reply.fail(bad != null ? bad : "持有债权不存在");
			}
			BigDecimal share = new BigDecimal(p.getString("transfershare"));
			if (share.signum() <= 0 || share.compareTo(h.getBigDecimal("investamount")) > 0) {
				return Reply.fail("转让本金不能大于持有本金");
			}
			h.put("investamount", h.getBigDecimal("investamount").subtract(share).toPlainString());
			JSONObject b = st.find("bonds", "id", h.getString("borrowid"));
			JSONObject t = new JSONObject();
			t.put("borrowid", b.getString("id"));
			t.put("borrowtitle", b.getString("name"));
			t.put("alienatorid", p.getString("customerno"));
			t.put("holdingid", h.getString("id"));
			t.put("debtsum", share.toPlainString());
			t.put("auctionbaseprice", p.getString("reprice"));
			t.put("remainannualrate", b.getString("annualrate"));
			t.put("yqannualrate", b.getString("annualrate"));
			t.put("deadline", b.getString("deadline"));
			t.put("publishlimit", p.getString("publishlimit"));
			t.put("publishtime", now("yyyyMMddHHmmss"));
			t.put("appsheetserialno", "t" + st.nextId("transfers"));
			t.put("debtstatus", "1");
			st.insert("transfers", t);
			trade(st, p.getString("customerno"), b.getString("name"), share, "转让委托");
			return Reply.kdjson("1", "转让成功", null);
		});
		s.method("kifp.api_transferconfirmwidget", p -> {
			JSONObject t = st.find("transfers", "id", p.getString("onlyid"));
			if (t == null) {
				return Reply.fail("转让不存在");
			}
			JSONObject b = st.find("bonds", "id", t.getString("borrowid"));
			JSONObject o = (JSONObject) t.clone();
			o.put("remaindays", days(b));
			o.put("paymentmode", b.getString("repayment"));
			o.put("fxrdm", t.getString("holdingid"));
			o.put("mintenderedsum", t.getString("debtsum"));
			return Reply.ok(o);
		});
		s.method("kifp.api_dotransferdeal_confirm", p -> {
			String buyer = p.getString("customerno");
			JSONObject t = st.find("transfers", "id", p.getString("onlyid"), "debtstatus", "1");
			String bad = password(st, buyer, p.getString("tradepass"));
			if (bad != null || t == null || buyer.equals(t.getString("alienatorid"))) {
				return Reply.fail(bad != null ? bad : t == null ? "该转让已成交或已撤销" : "不能受让自己的债权");
			}
			BigDecimal price = t.getBigDecimal("auctionbaseprice");
			BigDecimal share = t.getBigDecimal("debtsum");
			if (ky(st, buyer).compareTo(price) < 0) {
				return Reply.fail("可用余额不足，请先充值");
			}
			pay(st, buyer, price.negate(), price);
			pay(st, t.getString("alienatorid"), price, share.negate());
			t.put("debtstatus", "3");
			t.put("buyer", buyer);
			holding(st, buyer, t.getString("borrowid"), share);
			trade(st, buyer, t.getString("borrowtitle"), price, "受让成功");
			trade(st, t.getString("alienatorid"), t.getString("borrowtitle"), price, "转让成交");
			return Reply.kdjson("1", "操作成功", null);
		});
		s.method("kifp.get_stock_trdinfo", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : st.where("project_deals", "customerno", p.getString("customerno"))) {
				rows.add(row(d.getString("project_name"), d.getString("amount"), d.getString("time"), "认购成功"));
			}
			for (JSONObject d : st.where("bond_trades", "customerno", p.getString("customerno"))) {
				rows.add(row(d.getString("borrowtitle"), d.getString("amount"), d.getString("time"), d.getString("status")));
			}
			return Reply.ok(within(rows, "sbrq", p));
		});
		s.method("kifp.get_capitalinfo", p -> Reply.ok(within(st.where("capital_flows", "customerno", p.getString("customerno")),
				"transactiondate", p)));
		s.method("kifp.get_myfocus_project", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject f : st.where("zlr_focuslist", "custid", p.getString("custid"), "objecttype", "1")) {
				JSONObject r = st.find("projects", "id", f.getString("objectid"));
				if (r != null) {
					rows.add(project(r, "id", "name"));
				}
			}
			return Reply.ok(rows);
		});
		s.method("kifp.get_zlr_rds_project", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : st.where("project_deals", "customerno", p.getString("customerno"))) {
				JSONObject o = project(st.find("projects", "id", d.getString("project_id")), "projectid", "project_name");
				o.put("investamount", d.getString("amount"));
				o.put("investtype", "1".equals(d.getString("investtype")) ? "领投" : "跟投");
				rows.add(o);
			}
			return Reply.ok(rows);
		});
		s.method("kifp.get_zlr_starthold", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : st.where("projects", "user_id", p.getString("user_id"))) {
				rows.add(project(r, "project_id", "project_name"));
			}
			return Reply.ok(rows);
		});
	}

	/** A bond bought through add_zlr_deal (the bond screen sends its id as projectid). */
	private static JSONObject buy(Store st, JSONObject p, JSONObject b) {
		String no = p.getString("customerno");
		String bad = password(st, no, p.getString("dealpassword"));
		if (bad != null) {
			return Reply.fail(bad);
		}
		BigDecimal amount = new BigDecimal(p.getString("applicationamount"));
		BigDecimal left = b.getBigDecimal("leftamount");
		if (!"3".equals(b.getString("status")) && !"5".equals(b.getString("status")) || left.signum() <= 0) {
			return Reply.fail("该债权不在募集中");
		}
		if (amount.compareTo(b.getBigDecimal("mintenderedsum")) < 0) {
			return Reply.fail("认购金额不能小于起投金额" + b.getString("mintenderedsum"));
		}
		if (amount.compareTo(left) > 0) {
			return Reply.fail("认购金额超过剩余可投金额");
		}
		if (ky(st, no).compareTo(amount) < 0) {
			return Reply.fail("可用余额不足，请先充值");
		}
		b.put("leftamount", left.subtract(amount).toPlainString());
		pay(st, no, amount.negate(), amount);
		holding(st, no, b.getString("id"), amount);
		trade(st, no, b.getString("name"), amount, "认购成功");
		return Reply.kdjson("1", "认购成功", null);
	}

	/** Null when the customer is bound and the trade password (Des ciphertext) is right, else the reason. */
	private static String password(Store st, String customerno, String pass) {
		JSONObject c = st.find("customers", "customerno", customerno);
		if (c == null || "-1".equals(customerno) || st.find("accounts", "customerno", customerno) == null) {
			return "您没有交易权限，请先绑定银行卡";
		}
		return c.getString("tradepassword") != null && c.getString("tradepassword").length() > 0
				&& c.getString("tradepassword").equals(pass) ? null : "交易密码错误";
	}

	private static BigDecimal ky(Store st, String customerno) {
		JSONObject a = st.find("accounts", "customerno", customerno);
		return a == null || a.getBigDecimal("ky") == null ? BigDecimal.ZERO : a.getBigDecimal("ky");
	}

	/** Moves money: ky by dky, gqtz by dgqtz, and writes the capital flow. */
	private static void pay(Store st, String customerno, BigDecimal dky, BigDecimal dgqtz) {
		JSONObject a = st.find("accounts", "customerno", customerno);
		if (a != null) {
			BigDecimal before = ky(st, customerno);
			a.put("ky", before.add(dky));
			a.put("gqtz", (a.getBigDecimal("gqtz") == null ? BigDecimal.ZERO : a.getBigDecimal("gqtz")).add(dgqtz));
			flow(st, customerno, before);
		}
	}

	/** Writes a capital flow row when the account's ky is no longer what it was before. */
	private static void flow(Store st, String customerno, BigDecimal before) {
		BigDecimal after = ky(st, customerno);
		if (after.compareTo(before) != 0) {
			JSONObject f = new JSONObject();
			f.put("customerno", customerno);
			f.put("transactiondate", now("yyyyMMdd"));
			f.put("confirmedamount", after.subtract(before).toPlainString());
			f.put("lastamount", before.toPlainString());
			f.put("afteramount", after.toPlainString());
			st.insert("capital_flows", f);
		}
	}

	private static void holding(Store st, String customerno, String borrowid, BigDecimal amount) {
		JSONObject h = new JSONObject();
		h.put("customerno", customerno);
		h.put("borrowid", borrowid);
		h.put("investamount", amount.toPlainString());
		h.put("appsheetserialno", "s" + st.nextId("bond_holdings"));
		st.insert("bond_holdings", h);
	}

	private static void trade(Store st, String customerno, String title, BigDecimal amount, String status) {
		JSONObject t = new JSONObject();
		t.put("customerno", customerno);
		t.put("borrowtitle", title);
		t.put("amount", amount.toPlainString());
		t.put("status", status);
		t.put("time", now("yyyy-MM-dd HH:mm:ss"));
		st.insert("bond_trades", t);
	}

	private static JSONObject row(String name, String amount, String time, String status) {
		JSONObject o = new JSONObject();
		o.put("project_name", name);
		o.put("smrjg", amount);
		o.put("sbrq", time.substring(0, 10).replace("-", ""));
		o.put("sbsj", time.substring(11));
		o.put("status", status);
		return o;
	}

	/** Rows whose date field (yyyyMMdd) lies between startdate and enddate. */
	private static List<JSONObject> within(List<JSONObject> rows, String field, JSONObject p) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : rows) {
			if (o.getString(field).compareTo(p.getString("startdate")) >= 0 && o.getString(field).compareTo(p.getString("enddate")) <= 0) {
				r.add(o);
			}
		}
		return r;
	}

	private static JSONObject project(JSONObject r, String id, String name) {
		JSONObject o = new JSONObject();
		o.put(id, r.getString("id"));
		o.put(name, r.getString("name"));
		for (String k : new String[] { "province", "city", "industry", "total_fund", "current_fund" }) {
			o.put(k, r.getString(k));
		}
		return o;
	}

	/** Days from today to the bond's due date (yyyyMMdd). */
	private static String days(JSONObject b) {
		try {
			Date due = new SimpleDateFormat("yyyyMMdd").parse(b.getString("duedate").substring(0, 8));
			return String.valueOf(Math.max(0, TimeUnit.MILLISECONDS.toDays(due.getTime() - System.currentTimeMillis())));
		} catch (java.text.ParseException e) {
			return "0";
		}
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
