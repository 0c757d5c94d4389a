/*
 * Checks whether a newer app version is published. doInBackground fetches version info through
 * NetOperator, parses it into a VerInfo and compares its versionName with the installed one. It
 * then sends successCode with the VerInfo, noUpdateCode, or failCode to the first Handler. Both
 * parse errors and responses that NetOperator.dataIsNormal rejects map to failCode.
 */
package com.jalvavio.library.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.VerInfo;
import com.jalvavio.library.provider.NetOperator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查是否有新版本
 *
 */
public class CheckVersionTask extends AsyncTask<Handler, Integer, Void>{
	
	//表示需要更新的code
	private int successCode;
	//检查新版本失败
	private int failCode;
	//已经是新版本了，无需更新
	private int noUpdateCode;
	
	private Context context;
	
	public CheckVersionTask(Context ctx, int sCode, int fCode, int nuCode){
		successCode = sCode;
		failCode = fCode;
		noUpdateCode = nuCode;
		context = ctx;
	}
	
	/**
	 * 判断是否有新版本
	 */
	private boolean isUpdate(String version){
		// 逐段比较，每段取开头的数字，缺少的段按 0 计
		String[] curVersion = getVersionName().split("\\.");
		String[] newVersion = version.split("\\.");
		int diff = 0;
		// The loop stops at the first segment that differs. "0" is prepended so that an empty
		// segment parses as 0. Example: 1.2.3-beta against 1.10 compares 1 with 1, then 2 with 10,
		// giving diff 8 and an update. 1.2 against 1.2.0 ends with diff 0, so no update.
		for(int i = 0; diff == 0 && i < Math.max(curVersion.length, newVersion.length); i++){
			int curVersionInt = i < curVersion.length ? Integer.valueOf("0" + curVersion[i].replaceAll("\\D.*", "")) : 0;
			int versionInt = i < newVersion.length ? Integer.valueOf("0" + newVersion[i].replaceAll("\\D.*", "")) : 0;
			diff = versionInt - curVersionInt;
		}
		if(diff > 0){
			return true;
		}else{
			return false;
		}
	}
	
	
	//获取当前版本号
	private String getVersionName(){
		PackageManager pm = context.getPackageManager();
		// Fallback returned when the package lookup throws.
		String versionName = "0.0.0";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	/**
	 * 从json字符串中解析出VerInfo
	 * @param jsonStr
	 * @return 若解析成功，返回VerInfo实例；若解析失败，返回null
	 */
	private VerInfo parseJSON(String jsonStr){
		// A missing key makes getString throw, so all four fields are required for a non-null
		// result.
		VerInfo vi = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			vi = new VerInfo();
			vi.setVersion(jsonObject.getString("version"));
			vi.setVersionName(jsonObject.getString("versionName"));
			vi.setUrl(jsonObject.getString("url"));
			vi.setDescription(jsonObject.getString("description"));
		} catch (JSONException e) {
			e.printStackTrace();
			vi = null;
		} 
		return vi;
	}

	@Override
	protected Void doInBackground(Handler... params) {
		// params[0] is used without a null or length check, so a Handler must always be passed to
		// execute.
		String verInfoStr = NetOperator.getVersionInfo(context);
		VerInfo verInfo = null;
		if(NetOperator.dataIsNormal(verInfoStr)){
			verInfo = parseJSON(verInfoStr);
			if(verInfo!=null){
				if(isUpdate(verInfo.getVersionName())){					
					Message msg = params[0].obtainMessage();
					msg.what = successCode;
					msg.obj = verInfo;
					params[0].sendMessage(msg);	
				}else{
					//无需更新
					params[0].sendEmptyMessage(noUpdateCode);
				}	
			}else{
				//获取失败
				params[0].sendEmptyMessage(failCode);
			}
		}else{
			//获取失败
			params[0].sendEmptyMessage(failCode);
		}
		return null;
	}

}
