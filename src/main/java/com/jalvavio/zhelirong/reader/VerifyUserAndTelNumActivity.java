/*
 * Runs the first step of a password reset. The user enters a username and a phone number, asks for
 * an SMS code, and submits the code for checking. getTelNumVerify and verifyTelNumAndUser each
 * send one request to the server. handleMessage gets the results through mHandler by message code.
 * The phonenum field ties the steps together: the server returns it in case 5, and submitting is
 * allowed only when the phone field still equals it. After a successful check, this screen is
 * replaced by ResetPwdActivity, which is given the username.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalvavio.event.EditChangedListener;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class VerifyUserAndTelNumActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	private static final String TAG = VerifyUserAndTelNumActivity.class.getSimpleName();

	/**
	 * Requires exactly 11 digits starting with one of the listed prefixes; for example,
	 * 13812345678 matches, but 12812345678 and any 10-digit number do not.
	 */
	public static String regexPhone = "^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";

	private ImageView ivUserNameCancel;
	private ImageView ivTelNumCancel;
	private ImageButton ibBack;
	private EditText etUserName;
	private EditText etTelNum;

	private EditText etTelNumVer;
	private TextView tvTelNumVer;
	private Button btNext;

	private Handler mHandler;

	/**
	 * Starts empty, so submitting is refused until a code request succeeds and case 5 sets this
	 * field.
	 */
	private String phonenum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_pwd_user_layout);
		((TextView) findViewById(R.id.tv_top_title)).setText("重置密码");

		mHandler = new Handler(this);

		ibBack = (ImageButton) findViewById(R.id.btn_Back);
		ibBack.setOnClickListener(this);

		etUserName = (EditText) findViewById(R.id.et_username);
		etTelNum = (EditText) findViewById(R.id.et_telnum);
		etTelNumVer = (EditText) findViewById(R.id.et_telnum_ver);

		ivUserNameCancel = (ImageView) findViewById(R.id.iv_username_cancel);
		ivUserNameCancel.setOnClickListener(this);
		ivTelNumCancel = (ImageView) findViewById(R.id.iv_telnum_cancel);
		ivTelNumCancel.setOnClickListener(this);

		// Each listener is given the clear icon for its field; the verification code field gets no
		// listener.
		etUserName.addTextChangedListener(new EditChangedListener(this, ivUserNameCancel));
		etTelNum.addTextChangedListener(new EditChangedListener(this, ivTelNumCancel));

		tvTelNumVer = (TextView) findViewById(R.id.iv_telnum_ver);
		tvTelNumVer.setOnClickListener(this);

		btNext = (Button) findViewById(R.id.btn_next);
		btNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_username_cancel:
			etUserName.setText("");
			break;
		case R.id.btn_Back:
			finish();
			break;
		case R.id.iv_telnum_cancel:
			etTelNum.setText("");
			break;
		case R.id.iv_telnum_ver:
			getTelNumVerify();
			break;
		case R.id.btn_next:
			verifyTelNumAndUser();
			break;
		default:
			break;
		}
	}

	// 验证用户名和手机验证码是否匹配
	private void verifyTelNumAndUser() {
		if ("".equals(etUserName.getText().toString().trim())) {
			showDialog("请输入用户 名", false);
		} else if ("".equals(etTelNum.getText().toString().trim())) {
			showDialog("请输入手机号", false);
		} else if ("".equals(etTelNumVer.getText().toString().trim())
				|| !phonenum.equals(etTelNum.getText().toString().trim())) {
			showDialog("请输入手机验证码", false);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", etUserName.getText().toString().trim());
			params.put("mobiletelno", etTelNum.getText().toString().trim());
			params.put("validatacode", etTelNumVer.getText().toString().trim());
			String api = "kifp.verify_phone_code,v1.0";
			// A success arrives as case 3 in handleMessage, and a failure as case 4.
			RequestTask task = new RequestTask(this, params, api, "正在提交", 3, 4);
			task.execute(mHandler);
		}
	}

	// 获取手机验证码
	private void getTelNumVerify() {
		String mobileTelNum = etTelNum.getText().toString().trim();
		String userName = etUserName.getText().toString().trim();
		// The format check happens on the device before any request; the username goes along
		// unchecked and may be empty.
		if (mobileTelNum.matches(regexPhone)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", userName);
			params.put("mobiletelno", mobileTelNum);
			String api = "kifp.get_reset_phone_code,v1.0";
			// A success arrives as case 5, and a failure as case 6.
			RequestTask task = new RequestTask(this, params, api, "正在发送", 5, 6);
			task.execute(mHandler);
		} else {
			showDialog("请输入正确手机号码", false);
		}
	}

	/**
	 * With isFinish true, OK opens BindIdentityActivity with isNext set and a second button just
	 * closes the screen; with false, OK only dismisses the dialog. The dialog cannot be cancelled,
	 * so a button must be pressed.
	 */
	private void showDialog(String msg, final boolean isFinish) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(msg);
		b.setCancelable(false);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isFinish) {
					Intent intent = new Intent(VerifyUserAndTelNumActivity.this, BindIdentityActivity.class);
					intent.putExtra("isNext", true);
					finish();
					startActivity(intent);
				}
			}
		});
		if (isFinish) {
			b.setNegativeButton("返回", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
		b.create().show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.d(TAG, String.valueOf(msg.obj));
		switch (msg.what) {
		case 3:
			Intent intent = new Intent(this, ResetPwdActivity.class);
			intent.putExtra("username", etUserName.getText().toString().trim());
			// Calling finish before startActivity removes this screen from the back stack, so Back
			// on the reset screen does not return here.
			finish();
			startActivity(intent);
			break;
		case 4:
			if (msg.obj == null) {
				// A message object, when present, is treated as the server's error text and shown
				// as is; otherwise a generic message is shown.
				showDialog("验证失败!", false);
			} else {
				showDialog((String) msg.obj, false);
			}
			break;
		case 5:
			JSONArray data = (JSONArray) msg.getData().getSerializable("items");
			// Stores the number the server reports the code was sent to; verifyTelNumAndUser
			// compares the phone field against it.
			phonenum = data.getJSONObject(0).getString("phonenum");
			showDialog("请输入手机接收的验证码", false);
			break;
		case 6:
			if (msg.obj == null) {
				showDialog("发送失败!", false);
			} else {

				showDialog((String) msg.obj, false);
			}
			break;
		default:
			break;
		}
		return false;
	}
}
