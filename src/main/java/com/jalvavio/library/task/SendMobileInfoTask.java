package com.jalvavio.library.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvavio.library.model.MobileInfo;
import com.jalvavio.library.provider.NetOperator;

import org.json.JSONObject;

/**
 * 
 * 检测版本是否需要更新的异步任务
 * 
 */
public class SendMobileInfoTask extends AsyncTask<Handler, Integer, String> {

	private Context context;
	private int updateCode;
	private int no_udpateCode;
	private int jsonFailCode;
	private int failCode;
	private MobileInfo mobileInfo;

	/***
	 * 构造函数(检测更新的异步类)
	 * 
	 * @param ctx
	 *            上下文
	 * @param info
	 *            手机信息（含当前版本名）
	 * @param uCode
	 *            检测到版本更新后返回的回调
	 * @param noUdpateCode
	 *            检测到不需要版本更新的回调
	 * @param jsonFail
	 *            json解析失败的回调
	 * @param fCode
	 *            网络异常的回调
	 */
	public SendMobileInfoTask(Context ctx, MobileInfo info, int uCode, int noUdpateCode, int jsonFail, int fCode) {
		this.context = ctx;
		this.mobileInfo = info;
		this.updateCode = uCode;
		this.no_udpateCode = noUdpateCode;
		this.jsonFailCode = jsonFail;
		this.failCode = fCode;
	}

	@Override
	protected String doInBackground(Handler... params) {
		if (params == null || params.length == 0)
			return null;

		try {
			String data = "";
			if (!NetOperator.dataIsNormal(data)) {
				params[0].sendEmptyMessage(no_udpateCode);
			} else {
				String newVer = new JSONObject(data).getString("ver");
				// Versions are compared segment by segment as integers, a missing segment counting as
				// 0, e.g. "1.3" is newer than "1.2.9".
				String[] newVers = newVer.split("\\.");
				String[] oldVers = mobileInfo.getVersionName().split("\\.");
				int diff = 0;
				for (int i = 0; diff == 0 && i < Math.max(newVers.length, oldVers.length); i++) {
					diff = (i < newVers.length ? Integer.valueOf(newVers[i]) : 0) - (i < oldVers.length ? Integer.valueOf(oldVers[i]) : 0);
				}
				// An update is reported only for a strictly greater version; equal versions give
				// no_udpateCode.
				if (diff > 0) {
					Message msg = params[0].obtainMessage();
					msg.obj = newVer;
					msg.what = updateCode;
					params[0].sendMessage(msg);
				} else {
					params[0].sendEmptyMessage(no_udpateCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a version that is not numeric after removing dots, is
			// reported as jsonFailCode, never failCode.
			params[0].sendEmptyMessage(jsonFailCode);
		}
		return null;
	}

}
