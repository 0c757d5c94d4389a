/*
 * Runs on its own thread to fetch one novel's details by aid through NetOperator, parse them with
 * org.json into a NovelDetail that carries two lists, and post the outcome to the given Handler.
 * run fetches and checks the data, then hands it to parseJSON. One message results: successCode
 * with the NovelDetail as obj, jsonFailCode when parsing throws, or failCode from run when the
 * data is rejected. Callers tell these outcomes apart only by the three codes passed to the
 * constructor.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.Article;
import com.jalvavio.library.model.ArticleChannel;
import com.jalvavio.library.model.NovelDetail;
import com.jalvavio.library.provider.NetOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 主要是获取网络中的小说详情数据（含其他作品和推荐列表）
 * 
 */
public class NovelTask extends Thread {

	private Context context;
	private Handler novelHandler;

	/**
	 * Message.what values chosen by the caller; only successCode arrives with data in obj.
	 */
	private int successCode;
	private int jsonFailCode;
	private int failCode;

	private long aid;

	/***
	 * 构造函数(获取网络中小说详情数据的任务)
	 * 
	 * @param ctx
	 *            上下文
	 * @param handler
	 *            主线程的handler
	 * @param aid
	 *            要获取数据的条目的id
	 * @param sCode
	 *            获取成功时候的prompt
	 * @param jFailCode
	 *            json解析失败时的promp
	 * @param fCode
	 *            获取异常时候的prompt
	 */
	public NovelTask(Context ctx, Handler handler, long aid, int sCode, int jFailCode, int fCode) {
		novelHandler = handler;
		context = ctx;
		this.aid = aid;
		successCode = sCode;
		jsonFailCode = jFailCode;
		failCode = fCode;
	}

	/***
	 * 将json对象解析成NovelDetail，并通过handler发送给主线程
	 */
	private void parseJSON(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// getInt and getString throw JSONException when a key is missing or has the wrong
			// type, so one absent field drops the whole result and sends jsonFailCode.
			NovelDetail nDetail = new NovelDetail(jsonObject.getInt("gid"),
										jsonObject.getString("name"),
										jsonObject.getString("author"),
										jsonObject.getString("description"),
										jsonObject.getString("img_url"),
										jsonObject.getString("nid"),
										jsonObject.getInt("subscribe_count"),
										jsonObject.getInt("hot_point"),
										jsonObject.getInt("first_sort"),
										jsonObject.getInt("chapter_count"));
			
			JSONArray otherbook = jsonObject.getJSONArray("Otherarticle");
			ArrayList<Article> listother = new ArrayList<Article>();
			// An empty array adds no items but still counts as success; only id and name are read,
			// and the other three Article fields get empty strings.
			for (int i = 0; i < otherbook.length(); i++){
				JSONObject obj = otherbook.getJSONObject(i);
				listother.add(new Article(obj.getInt("gid"),
						  obj.getString("name"),
						  "",
						  "",
						  ""));
			}
			nDetail.addItems(listother);
			
			JSONArray tuijian = jsonObject.getJSONArray("Tuijian");
			ArrayList<ArticleChannel> listHot = new ArrayList<ArticleChannel>();
			for (int i = 0; i < tuijian.length(); i++){
				JSONObject obj = tuijian.getJSONObject(i);
				listHot.add(new ArticleChannel(obj.getInt("gid"),
						  obj.getString("name"),
						  obj.getString("author"),
						  obj.getString("description"),
						  obj.getString("img_url"),
						  false,
						  obj.getInt("hot_point"),
						  obj.getInt("subscribe_count"),
						   obj.getInt("hot_point"),
						   obj.getInt("cat")));
			}
			nDetail.addTuijianItems(listHot);
			
			// obtainMessage binds the message to novelHandler, so handleMessage runs on that
			// handler's thread rather than on this worker thread.
			Message msg = novelHandler.obtainMessage();
			msg.what = successCode;
			msg.obj = nDetail;
			novelHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			novelHandler.sendEmptyMessage(jsonFailCode);
		}
	}

	@Override
	public void run() {
		String data = NetOperator.getNovelData(context, 1, aid);
		if (NetOperator.dataIsNormal(data)) {
			parseJSON(data);
		} else {
			novelHandler.sendEmptyMessage(failCode);
		}
	}
}
