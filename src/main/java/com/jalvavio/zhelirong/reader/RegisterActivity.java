/*
 * Collects a username, a password and its confirmation, a phone number, an SMS code and an
 * optional invitor field, checks them on the device and submits them as a registration request,
 * then stores the returned user name and customer id. The button handlers start RegisterTask or
 * RequestTask with a pair of message codes and this activity's Handler. handleMessage receives
 * those codes (3/4 for registration, 5/6 for the code request) and answers with dialogs. The code
 * request has to succeed first, because it fills phonenum, which the register check compares with
 * the phone field. A successful registration leads through showDialog to BindIdentityActivity.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.event.EditChangedListener;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RegisterTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.library.util.Des;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册
 * 
 */
public class RegisterActivity extends BaseActivity implements Handler.Callback {

	public static String USER_INFO_MOBILETELNO = "mobiletelno";
	private EditText username;
	private EditText username2;
	private EditText password;
	private EditText password0;
	private EditText text_phone,text_verify;
	private Button btnReg;
	private CheckBox protocol;
	private TextView protocol2,tv_toregister2;
	private ImageView iv_username_cancel;
	private SharedPreferences settings;
	/**
	 * Password rule: 6 to 16 ASCII letters or digits, rejected if it is all digits or all letters;
	 * e.g. "abc123" passes, while "123456" and "abcdef" fail. ResetPwdActivity reuses this rule.
	 */
	public static String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
	/**
	 * Phone rule: exactly 11 digits whose first two or three digits match one of the listed
	 * prefixes, e.g. 139 or 186 followed by 8 more digits.
	 */
	public static String regexPhone = "^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberreg);
		((TextView) findViewById(R.id.tv_top_title)).setText("注册");
		// Messages posted by the tasks reach handleMessage through this callback.
		mHandler = new Handler(this);
		// This is the same preferences file the login task uses; handleMessage writes the new
		// account here after a successful registration.
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY,
				0);
		username = (EditText) findViewById(R.id.et_username);
		username2 = (EditText) findViewById(R.id.et_username2);
		password = (EditText) findViewById(R.id.et_password);
		password0 = (EditText) findViewById(R.id.et_password0);
		text_phone = (EditText) findViewById(R.id.text_phone);
		text_verify = (EditText) findViewById(R.id.text_verify);
		protocol = (CheckBox) findViewById(R.id.chb_protocol);
		protocol2 = (TextView) findViewById(R.id.chb_protocol2);
		tv_toregister2 = (TextView) findViewById(R.id.tv_toregister2);
		
		iv_username_cancel =  (ImageView) findViewById(R.id.iv_username_cancel);
		iv_username_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				username.setText("");
			}
		});
		username.addTextChangedListener(new EditChangedListener(this, iv_username_cancel));
		
		protocol = (CheckBox) findViewById(R.id.chb_protocol);
		btnReg = (Button) findViewById(R.id.btn_register);
		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order and only the first failing one is shown; the
				// request is sent only when all of them pass.
				if ("".equals(username.getText().toString().trim())) {
					showDialog("请输入用户 名", false);
				} else if (!password.getText().toString().trim().matches(regex)){
					showDialog("请输入6~16位包含字母和数字密码", false);
				}else if(!password.getText().toString().trim().equals(password0.getText().toString().trim())) {
					showDialog("请输入一致的密码", false);
				}else if("".equals(text_verify.getText().toString().trim())){
					showDialog("请输入手机验证码",false);
				}else if(!phonenum.equals(text_phone.getText().toString().trim())){
					showDialog("手机验证码不正确", false);
				}else if (!protocol.isChecked()) {
					showDialog("请阅读并同意“浙里融注册协议”", false);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", username.getText().toString().trim());
					map.put("mobiletelno", text_phone.getText().toString().trim());
					// Only the password goes through Des.strEnc; the other values are sent as
					// trimmed text, and the confirmation field is not sent at all.
					map.put("password", Des.strEnc(password.getText().toString().trim()));
					map.put("validatacode", text_verify.getText().toString().trim());
					map.put("invitorid", username2.getText().toString().trim());
					String apiName = "kifp.cust_register,v1.0";
					// 3 and 4 are the success and failure codes that handleMessage handles for
					// this request, and mHandler receives them.
					new RegisterTask(RegisterActivity.this, map, apiName, "正在提交",
							3, 4).execute(new Handler[] { mHandler });
				}
			}
		});
		
		tv_toregister2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobiletelno = text_phone.getText().toString().trim();
				// A code is requested only for a number that matches regexPhone; success comes
				// back as message 5 and failure as 6.
				if(mobiletelno.matches(regexPhone)){
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", "");
					map.put("mobile", text_phone.getText().toString().trim());
					String apiName = "kifp.get_phone_code,v1.0";
					new RequestTask(RegisterActivity.this, map, apiName, "正在发送",5,
							6).execute(new Handler[] { mHandler });
				}else{
					showDialog("请输入正确手机号码", false);
				}
			}
		});
		
		protocol2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RegisterActivity.this, RegisterProtocolActivity.class);
				startActivity(intent);
			}
		});

		((ImageButton) findViewById(R.id.btn_Back))
				.setOnClickListener(new OnClickFinishMe(RegisterActivity.this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a dialog that cannot be cancelled; with isFinish true it also offers a back button
	 * that closes this screen, and OK replaces the screen with BindIdentityActivity.
	 */
	private void showDialog(String msg, final boolean isFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isFinish) {
					Intent intent = new Intent(RegisterActivity.this, BindIdentityActivity.class);
					intent.putExtra("isNext", true);
					// Calling finish before startActivity takes this screen off the back stack, so
					// pressing back on the next screen does not return to the form.
					finish();
					startActivity(intent);
				}
			}
		});
		if (isFinish) {
			builder.setNegativeButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
		}
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes only the search key; every other key gets the default handling.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		builder.create().show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			showDialog("请输入手机号码", false);
			break;
		case 1:
			showDialog("请输入用户 名", false);
			break;
		case 2:
			showDialog("请输入密码", false);
			break;
		case 3:
			Bundle data = msg.getData();
			// Expects the result list to hold at least one object; only the first one is read.
			JSONArray items = (JSONArray) data.getSerializable("items");
			
			JSONObject object = items.getJSONObject(0);
			// clear() removes everything else stored in this preferences file before the name and
			// customer id are written, and commit writes synchronously.
			settings.edit().clear()
				.putString(LoginTask.USER_INFO_NAME, object.getString("username"))
				.putString(LoginTask.USER_INFO_CUSTID, object.getString(LoginTask.USER_INFO_CUSTID))
				.commit();

			showDialog("注册成功,继续绑定银行卡", true);
			break;
		case 4:
			// A non-null obj is shown as the server's error text; otherwise a generic failure
			// message appears.
			if (msg.obj != null) {
				showDialog((String) msg.obj, false);
			} else {
				showDialog("注册失败!", false);
			}
			break;
		case 6:
			if (msg.obj != null) {
				showDialog((String) msg.obj, false);
			} else {
				showDialog("发送失败!", false);
			}
			break;
		case 5:
			data = msg.getData();
			JSONArray results = (JSONArray) data.getSerializable("items");
			JSONObject obj = results.getJSONObject(0);
			
			// Kept for the phone check in the register button handler.
			phonenum = obj.getString("phonenum");
			
			showDialog("请输入手机接收的验证码",false);
		}
		return false;
	}

	/**
	 * Stays empty until a code request succeeds.
	 */
	private String phonenum = "";
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Handler mHandler = null;

}
