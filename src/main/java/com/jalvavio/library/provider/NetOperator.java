/*
 * Fetches data for the app's screens in two ways: with HttpUtil.queryStringForPost, passing either
 * an empty string or the caller's cookies, or with the CommonAction call, which takes a parameter
 * map, an API name with version, and a token from SdkUtil. Several methods cache responses.
 * getData keeps them in private app files. The SD-card methods keep per-book files under a cc222
 * directory tree. dataIsNormal is the shared gate: only a response whose kdjson.flag is 1 is
 * written to a cache, and a cached copy that fails it is fetched again. All methods are static,
 * and the only shared state is the commonAction singleton and the mutable BASE_URL.
 */
package com.jalvavio.library.provider;

import android.content.Context;

import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.jalvavio.library.model.MobileInfo;
import com.jalvavio.library.util.CacheUtil;
import com.jalvavio.library.util.Des;
import com.jalvavio.library.util.FileUtil;
import com.jalvavio.library.util.HttpUtil;
import com.jalvavio.library.util.Input;
import com.jalvavio.library.util.Output;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中间商，与服务器进行通信，使用缓存
 */
public class NetOperator {
	/**
	 * Public and not final, so any caller can change the host for every later URL built from it.
	 * getHomeData and the second URL in getNovelData hard-code their host and do not follow it.
	 */
	public static String BASE_URL = "http://api.ikxs.com/";// 基地址

	//定义返回数据对应的code
	
	public final static int WANBEN_CODE = 4;		//完本
	/**
	 * Neither this nor WANBEN_CODE matches a case in the getData(int, Context, int, int) switch,
	 * so passing either one gets the default descending sort.
	 */
	public final static int HOT_SEARCH_CODE = 5;	//热门搜索
	
	/**
	 * Taken once when the class loads. Some methods below call CommonAction.getInstance() again
	 * instead of using this field.
	 */
	private static CommonAction commonAction = CommonAction.getInstance();

	/**
	 * 检查返回数据是否有效（kdjson.flag 为 1）
	 * 
	 */
	public static boolean dataIsNormal(String data) {
		// Stays false on every path that does not reach a flag equal to 1. That includes a null
		// input, text that is not JSON, and JSON without a top-level kdjson object.
		boolean flag = false;
		try {
			if (null != data) {
				// Parsing happens before the kdjson check, so non-JSON text throws a JSONException
				// here, which is caught and gives false.
				JSONObject obj = new JSONObject(data);
				// This is only a text test. A kdjson that is nested elsewhere still passes it, but
				// the getJSONObject call below then throws and the result is false.
				if (data.contains("\"kdjson\":")) {
					// The flag is read as a string and then parsed. For example
					// {"kdjson":{"flag":"1"}} gives true and flag "0" gives false. A non-numeric
					// flag throws NumberFormatException, which is not a JSONException and so
					// reaches the caller.
					if (1 == Integer.parseInt(obj.getJSONObject("kdjson")
							.getString("flag"))) {
						flag = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 读取缓存文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String readFileData(Context context, String fileName) {
		// Stays null if the file does not exist or any read step throws. dataIsNormal treats null
		// as invalid, so getData then fetches again.
		String res = null;
		try {
			FileInputStream fin = context.openFileInput(fileName);
			// The buffer is sized from available() and filled by a single read call.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer); // 将内容全部读到buffer内
			res = EncodingUtils.getString(buffer, "UTF-8"); // 将buffer中的数据转换成UTF-8编码的String
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 写入缓存文件
	 * 
	 * @param context
	 * @param fileName
	 * @param message
	 */
	public static void writeFileData(Context context, String fileName,
			String message) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file rather than appending to it. A
			// null message throws when getBytes is called, and the catch below absorbs that.
			FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// Encoded with the platform default charset, which is UTF-8 on Android, matching the
			// UTF-8 decode in readFileData.
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取数据，提供缓存机制
	 * 
	 */
	public static String getData(Context context, String filename, String url,
			int timeout) {
		String data;
		// The timeout is passed straight to CacheUtil, so its unit is whatever CacheUtil uses.
		// Every caller in this class passes 30.
		boolean isOutTime = CacheUtil.fileIsOutTime(context, filename, timeout);
		if (isOutTime) {// 缓存超时
			// The fresh response is returned even when it is invalid. In that case it is not
			// written, so the old stale file stays and the next call also goes to the network.
			data = HttpUtil.queryStringForPost(url, "");
			if (dataIsNormal(data)) {
				writeFileData(context, filename, data);
			}
		} else {// 未超时
			// The cache is still in time but may hold a bad response. In that case the file is
			// deleted before fetching again, so a failed fetch leaves no file behind.
			data = readFileData(context, filename);
			if (!dataIsNormal(data)) {
				FileUtil fileUtil = new FileUtil(context);
				fileUtil.delDataFile(filename);
				data = HttpUtil.queryStringForPost(url, "");
				if (dataIsNormal(data)) {
					writeFileData(context, filename, data);
				}
			}
		}

		// The result is not checked again before returning. Callers get the raw response, which
		// may be invalid or, after a failed file read with a failed fetch, whatever HttpUtil
		// returned.
		return data;
	}

	/**
	 * 将字符串写入SD卡，目录不存在时先建立目录
	 * 
	 * @param context
	 * @param filename
	 * @param data
	 */
	public static void writeDataToSd(Context context, String filename,
			String data) {
		FileUtil fileUtil = new FileUtil(context);
		try {
			// Expects a path containing "/". With no slash, lastIndexOf gives -1, and substring(0,
			// -1) throws StringIndexOutOfBoundsException, which the IOException catch does not
			// handle. Callers here build names with File.separator, which is "/" on Android.
			String dirName = filename.substring(0, filename.lastIndexOf("/"));
			// The directory is created only when it is missing, so repeated writes into the same
			// book folder skip this step.
			if (!fileUtil.isSDFileExists(dirName))
				fileUtil.creatSDDir(dirName);
			Output output = fileUtil.writeSDFile(filename);
			output.writeUTF8(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文章页面接口
	 * 
	 * @param context
	 * @param filename
	 * @param url
	 * @param timeout
	 * @return
	 */
	public static String getNovelDataFromSd(Context context, String filename,
			String[] url, int timeout) {
		// url[0] is the detail request and url[1] is the recommendation list. Each of the three
		// branches (stale, fresh and missing file) runs the same merge: take a valid detail
		// response, add the recommendations under "Tuijian", then save.
		String data = "";

		FileUtil fileUtil = new FileUtil(context);
		try {
			if (fileUtil.isSDFileExists(filename)) {
				boolean isOutTime = CacheUtil.sdfileIsOutTime(context,
						filename, timeout);
				if (isOutTime) {// 缓存超时
					data = HttpUtil.queryStringForPost(url[0], "");
					if (dataIsNormal(data)) {
						JSONObject obj = new JSONObject(data);
						// Otherarticle is always replaced with an empty array, whatever the server
						// sent.
						obj.put("Otherarticle", new JSONArray());
						String tuijianData = HttpUtil.queryStringForPost(url[1], "");
						if (dataIsNormal(tuijianData)) {
							JSONObject tuijianObj = new JSONObject(tuijianData);
							// This is added only when the second response also passes
							// dataIsNormal. Otherwise the detail is saved without a Tuijian key.
							obj.put("Tuijian", tuijianObj.getJSONArray("matches"));
						}
						data = obj.toString();
						// The merged JSON is what gets cached. A later in-time read therefore
						// returns the recommendations without making the second request.
						writeDataToSd(context, filename, data);
					}
				} else {// 未超时
					try {
						Input input = fileUtil.readSDFile(filename);
						data = input.readUTF8();

						// A cached file that is in time but invalid goes through the same
						// fetch-and-merge as a stale one.
						if (!dataIsNormal(data)) {
							data = HttpUtil.queryStringForPost(url[0], "");
							if (dataIsNormal(data)) {
								JSONObject obj = new JSONObject(data);
								obj.put("Otherarticle", new JSONArray());
								String tuijianData = HttpUtil.queryStringForPost(
										url[1], "");
								if (dataIsNormal(tuijianData)) {
									JSONObject tuijianObj = new JSONObject(tuijianData);
									obj.put("Tuijian",
											tuijianObj.getJSONArray("matches"));
								}
								data = obj.toString();
								writeDataToSd(context, filename, data);
							}
						}
					} catch (IOException e) {
						// If readSDFile or readUTF8 throws, data is still the empty string set at
						// the start.
						e.printStackTrace();
					}
				}
			} else {
				data = HttpUtil.queryStringForPost(url[0], "");
				if (dataIsNormal(data)) {
					JSONObject obj = new JSONObject(data);
					obj.put("Otherarticle", new JSONArray());
					String tuijianData = HttpUtil.queryStringForPost(url[1], "");
					if (dataIsNormal(tuijianData)) {
						JSONObject tuijianObj = new JSONObject(tuijianData);
						obj.put("Tuijian", tuijianObj.getJSONArray("matches"));
					}
					data = obj.toString();
					writeDataToSd(context, filename, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure, such as a valid detail response whose recommendation JSON has no
			// matches array, discards everything and returns the empty string.
			data = "";
		}

		return data;
	}

	/**
	 * 章节列表接口访问
	 * 
	 * @param context
	 * @param filename
	 * @param url
	 * @param timeout
	 * @return
	 */
	public static String getChaptersFromSd(Context context, String filename,
			String url, int timeout) {
		// Follows the same stale/fresh/missing pattern as getNovelDataFromSd, but stores the
		// response as it is, with no merge.
		String data = "";

		FileUtil fileUtil = new FileUtil(context);
		if (fileUtil.isSDFileExists(filename)) {
			boolean isOutTime = CacheUtil.sdfileIsOutTime(context, filename,
					timeout);
			if (isOutTime) {// 缓存超时
				// A stale file that gets an invalid response is kept, and the invalid response is
				// returned.
				data = HttpUtil.queryStringForPost(url, "");
				if (dataIsNormal(data)) {
					writeDataToSd(context, filename, data);
				}
			} else {// 未超时
				try {
					Input input = fileUtil.readSDFile(filename);
					data = input.readUTF8();
					// An in-time cached copy is checked as well, and replaced only if a fresh
					// response is valid.
					if (!dataIsNormal(data)) {
						data = HttpUtil.queryStringForPost(url, "");
						if (dataIsNormal(data)) {
							writeDataToSd(context, filename, data);
						}
					}
				} catch (IOException e) {
					//如果文件读取异常，删除文件，下次重新请求写入
					fileUtil.delSDFile(filename);
					// When the read itself fails, data is still empty, so this call returns "".
					// The deleted file makes the next call take the missing-file branch.
					e.printStackTrace();
				}
			}
		} else {
			data = HttpUtil.queryStringForPost(url, "");
			if (dataIsNormal(data)) {
				writeDataToSd(context, filename, data);
			}
		}

		return data;
	}

	/**
	 * 内容接口访问
	 * 
	 * @param context
	 * @param filename
	 * @param url
	 * @param cookies
	 * @return
	 */
	public static String getContentData(Context context, String filename,
			String url, String cookies) {
		// Has no timeout. Once a valid response is cached, it is returned from the SD card on
		// every later call.
		String data = "";
		FileUtil fileUtil = new FileUtil(context);
		if (fileUtil.isSDFileExists(filename)) {
			try {
				Input input = fileUtil.readSDFile(filename);
				data = input.readUTF8();
				// Only an invalid cached copy triggers a new request. The cookies are passed so
				// the request can carry the user's session.
				if (!dataIsNormal(data)) {
					data = HttpUtil.queryStringForPost(url, cookies);
					saveContentsToSd(context, filename, data, fileUtil);
				}
			} catch (IOException e) {
				//如果文件读取异常，删除文件，下次重新请求写入
				fileUtil.delSDFile(filename);
				e.printStackTrace();
			}
		} else {
			// The response is returned whether or not saveContentsToSd decides to store it.
			data = HttpUtil.queryStringForPost(url, cookies);
			saveContentsToSd(context, filename, data, fileUtil);
		}

		return data;
	}

	/**
	 * Stores the response only if it passes dataIsNormal and its "content" string is longer than
	 * one character. sign is fixed to "free", so the test comes down to that length. For example,
	 * content "ab" is written, while "" or "a" is not.
	 */
	public static void saveContentsToSd(Context context, String filename,
			String data, FileUtil fileUtil) {
		if (dataIsNormal(data)) {
			try {
				JSONObject obj = new JSONObject(data);
				// getString throws if "content" is missing. The catch then deletes any file at
				// that path, so the next getContentData call requests the data again.
				String contentsdata = obj.getString("content");
				String sign = "free";
				if ((sign.equals("free") || sign.equals("is paid"))
						&& contentsdata.length() > 1) {
					writeDataToSd(context, filename, data);
				}
			} catch (JSONException e) {
				//如果解析json异常，删除文件，下次重新请求
				fileUtil.delSDFile(filename);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 404
	 */
	public static String get404Data() {
		// Sends a request to a fixed path appended to BASE_URL, with no caching.
		String url = BASE_URL + "123";
		return HttpUtil.queryStringForPost(url, "");
	}
	
	/**
	 * 首页数据
	 * @param context	Context
	 * @return
	 */
	public static String getIndexData(Context context) {
		
		String data;
		data = "";
		try {
			// Any exception from building the home data, including too few items in a response,
			// ends in the empty string.
			data = getHomeData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private static String getHomeData() throws Exception {

		// Two requests fill ten sections: the first returns 9 items and the second 16, as given in
		// lens.
		String[] urls = new String[2];
		
		// ----更新
		urls[0] = "http://api.ikxs.com/finish.php?offset=0&limit=9&sid=360";
		
		urls[1] = "http://api.ikxs.com/search.php?query=&offset=20&limit=16&cat=10&sid=360";

		// Section keys in output order. Each key gets the next run of items, whose length comes
		// from item_lens at the same index.
		String[] tags = new String[] {"updatetoday", "jdwx", "bjzm", "zhongbang", "hot", "citylife", 
										"shehui", "wanben", "free", "hits"};
		
		int[] lens = new int[]{9, 16};
		// The number of sections each request fills (3 + 7 = 10 tags). When a response is invalid,
		// this many empty arrays are written so later responses still land on the right tags.
		int[] group_lens = new int[]{3, 7};	// 每个请求的分组数

		// The first three lengths add up to 9 (lens[0]). The other seven, 4 + 2 × 6, add up to 16
		// (lens[1]).
		int[] item_lens = new int[]{3, 3, 3, 4, 2, 2, 2, 2, 2, 2};
		
		int position = 0, i = item_lens[0];
		JSONObject theHomeObj = new JSONObject();
		// Always 10, the number of tags, whether the sections below hold items or empty arrays.
		theHomeObj.put("total", tags.length);
		
		for (int j = 0; j < urls.length; j++) {
			String data = HttpUtil.queryStringForPost(urls[j], "");
			// 每个请求的分组计数从当前分组重新开始
			int item_count = item_lens[position];
			
			if (dataIsNormal(data)) {
				JSONObject obj = new JSONObject(data);
				JSONArray theArray = obj.getJSONArray("matches");
				JSONArray saveArray = new JSONArray();
				for (int i1 = 0; i1 < lens[j]; i1++) {
					// get throws JSONException if the server returns fewer than lens[j] items. The
					// exception leaves this method and getIndexData returns "".
					saveArray.put(theArray.get(i1));
					// Trace for the first request: groups close at i1 = 2, 5 and 8, storing
					// updatetoday, jdwx and bjzm. For the second request they close at 3, 5, 7, 9,
					// 11, 13 and 15, storing zhongbang through hits.
					if (i1 == item_count - 1) {
						theHomeObj.put(tags[position++], saveArray);
						// After the last tag, position reaches 10, so the guard stops any read
						// past the end of item_lens.
						if (position < item_lens.length)
							item_count += item_lens[position];
						saveArray = new JSONArray();
					}
				}
			}else {
				for (int i1 = 0; i1 < group_lens[j]; i1++) {
					theHomeObj.put(tags[position++], new JSONArray());
				}
			}
		}
		
		return theHomeObj.toString();
	}

	/**
	 * 首页数据
	 */
	public static String getIndexData() {
		// Same purpose as the Context overload, but sends one request to a fixed path with no
		// caching or assembly.
		String url = BASE_URL + "Home/_Index";
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 首页：中榜
	 */
	public static String getIndexZhongbang(Context context, String filename) {
		String url = BASE_URL + "Home/_IndexZhongbang";
		// Each home section caches in a file the caller names, with timeout 30. The methods below
		// differ only in path and file.
		return getData(context, filename, url, 30);
	}

	/**
	 * 更新首页
	 * 
	 */
	public static String getUpdateData(int page, Context context) {


		// page is sent as cpage with no caching, so every page always costs a request.
		String url = BASE_URL + "/Home/ArticleInToday?cpage=" + String.valueOf(page);
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 首页：热门
	 */
	public static String getIndexHot(Context context, String filename) {
		String url = BASE_URL + "/Home/_IndexHot";
		return getData(context, filename, url, 30);
	}

	/**
	 * 首页：热门
	 */
	public static String getIndexHot() {
		String url = BASE_URL + "/Home/_IndexHot";
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 首页：都市
	 */
	public static String getIndexDushi(Context context, String filename) {
		String url = BASE_URL + "/Home/_IndexDushi";
		return getData(context, filename, url, 30);
	}

	/**
	 * 首页：社会
	 */
	public static String getIndexShehui(Context context, String filename) {
		String url = BASE_URL + "Home/_IndexShehui";
		return getData(context, filename, url, 30);
	}

	/**
	 * 首页：完本
	 */
	public static String getIndexWanben(Context context, String filename) {
		String url = BASE_URL + "Home/_IndexWanben";
		return getData(context, filename, url, 30);
	}

	/**
	 * 首页：免费
	 */
	public static String getIndexFree(Context context, String filename) {
		String url = BASE_URL + "Home/_IndexFree";
		return getData(context, filename, url, 30);
	}

	/**
	 * 首页：点击
	 */
	public static String getIndexHits(Context context, String filename) {
		String url = BASE_URL + "Home/_IndexHits";
		return getData(context, filename, url, 30);
	}

	/**
	 * 首页：jdwx
	 */
	public static String getIndexJdwx(Context context, String filename) {
		String url = BASE_URL + "Home/_IndexJdwx";
		return getData(context, filename, url, 30);
	}

	/**
	 * 首页：bjzm
	 */
	public static String getIndexBjzm(Context context, String filename) {
		String url = BASE_URL + "Home/_IndexBjzm";
		return getData(context, filename, url, 30);
	}

	/**
	 * 都市频道
	 */
	public static String getDushiData(Context context, int sort, int page) {


		// offset is page × 20 with a fixed limit of 20, so page 0 starts at 0 and page 2 starts at
		// 40. Only page 0 with sort 1 is cached, in a fixed file. Here sort does not change the
		// URL.
		String url = BASE_URL + "search.php?query=&offset=" + page * 20 + "&limit=20&cat=2&sid=360";
		if (sort == 1 && page == 0) {
			return getData(context, "channeldushi.txt", url, 30);
		}
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 社会频道
	 */
	public static String getShehuiData(Context context, int sort, int page) {
		String url = BASE_URL + "search.php?query=&offset=" + page * 20 + "&limit=20&cat=3&sid=360";
		
		if (sort == 1 && page == 0) {
			return getData(context, "channelshehui.txt", url, 30);
		}
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 排行频道
	 */
	public static String getPaihang(Context context, int sort, int page) {
		// sort is sent as the category number. Only page 0 of category 5 goes through the file
		// cache.
		String url = BASE_URL + "search.php?query=&offset=" + page * 20 + "&limit=20&cat=" + sort + "&sid=360";
		if (sort == 5 && page == 0) {
			return getData(context, "channelpaihang.txt", url, 30);
		}
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 完本频道
	 */
	public static String getWanben(Context context, int sort, int page) {
		String url = BASE_URL + "search.php?query=&offset=" + page * 20 + "&limit=20&cat=" + sort + "&sid=360";
		// Only page 0 of category 9 is cached.
		if (sort == 9 && page == 0) {
			return getData(context, "channelwanben.txt", url, 30);
		}
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 精品频道
	 */
	public static String getJingpin(Context context, int sort, int page) {
		String url = BASE_URL + "/Home/_JingPin?sort="+ String.valueOf(sort) + "&page=" + String.valueOf(page);
		// This URL takes page directly instead of an offset, and the cached request is sort 1,
		// page 1.
		if (sort == 1 && page == 1) {
			return getData(context, "channeljingpin.txt", url, 30);
		}
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 热门搜索
	 */
	public static String getHotSearch(Context context) {
		String url = BASE_URL + "search.php?query=&offset=0&limit=20&cat=12&sid=360";
		// Always fetches the first 20 entries of category 12 and caches them in hotsearch.txt.
		return getData(context, "hotsearch.txt", url, 30);
	}

	public static String getSearch(int page, String aname) {


		// Only the search text is URL-encoded. A null aname throws before any request is made.
		String url = BASE_URL + "search.php?query=" + URLEncoder.encode(aname) + "&offset=" + page * 20 + "&limit=20&cat=0&sid=360";
		return HttpUtil.queryStringForPost(url, "");
	}


	/**
	 * 口碑弹出框请求接口数据
	 * @param context
	 * @param pId
	 * @param id
	 * @return
	 */
	public static String getTransferConfirmWidget(Context context, String pId, String id, String appid, String customerno) {

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("customerno", customerno);
		map.put("product_id", pId);
		map.put("onlyid", id);
		map.put("appsheetserialno", appid);
		String apiNameAndVersion = "kingdom.kifp.api_transferconfirmwidget,v1.0";
		// Every CommonAction call in this class takes a parameter map, an "api name,version"
		// string and the current SdkUtil token. A null result is turned into "" so callers always
		// get a string.
		com.alibaba.fastjson.JSONObject theResult = commonAction.commonCopeMethodForJava(map, apiNameAndVersion, SdkUtil.getToken());
		if (theResult != null) {
			return theResult.toString();
		} else {
			return "";
		}


	}


	/**
	 * 口碑接口
	 * 
	 * @param pId
	 */
	public static String getNovelKoubei(Context context, String pId) {


		Map<String, Object> map = new HashMap<String, Object>();
		map.put("product_id", pId);
		String apiNameAndVersion = "kingdom.kifp.get_detail_borrow,v1.0";
		// Sends only the product id, and maps a null result to "" as above.
		com.alibaba.fastjson.JSONObject theResult = commonAction.commonCopeMethodForJava(map, apiNameAndVersion, SdkUtil.getToken());
		if (theResult != null) {
			return theResult.toString();
		} else {
			return "";
		}
	}


	/**
	 * 文件列表接口
	 *
	 * @param pId
	 */
	public static String getDownloadFile(Context context, String pId) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("product_id", pId);
		String apiNameAndVersion = "kingdom.kifp.get_detail_borrow_filelist,v1.0";
		// Same pattern with the file-list API name.
		com.alibaba.fastjson.JSONObject theResult = commonAction.commonCopeMethodForJava(map, apiNameAndVersion, SdkUtil.getToken());
		if (theResult != null) {
			return theResult.toString();
		} else {
			return "";
		}
	}


	/**
	 * 作者其他作品接口
	 * 
	 * @param aid
	 */
	public static String getNovelOtherBooks(int aid) {
		String url = BASE_URL + "/novel/OtherBooks?aid="
				+ String.valueOf(aid);
		// aid is appended as a decimal string, with no caching.
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 读者评论
	 * 
	 * @param aid
	 */
	public static String getNovelComments(int aid) {
		String url = BASE_URL + "/novel/OtherBooks?aid="
				+ String.valueOf(aid);
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 短篇频道
	 */
	public static String getShortArticle(Context context, int sort, int page) {
		String url = BASE_URL + "search.php?query=&offset=" + page * 20 + "&limit=20&cat=4&sid=360";
		if (sort == 1 && page == 0) {
			return getData(context, "shortarticle.txt", url, 30);
		}
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 我的收藏
	 */
	public static String getMyFavorite(String cookies) {
		String url = BASE_URL + "UCenter/_MyFavorites";
		return HttpUtil.queryStringForPost(url, cookies);
	}

	/**
	 * 删除我的收藏
	 */
	public static String delMyFavorite(int fid, String cookies) {
		String url = BASE_URL + "UCenter/DelMyFavorite?fid="
				+ String.valueOf(fid);
		return HttpUtil.queryStringForPost(url, cookies);
	}

	/**
	 * 加入收藏
	 */
	public static String addFavorite(long aid, String cookies) {
		String url = BASE_URL + "Novel/_Shoucang?aid="
				+ String.valueOf(aid);
		return HttpUtil.queryStringForPost(url, cookies);
	}

	/**
	 * 推荐作品
	 */
	public static String addTuijian(long aid, String cookies) {
		String url = BASE_URL + "Novel/_Tuijian?aid="
				+ String.valueOf(aid);
		return HttpUtil.queryStringForPost(url, cookies);
	}

	/**
	 * 小说详情页
	 */
	public static String getNovelData(Context context, int number, long aid) {

		String[] url = new String[2];
		// url[1] always asks for 5 entries of category 11. These become the Tuijian array merged
		// into the detail.
		url[0] = BASE_URL + "detail.php?gid=" + aid + "&sid=360";
		url[1] = "http://api.ikxs.com/search.php?query=&offset=0&limit=5&cat=11&sid=360";
		// Each book has its own cache file, for example aid 42 gives cc222/article/42.yanyu. It is
		// refreshed after timeout 3 rather than 30.
		String filename = "cc222" + File.separator + "article"
				+ File.separator + String.valueOf(aid) + ".yanyu";
		return getNovelDataFromSd(context, filename, url, 3);
	}

	/**
	 * 章节列表
	 */
	public static String getChapters(Context context, long aid, int vindex, int page) {


		// page is not in the request, only in the file name. The same chapter list is therefore
		// cached separately for each page value, for example cc222/chapter/42_1_0.yanyu.
		String url = BASE_URL + "chapters.php?gid=" + String.valueOf(aid) + "&nid=" + String.valueOf(vindex) + "&sorttype=0&sid=360";
		String filename = "cc222" + File.separator + "chapter"
				+ File.separator + String.valueOf(aid) + "_" + String.valueOf(vindex) + "_" + String.valueOf(page) + ".yanyu";

		return getChaptersFromSd(context, filename, url, 3);
	}

	/**
	 * 内容
	 */
	public static String getContent(Context context, long aid, int nid, int cid,
			int mark, String cookies) {


		// cid is sent as the sort parameter. The file name joins aid, nid and cid, for example
		// 42_1_7.yanyu.
		String url = BASE_URL + "/content.php?gid=" + aid + "&nid=" + nid + "&sort=" + cid + "&sid=360";
		String filename = "cc222" + File.separator + "content"
				+ File.separator + String.valueOf(aid) + "_" + String.valueOf(nid) + "_" + String.valueOf(cid) + ".yanyu";
		return getContentData(context, filename, url, cookies);
	}

	/**
	 * 继续付费阅读
	 */
	public static String payChapter(Context context, int cid, int autoaid,
			String cookies) {
		String url = BASE_URL + "Chapter/_ContinueRead?cid="
				+ String.valueOf(cid) + "&autoaid=" + String.valueOf(autoaid);
		// Shares the content directory with getContent but is keyed only by cid. Through
		// getContentData, a valid response stays cached with no expiry.
		String filename = "cc222" + File.separator + "content"
				+ File.separator + String.valueOf(cid) + ".yanyu";
		return getContentData(context, filename, url, cookies);
	}

	/**
	 * 登录操作
	 * @param username
	 * @param password
	 * @return
	 */
	public static com.alibaba.fastjson.JSONObject loginAction(String username, String password) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", username);
		// The password goes through Des.strEnc before being sent. The user name is sent as given.
		map.put("password", Des.strEnc(password));
		String apiNameAndVersion = "kingdom.kifp.get_cust_login,v1.0";
		com.alibaba.fastjson.JSONObject obj = null;
		// Every exception is swallowed, so a failed call returns null and callers must check for
		// it.
		try{
			 obj = CommonAction.getInstance().commonCopeMethodForJava(map, apiNameAndVersion,
					SdkUtil.getToken());
		}
		catch(Exception e)
		{
		}
		return obj;
	}

	public static com.alibaba.fastjson.JSONObject regAction(final String username, final String pwd0, final String mobiletelno) {


		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", username);
		map.put("mobiletelno", mobiletelno);
		map.put("password", Des.strEnc(pwd0));
		map.put("invitorid", "-1");
		String apiNameAndVersion = "kingdom.kifp.cust_register,v1.0";
		// Unlike loginAction, exceptions from this call are not caught here and reach the caller.
		return CommonAction.getInstance()
				.commonCopeMethodForJava(map, apiNameAndVersion, SdkUtil.getToken());
	}

	public static String autoRegAction(String username, String pwd0, String pwd1,
			String email, int bookid) {
		// The user name and both passwords are URL-encoded. email and bookid are concatenated as
		// they are.
		String queryString = "name=" + URLEncoder.encode(username) + "&pwd="
				+ URLEncoder.encode(pwd0) + "&rpwd=" + URLEncoder.encode(pwd1) + "&email=" + email + "&bookid="
				+ bookid;
		String url = BASE_URL + "Account/autoreg?" + queryString;

		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 修改密码
	 */
	public static String changePassword(String oldpass, String newpass,
			String cookies) {
		// Both passwords are URL-encoded, and the request carries the caller's cookies.
		String url = BASE_URL + "UCenter/_ResetPass?" + "oldpass=" + URLEncoder.encode(oldpass)
				+ "&newpass=" + URLEncoder.encode(newpass);
		return HttpUtil.queryStringForPost(url, cookies);
	}

	/**
	 * 修改资料
	 */
	public static String changeUserInfo(String id, String username0,
			String username, String oldpass, String newpass, String email,
			String bookid, String cookies) {
		// Only the new user name and the two passwords are encoded. id, username0, email and
		// bookid go into the URL as given.
		String url = BASE_URL + "UCenter/_ResetUserName?" + "id=" + id
				+ "&username0=" + username0 + "&username="
				+ URLEncoder.encode(username) + "&oldpass=" + URLEncoder.encode(oldpass)
				+ "&newpass=" + URLEncoder.encode(newpass) + "&email=" + email + "&bookid="
				+ bookid;
		return HttpUtil.queryStringForPost(url, cookies);
	}

	/**
	 * 个人中心接口
	 * 
	 * @param cookies
	 * @return
	 */
	public static String getUserInfo(String cookies) {
		String url = BASE_URL + "UCenter/_mindex";
		return HttpUtil.queryStringForPost(url, cookies);
	}

	/**
	 * 充值交易号
	 * 
	 * @param ptype
	 * @param amount
	 * @param cookies
	 * @return
	 */
	public static String getTradeNo(int ptype, long amount, String cookies) {
		// Both numbers are sent as decimal strings, together with the user's cookies.
		String url = BASE_URL + "PayClient/_MerUpmp?ptype="
				+ String.valueOf(ptype) + "&amount=" + String.valueOf(amount);
		return HttpUtil.queryStringForPost(url, cookies);
	}

	/**
	 * 版本修改提示
	 */
	public static String getVersionInfo(Context context) {
		// The path comes from the version_check_url string resource, so it can change without
		// touching this code.
		String url = BASE_URL
				+ context.getResources().getString(R.string.version_check_url);
		return HttpUtil.queryStringForPost(url, "");
	}

	/**
	 * 发送手机信息到服务器
	 */
	public static String sendMobileInfo(Context context, MobileInfo mobileInfo) {
		// Only the system version and device type are URL-encoded. The other getters are
		// concatenated directly, so a null value shows up as the text "null".
		String params = "imsi=" + mobileInfo.getImsi() + "&number="
				+ mobileInfo.getMobileNumber() + "&sysversion="
				+ URLEncoder.encode(mobileInfo.getMobileSystem())
				+ "&mobiletype="
				+ URLEncoder.encode(mobileInfo.getMobileType()) + "&deviceid="
				+ mobileInfo.getDeviceId() + "&scount="
				+ mobileInfo.getStartCount() + "&apptype="
				+ mobileInfo.getAppType() + "&bookid="
				+ mobileInfo.getBookId() + "&vname="
				+ mobileInfo.getVersionName() + "&platform="
				+ mobileInfo.getPlatform();

		return HttpUtil.queryStringForPost(BASE_URL
				+ "Account/AndroidBook?" + params, "");
	}

	/**
	 * 发送订购信息到服务器
	 */
	public static String sendWiipay(int aid, String paycode, String imsi) {
		// Sent with no encoding and no cookies.
		return HttpUtil.queryStringForPost(BASE_URL
				+ "Chapter/WiipayAction?aid=" + String.valueOf(aid)
				+ "&paycode=" + paycode + "&imsi=" + imsi, "");
	}

	/**
	 * 转让列表接口
	 */
	public static String getTransferData(final int page) {


		// page comes from the caller and pageSize is fixed at 10. A null result becomes "".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("pageSize", 10);
		String apiNameAndVersion = "kingdom.kifp.get_kifp_newtransferlist,v1.0";
		com.alibaba.fastjson.JSONObject theResult = CommonAction.getInstance().commonCopeMethodForJava(map, apiNameAndVersion,
				SdkUtil.getToken());
		return theResult == null ? "" : theResult.toJSONString();
	}

	public final static int DUSHI_CODE 			= 1;	//都市
	public final static int SHEHUI_CODE			= 2; 	//社会
	public final static int RANKING_CODE		= 3;	//排行
	/**
	 * DUSHI_CODE, SHEHUI_CODE and RANKING_CODE match cases 1, 2 and 3 in the switch below.
	 * SHORT_NOVEL_CODE falls to the default.
	 */
	public final static int SHORT_NOVEL_CODE	= 6;	//短篇小说
	
	public static String getData(final int dataCode, Context context, final int sort, final int page) {


		// This default, descending by annualrate, is kept for any dataCode without a case. For
		// example dataCode 2 gives "\"annualrate\" asc", dataCode 3 gives "\"deadline\" asc", and
		// dataCode 1 sends an empty sort.
		String sortStr = "\"annualrate\" desc";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("pageSize", 10);
		switch (dataCode) {

		case 1:
			sortStr = "";
			break;

		case 2:
			sortStr = "\"annualrate\" asc";
			break;

		case 3:
			sortStr = "\"deadline\" asc";
			break;

		default:
			break;
		}

		map.put("sort", sortStr);

		String apiNameAndVersion = "kingdom.kifp.get_all_bondlist,v1.0";
		com.alibaba.fastjson.JSONObject theResult = CommonAction.getInstance().commonCopeMethodForJava(map, apiNameAndVersion,
				SdkUtil.getToken());
		String data;
		if (theResult == null) {
			data = "";
		} else {
			// Serialised with fastjson's toJSONString, and a null result gives "".
			data = theResult.toJSONString();
		}

		return data;
	}

}
