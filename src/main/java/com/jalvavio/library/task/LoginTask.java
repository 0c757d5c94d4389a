/*
 * Logs a user in on a background thread and caches the session. onPreExecute first validates the
 * inputs into code and shows the dialog only when both are present. doInBackground then either
 * reports the validation code, or sends the DES-encrypted password to the login API. On success it
 * requests an OAuth token with the same credentials and writes the customer fields and the token
 * into the USER_INFO preferences. AsyncTask runs onPreExecute before doInBackground, which is why
 * code is already set when doInBackground reads it.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.jalvavio.library.util.Des;
import com.jalvavio.library.view.LoadingDialog;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class LoginTask extends AsyncTask<Handler, Integer, String> {

	public static String USER_INFO_KEY = "USER_INFO";
	public static String USER_INFO_NAME = "name";
	public static String USER_INFO_CUSTID = "custid";
	public static String USER_INFO_CUSTOMERNO = "customerno";
	public static String USER_INFO_TOKEN = "token";
	//表示登录中的code
	private final int LOGINING_CODE = -1;
	// 表示用户名为空时应用的code
	private int user_null_code;
	// 表示密码为空时，应用的code
	private int passwd_null_code;
	// 登录传输的用户名
	private String userStr;
	// 登录传输的密码
	private String passwdStr;
	// 标志最终验证的状态
	private int code;
	//表示登录成功的code
	private int successCode;
	//表示登录失败的code
	private int failCode;
	//LoginDialog
	private LoadingDialog loginDialog = null;

	private Context context;

	public LoginTask(Context ctx, String user, String passwd, int sCode, int fCode, int uCode, int pCode, boolean showDialog) {
		userStr = user;
		passwdStr = passwd;
		successCode = sCode;
		failCode = fCode;
		user_null_code = uCode;
		passwd_null_code = pCode;
		context = ctx;
		if(showDialog){
			loginDialog = new LoadingDialog(context,R.style.cc222_library_loading_dialog);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(loginDialog!=null && loginDialog.isShowing()){
			loginDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		code = validate();
		if(code==LOGINING_CODE && loginDialog!=null && !loginDialog.isShowing()){
			loginDialog.show();
			loginDialog.setMsg("正在登录");			
		}
		
	}

	/**
	 * The user name is checked first, so when both fields are blank the user-null code is
	 * returned.
	 */
	private int validate(){
		if(userStr!=null && !userStr.equals("")){
			//用户名不为空
			if(passwdStr!=null && !passwdStr.equals("")){
				return LOGINING_CODE;
			}else{
				return passwd_null_code;
			}
		}else{
			//用户名为空
			return user_null_code; 
		}
	}

	@Override
	protected String doInBackground(Handler... params) {
		if(params!=null && params.length!=0){
			if(code != LOGINING_CODE){
				//说明用户名或密码为空
				params[0].sendEmptyMessage(code);
			}else{
				//验证成功，提交登录
				Message msg = params[0].obtainMessage();
				try{
					// 准备公共请求参数
					Map<String, String> map = new HashMap<String, String>();

					map.put("name", userStr);
					map.put("password", Des.strEnc(passwdStr));
					String apiNameAndVersion = "kifp.get_cust_login,v1.0";

					JSONObject data = SdkUtil.requestApi(map, apiNameAndVersion);
					String flag = data.getJSONObject("kdjson").getString("flag");
					if (flag.equals("1")) {

						// 登录成功时纪录token
						String userInputParams = "username=" + userStr + ",password="
								+ Des.strEnc(passwdStr);
						// The token request uses the same name and encrypted password, packed into
						// one comma-separated string.
						KOAuthToken kato = CommonAction.getInstance().getAccessTokenByUserForJava(userInputParams);
						String tokenStr = kato.toString();

						JSONObject user = data.getJSONObject("kdjson")
								.getJSONArray("items").getJSONObject(0);

						SharedPreferences settings = context.getSharedPreferences(USER_INFO_KEY, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// Clearing first drops every key from an earlier session, including cached
						// account-summary values, before the new user's fields are stored.
						editor.clear();
						editor.putString(USER_INFO_CUSTID, user.getString(USER_INFO_CUSTID))
						.putString(USER_INFO_CUSTOMERNO, user.getString(USER_INFO_CUSTOMERNO))
						.putString(USER_INFO_NAME, user.getString(USER_INFO_NAME))
						.putString(USER_INFO_TOKEN, tokenStr)
						.commit();
						// Success carries no data; the caller reads the stored preferences
						// instead.
						params[0].sendEmptyMessage(successCode);
					}else {
						msg.what = failCode;
						msg.obj = data.getJSONObject("kdjson").getString("msg");
						params[0].sendMessage(msg);
					}
				} catch (Exception e1) {
					// Any exception, whether from the network, the JSON or the token call, becomes
					// failCode with a fixed server-error text.
					msg.what = failCode;
					msg.obj = "服务器异常";
					params[0].sendMessage(msg);
				}

			}
		}
		return null;
	}

}
