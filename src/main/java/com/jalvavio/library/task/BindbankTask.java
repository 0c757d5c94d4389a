/*
 * Binds a bank card and then sets the trade password, as two chained API calls on a background
 * thread, and reports one outcome to a Handler. The caller puts the new password in requestParam
 * under "npassword". It is removed before the bind request, so only the bind fields go to apiNmae.
 * It is then sent with the returned customer number to the set-trade-password API. Success needs
 * both calls to return flag "1", and the handler then receives the bind response's items array in
 * a Bundle under "items".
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
import com.jalvavio.library.view.LoadingDialog;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class BindbankTask  extends AsyncTask<Handler, Integer, String>{

	//绑定银行卡成功的code
	private int success;
	//绑定银行卡失败的code
	private int fail;
	//LoginDialog
	private LoadingDialog loadingDialog = null;
	//加载Loading提示
	private String loadingTip;
	private String apiNmae;
	private Map<String, String> requestParam;
	private Context context;

	public BindbankTask(Context context,Map<String,String> requestParam, String apiNmae,String loadingTip, int success, int fail) {
		this.context = context;
		this.loadingTip = loadingTip;
		this.apiNmae = apiNmae;
		this.requestParam = requestParam;
		this.success = success;
		this.fail = fail;
		if(loadingTip!=null){
			loadingDialog = new LoadingDialog(context, R.style.cc222_library_loading_dialog);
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
			loadingDialog.setMsg(loadingTip);			
		}

	}

	@Override
	protected String doInBackground(Handler... params) {
		if(params != null && params.length != 0){
			Message msg = params[0].obtainMessage();
			try {	
				
				String npassword = requestParam.get("npassword");
				// This removal changes the caller's map in place.
				requestParam.remove("npassword");
				JSONObject data = CommonAction.getInstance().commonCopeMethodForJava(requestParam, apiNmae, SdkUtil.getToken());
				String flag = data.getJSONObject("kdjson").getString("flag");
				if(flag.equals("1")){//绑定成功
					JSONArray jsonArray = data.getJSONObject("kdjson").getJSONArray("items");
					String customerno = jsonArray.getJSONObject(0).getString("customerno");
					// The test is true only for a non-empty customerno. An empty one goes to fail,
					// and a null one throws and is caught as fail.
					if(!"".endsWith(customerno)){						
						Map<String, String> map = new HashMap<String, String>();
						map.put("customerno", customerno);
						map.put("npassword", npassword);
						String apiNameAndVersion = "kingdom.kifp.set_trade_password,v1.0";
						JSONObject passwordData = CommonAction.getInstance().commonCopeMethodForJava(map, apiNameAndVersion, SdkUtil.getToken()); 
						String passwordFlag = passwordData.getJSONObject("kdjson").getString("flag");
						// If the bind worked but setting the password did not, the handler sees
						// only fail, with no msg text.
						if(passwordFlag.equals("1")){
							//返回数据
							Bundle bundle = new Bundle();
							bundle.putSerializable("items", jsonArray);
							msg.setData(bundle);
							msg.what = success;
						}else {
							msg.what = fail;
						}
					}else {
						msg.what = fail;
					}
				}else {
					msg.what = fail;
					// Only a rejected bind carries the server's msg text in msg.obj.
					msg.obj = data.getJSONObject("kdjson").getString("msg");
				}
			}catch (Exception e1) {
				msg.what = fail;
			}
			params[0].sendMessage(msg);
		}
		return null;
	}

}
