/*
 * Runs on its own thread and posts a list of six StockListObject entries, built in parseJSON, to
 * the given Handler as successCode with the list as obj. The two constructors differ only in page,
 * and the shorter one starts at 0. Nothing is sent when the handler is null.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.StockListObject;

import java.util.ArrayList;

/**
 * 
 * 获取活动列表数据的任务（目前返回模拟数据）
 * 
 */
public class StockListTask extends Thread {

	private int dataCode;
	private Context context;
	private Handler theHandler;

	/**
	 * These codes go out as Message.what; only successCode carries a payload.
	 */
	private int successCode;
	private int jsonFailCode;
	private int failCode;

	private int curPage = 0;

	/***
	 * 构造函数(获取指定页的活动数据)
	 * 
	 * @param ctx
	 *            上下文
	 * @param handler
	 *            主线程的handler
	 * @param dataCode
	 *            数据类型
	 * @param page
	 *            要获取数据的页码
	 * @param sCode
	 *            获取成功时候的prompt
	 * @param jsonFailCode
	 *            json解析失败时的promp
	 * @param fCode
	 *            获取异常时候的prompt
	 */
	public StockListTask(Context ctx, Handler handler, int dataCode, int page, int sCode, int jsonFailCode, int fCode) {
		this.context = ctx;
		this.curPage = page;
		this.theHandler = handler;
		this.successCode = sCode;
		this.jsonFailCode = jsonFailCode;
		this.failCode = fCode;
		this.dataCode = dataCode;
	}

	/***
	 * 构造函数(获取最新的活动数据)
	 * 
	 * @param ctx
	 * @param handler
	 * @param dataCode
	 * @param sCode
	 * @param jsonFailCode
	 * @param fCode
	 */
	public StockListTask(Context ctx, Handler handler, int dataCode, int sCode, int jsonFailCode, int fCode) {
		this.context = ctx;
		// Same as the paged constructor called with page 0.
		this.curPage = 0;
		this.theHandler = handler;
		this.successCode = sCode;
		this.jsonFailCode = jsonFailCode;
		this.failCode = fCode;
		this.dataCode = dataCode;
	}

	/***
	 * 返回固定的模拟活动列表（data未使用）
	 */
	private ArrayList<StockListObject> parseJSON(String data) {
		ArrayList<StockListObject> list = new ArrayList<StockListObject>();
		
		// Each entry takes nine strings in the order the StockListObject constructor defines; the
		// values are fixed, so each call returns the same six items.
		list.add(new StockListObject("0", "0", "空气和饮用水净化", "66.67%", "浙江", " 天", "10", "500", "500"));
		list.add(new StockListObject("1", "0", "湖畔民宿计划", "12.5%", "浙江", " 天", "5", "1000", "1000"));
		list.add(new StockListObject("2", "0", "融合渐冻的心", "60%", "浙江", " 天", "5", "408", "408"));
		list.add(new StockListObject("3", "0", "山谷酒庄", "10%", "浙江", " 天", "100", "1000", "1000"));
		list.add(new StockListObject("4", "0", "社区共建计划", "20%", "浙江", " 天", "5", "1000", "1000"));
		list.add(new StockListObject("5", "0", "去海钓", "20%", "浙江", " 天", "5", "500", "500"));
		
		return list;
	}

	@Override
	public void run() {
		// With no handler there is nobody to notify, so the thread ends without doing anything.
		if (theHandler != null) {
			String data = "";
			// 获取模拟的数据
			ArrayList<StockListObject> list = parseJSON(data);
			if (list != null) {
				// The list becomes obj of a message bound to theHandler, so the receiver gets it
				// on that handler's thread.
				Message msg = theHandler.obtainMessage();
				msg.what = successCode;
				msg.obj = list;
				theHandler.sendMessage(msg);
			} else {
				// 告诉UI线程，json解析失败；
				theHandler.sendEmptyMessage(jsonFailCode);
			}
		}
	}
}
