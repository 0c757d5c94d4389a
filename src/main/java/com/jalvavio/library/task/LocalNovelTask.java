/*
 * Plain Thread that reads the recent-article list from local storage and posts it to the Handler
 * as msg.obj with successCode. Only successCode is ever sent, and a null handler makes run do
 * nothing.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.ArticleRecent;
import com.jalvavio.library.provider.LocalOperator;

import java.util.ArrayList;

public class LocalNovelTask extends Thread{
	
	private Context mContext;
	
	//返回数据处理
	private Handler theHandler;
	//表示获取成功的code
	private int successCode;
	//表示获取失败的code
	private int failCode;
	
	public LocalNovelTask(Context ctx, Handler handler, int sCode, int fCode){
		mContext = ctx;
		theHandler = handler;
		successCode = sCode;
		failCode = fCode;
	}
	
	@Override
	public void run() {
		if(theHandler!=null){
			ArrayList<ArticleRecent> data = LocalOperator.getRecent(mContext);
			Message msg = theHandler.obtainMessage();
			msg.what = successCode;
			msg.obj = data;
			theHandler.sendMessage(msg);
		}
	}
}
