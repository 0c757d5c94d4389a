/*
 * Sends an API call named by apiName, with parameters from requestParam, on a background thread
 * and reports the server's flag and message to a Handler. The caller passes its token inside the
 * map under "token". doInBackground takes the token out to build the KOAuthToken and sends the
 * rest of the map. A non-null loadingTip both creates the dialog and supplies its text; the dialog
 * is shown in onPreExecute and dismissed in onPostExecute.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.jalvavio.library.view.LoadingDialog;
import com.jalvavio.zhelirong.R;

import java.util.Map;

public class AuditTask extends AsyncTask<Handler, Integer, String>{

	//表示获取成功的code
	private int success;
	//表示获取失败的code
	private int fail;
	//LoginDialog
	private LoadingDialog loadingDialog = null;
	//加载Loading提示
	private String loadingTip;
	private String apiName;
	private Map<String, String> requestParam;
	private Context context;

	public AuditTask(Context context,Map<String, String> requestParam, String apiName,String loadingTip, int success, int fail) {
		this.context = context;
		this.loadingTip = loadingTip;
		this.apiName = apiName;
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
				// Removing the token changes the caller's map in place, so a second run with the
				// same map finds no "token" entry.
				KOAuthToken token = new KOAuthToken(requestParam.get("token"));
				requestParam.remove("token");
				JSONObject data = CommonAction.getInstance().commonCopeMethodForJava(requestParam, apiName, token);
				String flag = data.getJSONObject("kdjson").getString("flag");
				if(flag.equals("1")){
					msg.what = success;
					msg.obj = data.getJSONObject("kdjson").getString("msg");
				}else {
					msg.what = fail;
					msg.obj = data.getJSONObject("kdjson").getString("msg");
				}
			}catch (Exception e1) {
				// On an exception msg.obj stays unset, so the handler gets fail with a null
				// message. A server-side failure, by contrast, carries the msg text.
				msg.what = fail;
			}
			params[0].sendMessage(msg);
		}
		return null;
	}

}
