/*
 * Lets a customer set a six-character trade password. The submit listener checks that a customer
 * number is stored and that both entries match, then sends the encoded password through a
 * RequestTask that reports to mHandler. handleMessage turns the outcome into a modal dialog; on
 * success its buttons either continue to SurveyActivity or close the screen.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.library.util.Des;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class TradePasswordActivity extends BaseActivity implements Handler.Callback {
	/**
	 * Created in onCreate with this activity as its Callback, so request results arrive in
	 * handleMessage.
	 */
	private Handler mHandler = null;
	private EditText trade_password, trade_password0;
	private Button trade_password_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tradepassword_activity);

		((TextView) findViewById(R.id.tv_top_title)).setText("设置交易密码");

		mHandler = new Handler(this);

		trade_password = (EditText) this.findViewById(R.id.trade_password);
		trade_password0 = (EditText) this.findViewById(R.id.trade_password0);
		trade_password_submit = (Button) this
				.findViewById(R.id.trade_password_submit);
		trade_password_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read fresh on each click; the -1 default means no number is stored, and that
				// case is checked before any password rule.
				SharedPreferences settings = getSharedPreferences(
						LoginTask.USER_INFO_KEY, 0);
				String customerno = settings.getString(
						LoginTask.USER_INFO_CUSTOMERNO, "-1");
				if ("-1".equals(customerno)) {
					showDialog("请先进入用户 信息绑定银行卡", false);
				} else if (trade_password.getText().toString().trim().length() != 6) {
					showDialog("请输入6位数字密码", false);
				} else if (!trade_password.getText().toString().trim()
						.equals(trade_password0.getText().toString().trim())) {
					showDialog("请输入一致的6位数字密码", false);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("customerno", customerno);
					map.put("npassword", Des.strEnc(trade_password.getText()
							.toString().trim()));
					String apiName = "kingdom.kifp.set_trade_password,v1.0";
					// The last two arguments, 1 and 0, are the same what codes handleMessage
					// treats as success and failure.
					new RequestTask(TradePasswordActivity.this, map, apiName,
							"正在提交", 1, 0).execute(mHandler);
				}
			}
		});
		((ImageButton) findViewById(R.id.btn_Back))
				.setOnClickListener(new OnClickFinishMe(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog(final String msg, final boolean isFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(TradePasswordActivity.this);
		builder.setMessage(msg);
		// Not cancelable, so the dialog can only be left through its buttons, which forces a
		// choice after a success.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isFinish) {
					// On success, OK replaces this screen with SurveyActivity and sets the isNext
					// extra to true.
					Intent intent = new Intent(TradePasswordActivity.this,
							SurveyActivity.class);
					intent.putExtra("isNext", true);
					finish();
					startActivity(intent);
				}
			}
		});
		if (isFinish) {
			builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (isFinish) {
						finish();
					}
				}
			});
		}
		// Swallow the search key while the dialog is shown
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false for every other key leaves normal dialog handling in place.
				boolean bt = false;
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					bt = true;
				}
				return bt;
			}
		});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				showDialog((String) msg.obj, false);
			} else {
				showDialog("设置失败!", false);
			}
			break;
		case 1:
			showDialog("设置成功,继续完成风险评估", true);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback as well.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
