/*
 * Server stand-in (stubs/server): the backend's data, kept in memory. Each top-level key of
 * seed.json is a table (a JSON array of rows); what a call stores, a later call reads.
 */
package com.jalvavio.standin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Store {

	private JSONObject tables;

	public Store() {
		reset();
	}

	/** Reloads the seed, dropping everything the calls stored. */
	public synchronized void reset() {
		InputStream in = Store.class.getResourceAsStream("seed.json");
		tables = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}

	public synchronized JSONArray table(String name) {
		JSONArray t = tables.getJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			tables.put(name, t);
		}
		return t;
	}

	/** Rows whose fields equal the given name/value pairs (values compared as text). */
	public synchronized List<JSONObject> where(String name, Object... pairs) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : table(name)) {
			JSONObject row = (JSONObject) o;
			boolean match = true;
			for (int i = 0; i < pairs.length; i += 2) {
				match &= String.valueOf(pairs[i + 1]).equals(row.getString((String) pairs[i]));
			}
			if (match) {
				rows.add(row);
			}
		}
		return rows;
	}

	public synchronized JSONObject find(String name, Object... pairs) {
		List<JSONObject> rows = where(name, pairs);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds a row; a row without "id" gets the next free number of the table. */
	public synchronized JSONObject insert(String name, JSONObject row) {
		if (!row.containsKey("id")) {
			row.put("id", String.valueOf(nextId(name)));
		}
		table(name).add(row);
		return row;
	}

	public synchronized int nextId(String name) {
		return nextId(name, "id");
	}

	/** One more than the highest number the table holds in the given field. */
	public synchronized int nextId(String name, String field) {
		int max = 0;
		for (Object o : table(name)) {
			String id = ((JSONObject) o).getString(field);
			if (id != null && id.matches("\\d+")) {
				max = Math.max(max, Integer.parseInt(id));
			}
		}
		return max + 1;
	}
}
