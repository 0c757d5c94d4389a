/*
 * Worker thread that downloads a page of bond listings through NetOperator.getData, parses them
 * into BondlistObject items and posts the result to the Handler. dataCode, curSort and curPage are
 * passed straight to getData; the shorter constructor sets sort and page to 0. The outcome is
 * successCode with the list in msg.obj, jsonFailCode when the text cannot be parsed as the
 * expected JSON, or failCode when the server flag is not "1".
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.BondlistObject;
import com.jalvavio.library.provider.NetOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelClassTask extends Thread{
	
	private Context context;
	private int curSort;
	private int curPage;
	
	//返回数据处理
	private Handler theHandler;
	//表示返回类别的数据的code
	private int dataCode;
	//表示获取成功的code
	private int successCode;
	//表示获取失败的code
	private int failCode;
	//解析json失败的code
	private int jsonFailCode;
	
	public NovelClassTask(Context ctx, Handler handler, int dCode, int sort, int page, int sCode, int nCode, int fCode){
		context = ctx;
		curSort = sort;
		curPage = page;
		theHandler = handler;
		successCode = sCode;
		jsonFailCode = nCode;
		failCode = fCode;
		dataCode = dCode;
	}
	
	public NovelClassTask(Context ctx, Handler handler, int dCode,int sCode, int nCode, int fCode){
		context = ctx;
		curSort = 0;
		curPage = 0;
		theHandler = handler;
		successCode = sCode;
		jsonFailCode = nCode;
		failCode = fCode;
		dataCode = dCode;
	}
	
	/**
	 * 解析json字符串，得到本地对象
	 * @param data
	 * @return 若flag不为1，返回null
	 * @throws JSONException 
	 */
	private ArrayList<BondlistObject> parseJSON(String data) throws JSONException{
		ArrayList<BondlistObject> bonListData = new ArrayList<BondlistObject>();
			JSONObject rootObj = new JSONObject(data);
			JSONObject kdjson = rootObj.getJSONObject("kdjson");
			String flag = kdjson.getString("flag");
			// An empty items array still yields an empty list and so counts as success, not
			// failure.
			if ("1".equals(flag)) {
				JSONArray itemsArray = kdjson.getJSONArray("items");
				for (int i = 0; i < itemsArray.length(); i++) {
					JSONObject obj = itemsArray.getJSONObject(i);
					// Every listed key must be present, or getString throws and the whole page is
					// reported as a JSON failure. The empty string fills one constructor slot that
					// has no source field.
					BondlistObject bond = new BondlistObject(obj.getString("id"),
								obj.getString("name"), obj.getString("annualrate"),
									obj.getString("deadline"),
										obj.getString("leftamount"),
											obj.getString("leftdays"),
												obj.getString("mintenderedsum"),
												obj.getString("borrowamount"),
												obj.getString("djs"),
													obj.getString("img"),
														obj.getString("allowtime"),
															obj.getString("status"),
															obj.getString("israise"),
															obj.getString("rownum_"),
															obj.getString("rowscount"),
															"",
															obj.getString("deadlineunit"));
					bonListData.add(bond);
				}
			} else {
				bonListData = null;
			}
		return bonListData;
	}
	
	@Override
	public void run() {
		if(theHandler!=null){
			ArrayList<BondlistObject> data = null;
			String dataStr = NetOperator.getData(dataCode, context, curSort, curPage);
			try {
				data = parseJSON(dataStr);
			} catch (JSONException e) {
				//解析失败
				theHandler.sendEmptyMessage(jsonFailCode);
				e.printStackTrace();
				// Returning right away keeps a second message from being sent for the same run.
				return;
			}
			if(data!=null){
				Message msg = theHandler.obtainMessage();
				msg.what = successCode;
				msg.obj = data;
				theHandler.sendMessage(msg);	
			}else{
				//获取失败
				theHandler.sendEmptyMessage(failCode);
			}
		}
	}
}
