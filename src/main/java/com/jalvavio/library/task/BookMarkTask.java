/*
 * Loads the bookmarks stored locally for the given aid on a background thread and posts the list
 * to the first Handler as msg.obj, under the caller's code. There is no failure code; whatever
 * LocalOperator returns is passed on unchanged.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.BookMark;
import com.jalvavio.library.provider.LocalOperator;

import java.util.ArrayList;

//获取书签列表任务
public class BookMarkTask  extends AsyncTask<Handler, Integer, String>{
	private Context context;
	private int aid;
	private int code;
	
	public BookMarkTask(Context context, int aid, int code) {
		this.context = context;
		this.aid = aid;
		this.code = code;
	}
	
	@Override
	protected String doInBackground(Handler... params) {
		if(params!=null&&params.length!=0){
			ArrayList<BookMark> bookmarks = LocalOperator.getBookMarks(context, aid);
			Message msg = params[0].obtainMessage();
			msg.what = code;
			msg.obj = bookmarks;
			params[0].sendMessage(msg);
		}
		return null;
	}
	
}
