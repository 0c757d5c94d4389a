/*
 * Runs on its own thread to fetch one page of transfer listings, parse the "items" array under
 * "kdjson" into TransferListObject entries, and post the result to the given Handler. A successful
 * parse sends the list with successCode. A JSON error sends jsonFailCode, and a reply that
 * NetOperator.dataIsNormal rejects sends failCode. The two constructors differ only in that the
 * shorter one starts at page 0.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.TransferListObject;
import com.jalvavio.library.provider.NetOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferListTask extends Thread{
	private Context context;
	private int dataCode,successCode,jsonFailCode,failCode;
	private int curPage;
	private Handler theHandler;
	
	public TransferListTask(Context context,Handler handler,int dataCode,int curPage,int successCode,int jsonFailCode,int failCode){
		this.context=context;
		this.curPage=curPage;
		this.theHandler=handler;
		this.successCode=successCode;
		this.jsonFailCode=jsonFailCode;
		this.failCode=failCode;
		this.dataCode=dataCode;
	}
	
	public TransferListTask(Context context,Handler handler, int dataCode, int successCode,int jsonFailCode,int failCode){
		this.context=context;
		this.curPage=0;
		this.theHandler=handler;
		this.successCode=successCode;
		this.jsonFailCode=jsonFailCode;
		this.failCode=failCode;
		this.dataCode=dataCode;
	}
	
	/**
	 * Returns null on any JSONException instead of a partial list, and run() treats that null as
	 * the parse failure. An empty "items" array gives an empty list, which is still reported as
	 * success.
	 */
	private ArrayList<TransferListObject> parseJSON(String data){
		ArrayList<TransferListObject> transferLists=new ArrayList<TransferListObject>();
		try {
			JSONObject jsonObject= new JSONObject(data);
			JSONObject kdjson=jsonObject.getJSONObject("kdjson");
			JSONArray jsonArray= kdjson.getJSONArray("items");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject oItem=jsonArray.getJSONObject(i);
				transferLists.add(new TransferListObject(oItem.getString("borrowid"),
						oItem.getString("debtstatus"),
						oItem.getString("borrowtitle"),
						oItem.getString("yqannualrate"),
						oItem.getString("debtlimit"),
						"",
						"",
						"",
						oItem.getString("auctionbaseprice"),
						"",
						oItem.getString("repaydate"),
						oItem.getString("djs"),
						oItem.getString("id"),
						oItem.getString("appsheetserialno"),
						oItem.getString("rownum_"),
						oItem.getString("rowscount")
							)
						);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			transferLists=null;
		}
		return transferLists;
	}
	
	@Override
	public void run() {
		// With a null handler the thread returns at once, without fetching anything.
		if (theHandler!=null) {
			String data = NetOperator.getTransferData(curPage);
			if (NetOperator.dataIsNormal(data)) {
				ArrayList<TransferListObject> listTransferLists = parseJSON(data);
				if (listTransferLists != null) {
					Message msg = theHandler.obtainMessage();
					msg.what = successCode;
					msg.obj = listTransferLists;
					theHandler.sendMessage(msg);
				} else {
					theHandler.sendEmptyMessage(jsonFailCode);
				}
			} else {
				theHandler.sendEmptyMessage(failCode);
			}
		}
	}
}
