/*
 * Deletes one bookmark by id through LocalOperator on a background thread and reports to the first
 * Handler under code. The delete result is sent both in arg1 and in the Bundle as "result". The
 * Bundle also carries "pos", the caller's list position, which the handler can use to find the
 * matching row.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.provider.LocalOperator;

//删除书签任务
public class DeleteTask extends AsyncTask<Handler, Integer, String>{
	private Context context;
	private int mid;
	private int position;
	private int code;
	public DeleteTask(Context context, int id, int position, int code) {
		this.context = context;
		this.mid = id;
		this.position = position;
		this.code = code;
	}
	@Override
	protected String doInBackground(Handler... params) {
		if(params!=null&&params.length!=0){
			int result = LocalOperator.deleteBookMark(context, mid);
			Message msg = params[0].obtainMessage();
			msg.what = code;
			msg.arg1 = result;
			Bundle b = new Bundle();
			b.putInt("result", result);
			b.putInt("pos", position);
			msg.setData(b);
			params[0].sendMessage(msg);
		}
		return null;
	}
	
	
}
