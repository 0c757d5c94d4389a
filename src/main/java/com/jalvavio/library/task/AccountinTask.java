/*
 * Fetches one customer's account record from the remote account-info API on a background thread
 * and reports the outcome to the Handler passed to execute. onPreExecute can show a loading dialog
 * on the UI thread. doInBackground builds the request from the stored customer number, calls the
 * shared CommonAction gateway with the SDK token, and posts either successCode with the first
 * returned item or failCode. onPostExecute then dismisses the dialog. doInBackground returns null
 * on every path, so all data travels through the Message.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.jalvavio.library.view.LoadingDialog;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AccountinTask extends AsyncTask<Handler, Integer, String>{

	public static String USER_INFO_KEY = "USER_INFO";
	public static String USER_INFO_NAME = "name";
	public static String USER_INFO_CUSTID = "custid";
	public static String USER_INFO_CUSTOMERNO = "customerno";
	private Context context;
	private String customerno;
	//表示获取成功的code
	private int successCode;
	//表示获取失败的code
	private int failCode;
	//LoginDialog
	private LoadingDialog loadingDialog = null;

	public AccountinTask(Context ctx, String customerno, int successCode,
			int failCode, boolean withDialog) {
		context = ctx;
		this.customerno = customerno;
		this.successCode = successCode;
		this.failCode = failCode;
		// Without the flag loadingDialog stays null, and both lifecycle callbacks skip it.
		if(withDialog){
			loadingDialog = new LoadingDialog(context,R.style.cc222_library_loading_dialog);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(loadingDialog!=null && !loadingDialog.isShowing()){
			loadingDialog.show();
			loadingDialog.setMsg("正在加载");			
		}

	}

	@Override
	protected String doInBackground(Handler... params) {
		if(params != null && params.length != 0){
			// The message is obtained before the request so that one instance carries either the
			// success code or the failure code.
			Message msg = params[0].obtainMessage();
			//准备公共请求参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("customerno", customerno);
			String apiNameAndVersion = "kingdom.kifp.get_accountinfo,v1.0";
			try {
				KOAuthToken token = SdkUtil.getToken();
				JSONObject data = CommonAction.getInstance().commonCopeMethodForJava(map, apiNameAndVersion, token);
				String flag = data.getJSONObject("kdjson").getString("flag");

				// Only flag "1" counts as success. Any other flag, or an exception while reading
				// the reply (for example no kdjson or an empty items array), falls through to
				// failCode.
				if(flag.equals("1")){
					JSONObject accountin = data.getJSONObject("kdjson").getJSONArray(
							"items").getJSONObject(0);
					Bundle bundle = new Bundle();
					bundle.putSerializable("accountin", accountin);
					msg.setData(bundle);
					msg.what = successCode;
					params[0].sendMessage(msg);
					// Returning here keeps the fail message below from also being sent.
					return null;
				}
			} catch (Exception e) {
			}
			msg.what = failCode;
			params[0].sendMessage(msg);
		}
		return null;
	}


	/**
	 * Sums a daily earning for items whose checktag is in the listed set: annualrate × realamount
	 * ÷ 100, rounded to 2 places, then ÷ 365, rounded again. Example: rate 5.00 and amount 10000
	 * give 500.00, then 1.37 for that item. A non-numeric field throws NumberFormatException.
	 */
	private double Count(JSONArray jsonArray){
		//        查询截至领卷当天的收益
		double totalearning=0;
		for(int i=0;i<jsonArray.size();i++){
			JSONObject obj=jsonArray.getJSONObject(i);
			String checktag = obj.getString("checktag");
			if("2".equals(checktag)||"3".equals(checktag)||"5".equals(checktag)||"6".equals(checktag)||"7".equals(checktag)||"8".equals(checktag)||
					"10".equals(checktag)||"11".equals(checktag))
			{
				BigDecimal annualrate= new BigDecimal(obj.getString("annualrate").trim());
				BigDecimal realamount= new BigDecimal(obj.getString("realamount").trim());
				totalearning+=annualrate.multiply(realamount).divide(new BigDecimal(100),2,BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(365),2,BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		}
		return totalearning;
	}

}
