/*
 * Fetches a novel list with NetOperator.getNovelKoubei, using an empty second argument, and
 * reports exactly one message to the handler. A response rejected by dataIsNormal sends failCode.
 * A response that cannot be parsed sends jsonFailCode. Otherwise the handler gets successCode with
 * the list of ArticleChannel objects built from the matches array.
 */
package com.jalvavio.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.ArticleChannel;
import com.jalvavio.library.provider.NetOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步获取口碑小说数据的线程
 */
public class NovelsTask extends Thread {
	private Context context;
	private int successCode,jsonFailCode,failCode;
	private Handler theHandler;

	public NovelsTask(Context context,Handler handler,int sCode,int jfCode,int fCode){
		this.context=context;
		this.theHandler=handler;
		this.successCode=sCode;
		this.jsonFailCode=jfCode;
		this.failCode=fCode;
	}

	/**
	 * Returns null instead of a partial list on any JSONException. An empty matches array yields
	 * an empty list, which run still treats as success.
	 */
	private ArrayList<ArticleChannel> parseJSON(String json){
		ArrayList<ArticleChannel> list=new ArrayList<ArticleChannel>();
		try {
			JSONObject theObject=new JSONObject(json);
			JSONArray theArray=theObject.getJSONArray("matches");
			for(int i=0;i<theArray.length();i++){
				JSONObject jo=theArray.getJSONObject(i);
				list.add(new ArticleChannel(jo.getInt("gid"),jo.getString("name"),jo.getString("author"),jo.getString("description"), 
						jo.getString("img_url"),false,jo.getInt("cat"),jo.getInt("hot_point"),jo.getInt("subscribe_count"),jo.getInt("hot_point")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}


	@Override
	public void run() {
		// With a null handler, no request is made and no message is sent.
		if(this.theHandler!=null){
			String str=NetOperator.getNovelKoubei(context, "");
			if(NetOperator.dataIsNormal(str)){
				ArrayList<ArticleChannel> list=parseJSON(str);
				if(list!=null){
					Message message=this.theHandler.obtainMessage();
					message.what=this.successCode;
					message.obj=list;
					this.theHandler.sendMessage(message);
				}else{
					this.theHandler.sendEmptyMessage(this.jsonFailCode);
				}
			}else {
				this.theHandler.sendEmptyMessage(this.failCode);
			}
		}

	}
}
