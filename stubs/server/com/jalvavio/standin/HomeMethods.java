/*
 * Server stand-in (stubs/server): the API methods and pages of the home screens: banners
 * (get_recommend), account figures (get_zlr_accountinfo, get_accountinfo), the news flag
 * (get_news_notify) and the web pages ly.html, luyandetail.html, news/list.do and question/list.do,
 * rendered from the tables "recommend", "accounts", "customers", "news", "roadshows" and "questions".
 */
package com.jalvavio.standin;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class HomeMethods {

	static void register(final StandInServer s) {
		final Store st = s.store;
		// Banners of a site and type whose position is in the JSON array "position"; img is made
		// absolute on the file server.
		s.method("kifp.get_recommend", p -> {
			List<String> positions = JSON.parseArray(p.getString("position"), String.class);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : st.where("recommend", "site", p.getString("site"), "type", p.getString("type"))) {
				if (positions.contains(r.getString("position"))) {
					JSONObject o = (JSONObject) r.clone();
					o.put("img", fileServer() + r.getString("img"));
					rows.add(o);
				}
			}
			return Reply.ok(rows);
		});
		// The customer's figures; nothing when no account is bound to the customer number.
		s.method("kifp.get_zlr_accountinfo", p -> {
			JSONObject a = st.find("accounts", "customerno", p.getString("customerno"));
			return a == null ? Reply.ok() : Reply.ok(figures(a, null));
		});
		s.method("kifp.get_accountinfo", p -> {
			String no = p.getString("customerno");
			JSONObject a = st.find("accounts", "customerno", no);
			JSONObject c = "-1".equals(no) ? null : st.find("customers", "customerno", no);
			if (a == null && c == null) {
				return Reply.fail("客户不存在");
			}
			return Reply.ok(figures(a == null ? new JSONObject() : a, c));
		});
		// How many news are newer than "time" (ms), and the server time to ask from next.
		s.method("kifp.get_news_notify", p -> {
			long since = Long.parseLong(p.getString("time"));
			int count = 0;
			for (Object n : st.table("news")) {
				count += ((JSONObject) n).getLongValue("time") > since ? 1 : 0;
			}
			JSONObject r = new JSONObject();
			r.put("count", count);
			r.put("time", System.currentTimeMillis());
			return Reply.ok(r);
		});

		s.page("ly.html", q -> {
			StringBuilder b = new StringBuilder("<h3>项目路演</h3><a href=\"javascript:androidClient.refresh()\">刷新</a><ul>");
			for (Object o : st.table("roadshows")) {
				JSONObject r = (JSONObject) o;
				b.append("<li><a href=\"javascript:androidClient.openRoadDetail('").append(r.getString("id")).append("')\">")
						.append(r.getString("title")).append("</a> ").append(r.getString("date"))
						.append(" <a href=\"javascript:androidClient.openProjectDetail('").append(r.getString("projectid"))
						.append("')\">查看项目</a></li>");
			}
			return html("路演", b.append("</ul>"));
		});
		s.page("luyandetail.html", q -> {
			JSONObject r = st.find("roadshows", "id", q.get("loadshow_id"));
			if (r == null) {
				return html("路演详情", new StringBuilder("<p>该路演不存在</p>"));
			}
			return html("路演详情", new StringBuilder("<h3>").append(r.getString("title")).append("</h3><p>")
					.append(r.getString("date")).append("</p><p>").append(r.getString("content"))
					.append("</p><a href=\"javascript:androidClient.openProjectDetail('").append(r.getString("projectid"))
					.append("')\">查看项目</a><p id=\"tip\"></p><script>if (androidClient.getCustomId() == '-1')"
							+ " document.getElementById('tip').innerHTML = '登录后可预约路演';</script>"));
		});
		s.page("news/list.do", q -> {
			List<JSONObject> news = st.where("news");
			Collections.sort(news, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					return Long.compare(y.getLongValue("time"), x.getLongValue("time"));
				}
			});
			StringBuilder b = new StringBuilder();
			for (JSONObject n : news) {
				b.append("<h4>").append(n.getString("title")).append("</h4><p>").append(n.getString("content")).append("</p>");
			}
			return html("新闻公告", b);
		});
		s.page("question/list.do", q -> {
			StringBuilder b = new StringBuilder();
			for (JSONObject n : st.where("questions", "channel", q.get("channel"))) {
				b.append("<h4>").append(n.getString("question")).append("</h4><p>").append(n.getString("answer")).append("</p>");
			}
			return html("常见问题", b);
		});
	}

	/** zzc (total) = ky + tb + gqtz and ktx (withdrawable) = ky, computed when read. */
	private static JSONObject figures(JSONObject a, JSONObject c) {
		double ky = a.getDoubleValue("ky"), tb = a.getDoubleValue("tb"), gqtz = a.getDoubleValue("gqtz");
		JSONObject r = new JSONObject();
		r.put("capitalaccount", a.getString("capitalaccount") == null ? "" : a.getString("capitalaccount"));
		r.put("zzc", ky + tb + gqtz);
		r.put("ky", ky);
		r.put("ktx", ky);
		r.put("tb", tb);
		r.put("gqtz", gqtz);
		r.put("yslx", a.getDoubleValue("yslx"));
		r.put("yssy", a.getDoubleValue("yssy"));
		if (c != null) {
			r.put("riskrate", c.getString("riskrate") == null ? "" : c.getString("riskrate"));
		}
		return r;
	}

	private static String fileServer() {
		Properties p = new Properties();
		try {
			p.load(HomeMethods.class.getClassLoader().getResourceAsStream("ws.koauth2.properties"));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return p.getProperty("file_server_url");
	}

	private static byte[] html(String title, StringBuilder body) {
		try {
			return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>")
					.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
