/*
 * Searches the server for searchStr at the given page on the AsyncTask background thread and
 * reports through the first Handler passed to execute. doInBackground fetches through
 * NetOperator.getSearch, checks the reply with dataIsNormal and parses its matches array into
 * ArticleSearch objects. Exactly one message is sent: successCode with the list, jsonFailCode on a
 * parse error, or failCode for rejected data.
 */
package com.jalvavio.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.ArticleSearch;
import com.jalvavio.library.provider.NetOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器端搜索小说线程
 */
public class SearchTask extends AsyncTask<Handler, Integer, Void>{
	private String searchStr;
	private int successCode,jsonFailCode,failCode,page;
	public SearchTask(String searchStr,int sCode,int jfCode,int fCode,int page){
		this.searchStr=searchStr;
		this.successCode=sCode;
		this.jsonFailCode=jfCode;
		this.failCode=fCode;
		this.page=page;
	}


	/**
	 * Any JSONException, including a missing key in one match, makes this return null so that no
	 * partial list is reported; zero matches gives an empty list and counts as success.
	 */
	private ArrayList<ArticleSearch> parseJSON(String json){
		ArrayList<ArticleSearch> list=new ArrayList<ArticleSearch>();
		try {
			JSONObject theObject=new JSONObject(json);
			theObject.getInt("total_found");
			JSONArray theArray=theObject.getJSONArray("matches");
			for(int i=0;i<theArray.length();i++){
				JSONObject jo=theArray.getJSONObject(i);
				list.add(new ArticleSearch(jo.getInt("gid"),jo.getString("name"),jo.getString("author"),
						jo.getString("description"), jo.getString("img_url"),jo.getInt("cat")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}


	@Override
	protected Void doInBackground(Handler... params) {
		// Calling execute with no Handler makes no request and sends nothing.
		if(params!=null && params.length!=0){
			String str=NetOperator.getSearch(page,this.searchStr);
			if(NetOperator.dataIsNormal(str)){
				ArrayList<ArticleSearch>	list=parseJSON(str);
				if(list!=null){
					Message message=params[0].obtainMessage();
					message.what=this.successCode;
					message.obj=list;
					params[0].sendMessage(message);
				}else{
					params[0].sendEmptyMessage(this.jsonFailCode);
				}
			}else{
				params[0].sendEmptyMessage(this.failCode);
			}
		}
		return null;
	}
}
