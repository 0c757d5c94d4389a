/*
 * Collects a username and password and hands them to LoginTask together with this activity's
 * Handler. handleMessage then reacts to the numbered codes that come back: 1 and 2 prompt for a
 * missing field, 3 is success, and 4 shows the failure text. The numbers passed to the LoginTask
 * constructor are the codes handled here, so they must stay in step with the switch.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavio.event.EditChangedListener;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.zhelirong.R;

/**
 * 用户登录：LoginTask保存登录用户后关闭，调用方在onActivityResult中重新读取用户信息。
 */
public class LoginActivity extends BaseActivity implements Handler.Callback {

	private EditText username;
	private EditText password;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberlogin);
		((TextView) findViewById(R.id.tv_top_title)).setText("登录");
		// Handler(this) sends the task's messages to handleMessage on the main thread, where
		// onCreate creates it.
		mHandler = new Handler(this);
		username = (EditText) findViewById(R.id.et_username);
		password = (EditText) findViewById(R.id.et_password);

		ImageView iv_username_cancel = (ImageView) findViewById(R.id.iv_username_cancel);
		iv_username_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				username.setText("");
			}
		});
		// Each field gets its own listener, paired with the clear icon beside it.
		username.addTextChangedListener(new EditChangedListener(this, iv_username_cancel));

		ImageView iv_password_cancel = (ImageView) findViewById(R.id.iv_password_cancel);
		iv_password_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				password.setText("");
			}
		});
		password.addTextChangedListener(new EditChangedListener(this, iv_password_cancel));

		((Button) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both fields are trimmed before sending. The numbers 3, 4, 1, 2 are this
				// activity's message codes as passed to LoginTask; changing one here means
				// changing the matching case below.
				new LoginTask(LoginActivity.this, username.getText().toString().trim(),
						password.getText().toString().trim(), 3, 4, 1, 2, true).execute(mHandler);
			}
		});

		// 忘记密码：重置完成后会重新打开登录页，所以这里先关闭
		((TextView) findViewById(R.id.tv_forget_pwd)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, VerifyUserAndTelNumActivity.class));
				finish();
			}
		});

		((TextView) findViewById(R.id.tv_toregister)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Registration opens on top without finishing this page, so going back returns
				// here.
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});

		((ImageButton) findViewById(R.id.btn_Back)).setOnClickListener(new OnClickFinishMe(this));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			CommonUtil.showDialog(this, "请输入用户 名");
			break;
		case 2:
			CommonUtil.showDialog(this, "请输入密码");
			break;
		case 3:
			// 从手势锁的“忘记”打开时下面没有别的页面，登录后进入主页
			if (isTaskRoot()) {
				startActivity(new Intent(this, MainActivity.class));
			}
			// RESULT_OK lets the caller's onActivityResult tell a finished login apart from a
			// plain back press.
			setResult(RESULT_OK);
			finish();
			break;
		case 4:
			// obj carries a message when LoginTask supplies one; otherwise a generic failure text
			// is shown.
			if (msg.obj != null) {
				CommonUtil.showDialog(this, (String) msg.obj);
			} else {
				CommonUtil.showDialog(this, "登录失败!");
			}
			break;
		}
		// Returning false lets the Handler fall back to its own handleMessage, which a plain
		// Handler leaves empty.
		return false;
	}
}
