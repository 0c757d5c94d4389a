/*
 * Loads one page of short novels for a given sort and page through NetOperator.getData, where
 * dataCode is passed through to select the data. run parses the reply, a top-level JSON array,
 * into ArticleShort objects and sends one message to the handler. That message is successCode with
 * the list, jsonFailCode when parsing fails, or failCode when dataIsNormal rejects the reply.
 */
package com.jalvavio.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.ArticleShort;
import com.jalvavio.library.provider.NetOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页读取短篇小说数据的线程
 */
public class ShortNovelTask extends Thread {
	private Context context;
	private int dataCode,curSort,curPage,successCode,jsonFailCode,failCode;
	private Handler theHandler;
	
	public ShortNovelTask(Context context,Handler handler,int dCode,int curSort,int curPage,int successCode,int jfCode,int failCode){
		this.context=context;
		this.theHandler=handler;
		this.dataCode=dCode;
		this.curSort=curSort;
		this.curPage=curPage;
		this.successCode=successCode;
		this.jsonFailCode=jfCode;
		this.failCode=failCode;
	}
	
	/**
	 * Each item needs ID, Aname, Atype and CreateTime. The author and the fifth ArticleShort
	 * strings are left empty, and a fixed character sequence is removed from Atype.
	 */
	private ArrayList<ArticleShort> parseJSON(String json){
		ArrayList<ArticleShort>	articleShort=new ArrayList<ArticleShort>();
		try {
			JSONArray arrShortArticle=new JSONArray(json);
			for(int i=0;i<arrShortArticle.length();i++){
				JSONObject jo=arrShortArticle.getJSONObject(i);
				articleShort.add(new ArticleShort(jo.getInt("ID"), jo.getString("Aname"),"",
						jo.getString("Atype").replace("\ufffd\ufffd\u01aa", ""), "",jo.getString("CreateTime")));
				
			}
		} catch (Exception e) {
			// The catch is on Exception, so any error while building the list, not only a JSON
			// one, returns null and leads to jsonFailCode.
			e.printStackTrace();
			articleShort=null;
		}
		return articleShort;
	}
	
	
	@Override
	public void run() {
		// With a null handler, the thread does nothing.
		if(this.theHandler!=null){
			String str= NetOperator.getData(this.dataCode,this.context, this.curSort,this.curPage);
			if(NetOperator.dataIsNormal(str)){
				ArrayList<ArticleShort>	articleShort=parseJSON(str);
				if(articleShort!=null){
					Message message=this.theHandler.obtainMessage();
					message.what=this.successCode;
					message.obj=articleShort;
					this.theHandler.sendMessage(message);
				}else{
					this.theHandler.sendEmptyMessage(this.jsonFailCode);
				}
					
			}else{
				this.theHandler.sendEmptyMessage(this.failCode);
			}
		}

	}
}
