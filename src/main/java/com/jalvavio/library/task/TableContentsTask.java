/*
 * Loads one page of chapters for the given aid, vindex and page off the main thread, turns the
 * JSON reply into a Chapters object, and reports to the Handler passed to execute(). The outcome
 * is a message whose what is one of the three codes given to the constructor, so the caller's
 * Handler decides what each means. An optional loading dialog is shown in onPreExecute and
 * dismissed in onPostExecute. The String result is always null, and every outcome reaches the
 * caller only through the Handler.
 */
package com.jalvavio.library.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.Chapter;
import com.jalvavio.library.model.Chapters;
import com.jalvavio.library.provider.NetOperator;
import com.jalvavio.library.view.LoadingDialog;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableContentsTask extends AsyncTask<Handler, Integer, String>{
	private Context context;
	private long aid;
	private int vindex,page;
	private int successCode,jsonFailCode,failCode;
	private LoadingDialog loadingDialog;
	public TableContentsTask(Context context,long aid,int vindex,int page,
			int successCode,int jsonFailCode,int failCode,boolean showLoadingDialog){
		this.successCode=successCode;
		this.jsonFailCode=jsonFailCode;
		this.failCode=failCode;
		this.aid=aid;
		this.vindex=vindex;
		this.page=page;
		this.context=context;
		if (showLoadingDialog){
			this.loadingDialog=new LoadingDialog(context, R.style.cc222_library_loading_dialog);
		}
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (loadingDialog!=null){
			if (loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The context is cast to Activity here, so a task built with showLoadingDialog true needs
		// an Activity context. Checking isFinishing keeps the dialog from being shown over an
		// Activity that is closing.
		if ((loadingDialog!=null)&&(!loadingDialog.isShowing())&&!((Activity) context).isFinishing()){
			loadingDialog.show();
			loadingDialog.setMsg("\ufffd\ufffd\ufffd\u06bb\ufffd\u0221\ufffd\u00bd\ufffd\ufffd\u0431\ufffd...");
		}
	}

	@Override
	protected String doInBackground(Handler... params) {
		try {
    		String data=NetOperator.getChapters(context, aid,vindex,page);
    		if (NetOperator.dataIsNormal(data)){
				Chapters myChapters = new Chapters();
    			JSONObject jsonObject=new JSONObject(data);
				// The total comes as a string, so a non-numeric value throws NumberFormatException
				// and ends in jsonFailCode.
				int total=Integer.parseInt(jsonObject.getString("total"));
    			JSONArray jsonArray=jsonObject.getJSONArray("matches");
    			ArrayList<Chapter> listChapter=myChapters.getListChapter();
    			JSONObject oChapterItem;
    			int sort,preId,nextId;
    			for (int i=0;i<jsonArray.length();i++){
    				oChapterItem=jsonArray.getJSONObject(i);
    				sort= Integer.parseInt(oChapterItem.getString("sort"));
    				// Chapters are numbered from 1, and 0 means there is no neighbour. With total
    				// 10, sort 1 gives preId 0 and nextId 2, while sort 10 gives preId 9 and
    				// nextId 0.
    				preId=(sort==1)?0:(sort-1);
    				nextId=(sort==total)?0:(sort+1);
    				listChapter.add(new Chapter(sort,Integer.parseInt(oChapterItem.getString("nid")),
							total, Integer.parseInt(oChapterItem.getString("gid")),
							oChapterItem.getString("chapter_name"),false,nextId,preId));
    			}
    			// params[0] is the Handler passed to execute(handler). The message carries
    			// myChapters, whose list was filled above.
    			Message msg=params[0].obtainMessage();
    			msg.what=successCode;
    			msg.obj=myChapters;
    			params[0].sendMessage(msg);
    		}else {
    			// A reply that NetOperator.dataIsNormal rejects is reported as failCode, with no
    			// object attached.
    			params[0].sendEmptyMessage(failCode);
    		}
    	} catch (JSONException | NumberFormatException e) { 
    		e.printStackTrace();
    		params[0].sendEmptyMessage(jsonFailCode);
    	}
		return null;
	}

}
