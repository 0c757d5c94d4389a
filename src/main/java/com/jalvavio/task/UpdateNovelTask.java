/*
 * Loads one page of novel updates through NetOperator.getUpdateData and sends the parsed list to
 * the handler with successCode. The class has only two codes, so a reply rejected by dataIsNormal
 * and a reply that fails to parse both send the same failCode. The handler cannot tell those two
 * cases apart.
 */
package com.jalvavio.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.ArticleUpdate;
import com.jalvavio.library.provider.NetOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页读取小说更新数据的线程
 */
public class UpdateNovelTask extends Thread {
	private int curPage,successCode,failCode;
	private Context context;
	private Handler theHandler;

	public UpdateNovelTask(Context context,Handler handler,int curPage,int sCode,int fCode){
		this.context=context;
		this.theHandler=handler;
		this.curPage=curPage;
		this.successCode=sCode;
		this.failCode=fCode;
	}

	/**
	 * The reply must be a top-level JSON array whose items have id, Name, cId, cIndex and cName.
	 * Any JSONException returns null, while an empty array returns an empty list that counts as
	 * success.
	 */
	private ArrayList<ArticleUpdate> parseJSON(String data){
		ArrayList<ArticleUpdate>	articleUpdate=new ArrayList<ArticleUpdate>();
		try {
			JSONArray arrUpdate=new JSONArray(data);
			for(int i=0;i<arrUpdate.length();i++){
				JSONObject jo=arrUpdate.getJSONObject(i);
				articleUpdate.add(new ArticleUpdate(jo.getInt("id"),jo.getString("Name"),jo.getInt("cId"),jo.getInt("cIndex"),jo.getString("cName")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			articleUpdate=null;
		}
		return articleUpdate;
	}
	
	
	@Override
	public void run() {
		// With a null handler, no request is made and no message is sent.
		if(this.theHandler!=null){
			String dataStr=NetOperator.getUpdateData(this.curPage,this.context);
			if(NetOperator.dataIsNormal(dataStr)){
				ArrayList<ArticleUpdate>	articleUpdate=parseJSON(dataStr);
				if(articleUpdate!=null){
					Message message=this.theHandler.obtainMessage();
					message.what=this.successCode;
					message.obj=articleUpdate;
					this.theHandler.sendMessage(message);
				}else{
					this.theHandler.sendEmptyMessage(this.failCode);
				}
			}else{
				this.theHandler.sendEmptyMessage(this.failCode);
			}
		}

	}
}
