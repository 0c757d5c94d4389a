/*
 * Server stand-in (stubs/server): a small working replacement of the app's backend, which can't be
 * had here. It serves the OAuth token endpoint (koauth2/oauth/token), code issue
 * (koauth2/oauth/authorize), logout, the API gateway (koauth2/rest.json), the web pages the screens
 * load and the files under fileserver/, all on the port that ws.koauth2.properties names.
 * The API methods are registered by the area classes (HomeMethods, AccountMethods, ProjectMethods,
 * BondMethods, MoneyMethods); their data is the Store, loaded from seed.json.
 */
package com.jalvavio.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer implements HttpHandler {

	/** An API method: the request's kingdom_param_json in, the kdjson reply out. */
	public interface Method {
		JSONObject call(JSONObject p);
	}

	/** A page or file: the query parameters in, the body out (null: not found). */
	public interface Page {
		byte[] get(Map<String, String> q);
	}

	public static final long TOKEN_SECONDS = 7200;

	private static StandInServer running;

	public final Store store = new Store();
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Map<String, Page> pages = new HashMap<String, Page>();
	/** access_token -> {client_id, username, refresh_token, expires (ms)} */
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private HttpServer http;

	public StandInServer() {
		HomeMethods.register(this);
		AccountMethods.register(this);
		ProjectMethods.register(this);
		MoneyMethods.register(this);
		BondMethods.register(this);
	}

	public void method(String name, Method m) {
		methods.put(name, m);
	}

	/** The method registered under this name so far, or null. */
	public Method method(String name) {
		return methods.get(name);
	}

	public void page(String path, Page p) {
		pages.put(path, p);
	}

	/** Starts the stand-in once for this JVM, on the port the app's settings name. */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			Properties p = new Properties();
			p.load(StandInServer.class.getClassLoader().getResourceAsStream("ws.koauth2.properties"));
			URI uri = URI.create(p.getProperty("app_server_url"));
			StandInServer s = new StandInServer();
			s.http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			s.http.createContext("/", s);
			s.http.start();
			running = s;
			System.out.println("stand-in server listening on " + uri);
		}
		return running;
	}

	/** Drops what earlier calls stored; issued tokens stay valid, as the app keeps them. */
	public synchronized void reset() {
		store.reset();
		codes.clear();
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = params(ex);
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body;
			String type = "application/json;charset=UTF-8";
			synchronized (this) {
				if (path.equals("koauth2/oauth/token")) {
					body = token(q).toJSONString().getBytes("UTF-8");
				} else if (path.equals("koauth2/oauth/authorize")) {
					body = authorize(q).toJSONString().getBytes("UTF-8");
				} else if (path.equals("koauth2/logout")) {
					tokens.remove(q.get("access_token"));
					body = "{\"result\":\"ok\"}".getBytes("UTF-8");
				} else if (path.equals("koauth2/rest.json")) {
					body = rest(q).toJSONString().getBytes("UTF-8");
				} else {
					Page page = pages.get(path);
					body = page == null ? file(path) : page.get(q);
					type = path.endsWith(".png") ? "image/png" : "text/html;charset=UTF-8";
				}
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private JSONObject token(Map<String, String> q) {
		JSONObject client = store.find("clients", "client_id", q.get("client_id"));
		String grant = String.valueOf(q.get("grant_type"));
		if (client == null || !client.getString("client_secret").equals(q.get("client_secret"))) {
			return error("invalid_client", "客户端认证失败");
		}
		String user = null;
		if (grant.equals("password")) {
			JSONObject c = store.find("customers", "name", q.get("username"));
			if (c == null || !c.getString("password").equals(q.get("password"))) {
				return error("invalid_grant", "用户名或密码错误");
			}
			user = c.getString("name");
		} else if (grant.equals("authorization_code")) {
			user = codes.remove(q.get("code"));
			if (user == null) {
				return error("invalid_grant", "授权码无效");
			}
		} else if (grant.equals("refresh_token")) {
			JSONObject old = null;
			for (Map.Entry<String, JSONObject> e : tokens.entrySet()) {
				if (e.getValue().getString("refresh_token").equals(q.get("refresh_token"))) {
					old = tokens.remove(e.getKey());
					break;
				}
			}
			if (old == null) {
				return error("invalid_grant", "refresh_token无效");
			}
			user = old.getString("username");
		} else if (!grant.equals("implicit") && !grant.equals("client_credentials")) {
			return error("unsupported_grant_type", grant);
		}
		String access = UUID.randomUUID().toString();
		JSONObject t = new JSONObject();
		t.put("client_id", q.get("client_id"));
		t.put("username", user);
		t.put("refresh_token", UUID.randomUUID().toString());
		t.put("expires", System.currentTimeMillis() + TOKEN_SECONDS * 1000);
		tokens.put(access, t);
		JSONObject r = new JSONObject(true);
		r.put("access_token", access);
		r.put("refresh_token", t.getString("refresh_token"));
		r.put("expires_in", TOKEN_SECONDS);
		r.put("scope", q.get("scope") == null ? "read" : q.get("scope"));
		return r;
	}

	/** Lets a token lapse, as time would. */
	public synchronized void expire(String accessToken) {
		tokens.get(accessToken).put("expires", 0L);
	}

	private JSONObject authorize(Map<String, String> q) {
		JSONObject c = store.find("customers", "name", q.get("username"));
		if (store.find("clients", "client_id", q.get("client_id")) == null) {
			return error("invalid_client", "客户端认证失败");
		}
		if (c == null || !c.getString("password").equals(q.get("password"))) {
			return error("access_denied", "用户名或密码错误");
		}
		String code = UUID.randomUUID().toString().substring(0, 8);
		codes.put(code, c.getString("name"));
		JSONObject r = new JSONObject();
		r.put("code", code);
		return r;
	}

	private JSONObject rest(Map<String, String> q) {
		JSONObject client = store.find("clients", "client_id", q.get("client_id"));
		if (client == null) {
			return Reply.fail("客户端不存在");
		}
		JSONObject t = tokens.get(q.get("access_token"));
		if (t == null || t.getLongValue("expires") < System.currentTimeMillis()) {
			return Reply.fail("token 已失效");
		}
		String secret = client.getString("client_secret");
		TreeMap<String, String> signed = new TreeMap<String, String>(q);
		signed.remove("sign");
		signed.remove("timestamp");
		StringBuilder sb = new StringBuilder(secret);
		for (Map.Entry<String, String> e : signed.entrySet()) {
			sb.append(e.getKey()).append(e.getValue());
		}
		if (!md5(sb.append(secret).toString()).equalsIgnoreCase(q.get("sign"))) {
			return Reply.fail("签名错误");
		}
		String name = String.valueOf(q.get("method")).replaceFirst("^kingdom\\.", "");
		Method m = methods.get(name);
		if (m == null) {
			return Reply.fail("接口不存在: " + name);
		}
		String json = q.get("kingdom_param_json");
		return m.call(json == null ? new JSONObject() : JSON.parseObject(json));
	}

	/** A row of table "files": {path, color} is a solid PNG of that colour, {path, text} a text file. */
	private byte[] file(String path) throws IOException {
		JSONObject f = store.find("files", "path", path);
		if (f == null) {
			return null;
		}
		if (f.getString("text") != null) {
			return f.getString("text").getBytes("UTF-8");
		}
		int rgb = Integer.parseInt(f.getString("color"), 16);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static JSONObject error(String error, String desc) {
		JSONObject r = new JSONObject(true);
		r.put("error", error);
		r.put("error_description", desc);
		return r;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		String form = buf.toString("UTF-8");
		Map<String, String> q = new HashMap<String, String>();
		for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
			int i = part.indexOf('=');
			if (i > 0) {
				q.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
			}
		}
		return q;
	}
}
