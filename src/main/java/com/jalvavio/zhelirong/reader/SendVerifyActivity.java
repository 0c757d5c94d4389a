/*
 * Lets a logged-in user prove control of the stored mobile number before changing the login
 * password. The screen shows the last four digits of the stored number, and a tap on
 * tv_toregister2 requests an SMS code. handleMessage receives the reply: on success it records the
 * number the server returned and unlocks submission. The submit button then sends that number with
 * the typed code, and a verified reply opens PasswordActivity and closes this screen. Verification
 * depends on the code request succeeding first, because the submit guard stays closed until then.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码-发送验证码
 */
public class SendVerifyActivity extends BaseActivity implements Handler.Callback {

	public static String USER_INFO_CAPITALACCOUNT = "capitalaccount";
	public static String USER_BANKACCOUNT = "bankaccount";
	public static String USER_RISKINFO = "riskinfo";

	private TextView userinfo_password_edit, userinfo_bank_edit, userinfo_survey_edit;
	private TextView phone_verify;
	/**
	 * phonenum stays empty until a successful code request (case 5) fills it, and it is what the
	 * verify call sends.
	 */
	private String phone, phonenum = "";
	private SharedPreferences settings;

	public static int requestCodeBank = 0,requestCodeSurvey = 2, resultCode = 1;
	private Handler mHandler = null;
	
	/**
	 * Becomes true only in case 5 and is never reset, so a later failed resend still leaves
	 * submission open.
	 */
	private boolean isPhoneCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.send_verify_activity);

		TextView tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setText("修改登录密码");

		mHandler = new Handler(this);
		
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, MODE_PRIVATE);
		// An empty string here means no number was stored; the masking below then shows nothing.
		phone = settings.getString(UserinfoActivity.USER_INFO_MOBILETEL, "");
		
		// The layout's text is used as a format pattern with the digits as its argument:
		// "13812345678" yields "5678", while a number shorter than four characters is shown whole.
		TextView phone_info = (TextView) findViewById(R.id.phone_info);
		// 显示手机号后四位
		phone_info.setText(String.format(phone_info.getText().toString(),
				phone.length() >= 4 ? phone.substring(phone.length() - 4, phone.length()) : phone));
		

		TextView tv_toregister2 = (TextView) findViewById(R.id.tv_toregister2);
		tv_toregister2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送短信验证码
				Map<String, String> map = new HashMap<String, String>();
				// Sends the stored name and full stored number; the reply lands in handleMessage
				// as 5 on success or 6 on failure.
				map.put("name", settings.getString(LoginTask.USER_INFO_NAME, ""));
				map.put("mobile", phone);
				String apiName = "kingdom.kifp.get_phone_code,v1.0";
				new RequestTask(SendVerifyActivity.this, map, apiName, "正在发送",
						5, 6)
						.execute(mHandler);
			}
		});

		phone_verify=(TextView)findViewById(R.id.phone_verify);
		Button btnReg = (Button)findViewById(R.id.btn_register);

		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both conditions matter: without a successful code request there is no phonenum
				// to verify against, so an empty field and a skipped request get the same prompt.
				if (!isPhoneCode || "".equals(phone_verify.getText().toString().trim())) {
					showDialog("请输入手机验证码", false);
				} else {
					// 验证手机验证码: handleMessage treats 3 as verified and 4 as failed.
					Map<String, String> map = new HashMap<String, String>();
					map.put("username", settings.getString(LoginTask.USER_INFO_NAME, ""));
					map.put("mobiletelno", phonenum);
					map.put("validatacode", phone_verify.getText().toString().trim());
					new RequestTask(SendVerifyActivity.this, map, "kingdom.kifp.verify_phone_code,v1.0", "正在提交",
							3, 4).execute(mHandler);
				}
			}
		});
		
		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new OnClickFinishMe(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog(String msg, final boolean isFinish){
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(SendVerifyActivity.this);

		builder.setMessage(msg);

		// With cancel disabled, only the confirm button closes the dialog; the key listener below
		// consumes the search key and lets other keys through.
		builder.setCancelable(false);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}

		});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 屏蔽搜索键
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

		builder.create().show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes 3 and 4 come from the verify request and 5 and 6 from the code request, matching
		// the pairs passed to each RequestTask.
		switch (msg.what) {
		case 3:
			Intent intent = new Intent(SendVerifyActivity.this, PasswordActivity.class);
			startActivity(intent);
			finish();
			break;
		case 4:
			// A server-supplied message in msg.obj takes precedence; otherwise a generic failure
			// text is shown.
			showDialog(msg.obj != null ? (String) msg.obj : "验证失败!", false);
			break;
		// 获取验证码
		case 5:
			// The code goes to the number the reply names; the stored one is masked.
			phonenum = ((JSONArray) msg.getData().getSerializable("items")).getJSONObject(0).getString("phonenum");
			isPhoneCode = true;
			showDialog("请输入手机接收的验证码", false);
			break;
		case 6:
			if(msg.obj != null){
				showDialog((String) msg.obj, false);
			}else{
				showDialog("发送失败!", false);
			}
			break;

		}
		// Returning false lets the Handler's own handleMessage run afterwards, which does nothing
		// here.
		return false;	
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
