/*
 * Recharge screen that loads the user's bound bank account, then submits an amount, an encrypted
 * bank password and the customer number as a recharge request. Both requests go through
 * RequestTask to the same Handler, and handleMessage switches on what: 1 for account data, 0 for
 * its error, 3 for recharge success and 2 for recharge failure. The account reply sets bankcode,
 * which picks the bank icon and name and whether the password field is shown. Dialogs close the
 * screen when no account is bound or the recharge succeeds. Without a saved customer number,
 * nothing is requested and the submit button gets no listener.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.library.util.Des;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class AmountActivity extends BaseActivity implements Handler.Callback {
	private Handler mHandler = null;
	private ImageView amount_bank;
	private TextView amount_bank_name;
	private EditText amount_money, amount_password;
	private CheckBox protocol;
	/**
	 * Default used until the account loads; it is one of the codes for which isGHCard is true, so
	 * the password check is skipped until the server returns another code.
	 */
	private String bankcode = "1002";
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.amount_activity);

		((TextView) findViewById(R.id.tv_top_title)).setText("充值");

		// 开启handler来处理异步消息
		mHandler = new Handler(this);

		amount_bank = (ImageView) findViewById(R.id.amount_bank);
		amount_bank_name = (TextView) findViewById(R.id.amount_bank_name);

		TextView amount_tip3 = (TextView) findViewById(R.id.amount_tip3);
		// 文字变色
		amount_tip3.setText(Html.fromHtml(String.format(getString(R.string.amount_tip3),
				"<font color=\"#ff6600\">", "</font>")));

		// 获取客户编号
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, MODE_PRIVATE);
		// "-1" marks a missing customer number; the request, the input views and the submit
		// listener are all set up only when a real number is stored.
		final String customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		if (!"-1".equals(customerno)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("customerno", customerno);
			map.put("capitalaccount", settings.getString(UserinfoActivity.USER_INFO_CAPITALACCOUNT, ""));
			String apiName = "kingdom.kifp.get_ua_acct_deposit,v1.0";
			// Codes 1 and 0 are the handleMessage cases for this account lookup.
			new RequestTask(this, map, apiName, "正在加载", 1, 0).execute(mHandler);

			amount_money = (EditText) findViewById(R.id.amount_money);
			amount_password = (EditText) findViewById(R.id.amount_password);
			protocol = (CheckBox) findViewById(R.id.survey_protocol);
			Button amount_submit = (Button) findViewById(R.id.amount_submit);
			amount_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checks run in order and stop at the first failure: an empty amount, then an
					// empty password unless isGHCard, then an unticked protocol box. The recharge
					// is sent only when all three pass.
					if ("".equals(amount_money.getText().toString().trim())) {
						showDialog("请输入充值金额", false, false, 0);
						return;
					}
					if ("".equals(amount_password.getText().toString().trim()) && !isGHCard()) {
						showDialog("请输入银行密码", false, false, 0);
						return;
					}
					if (!protocol.isChecked()) {
						showDialog("请勾选已阅读重要信息提示", false, false, 0);
						return;
					}
					requestAddCash(customerno);
				}
			});
		}

		ImageButton btn = (ImageButton) findViewById(R.id.btn_Back);
		btn.setOnClickListener(new OnClickFinishMe(this));
	}

	/**
	 * True for the codes "1002" and "1052", the two for which the password field is hidden, so an
	 * empty password is accepted; e.g. bankcode "1004" gives false and requires a password.
	 */
	private boolean isGHCard() {
		return (bankcode.equals("1002") || bankcode.equals("1052"));
	}

	private void requestAddCash(String customerno) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bankcode", bankcode);
		// The password is passed through Des.strEnc before sending, and trdpwd goes out empty.
		map.put("bankpwd", Des.strEnc(amount_password.getText().toString().trim()));
		map.put("trdpwd", "");
		map.put("amount", amount_money.getText().toString().trim());
		map.put("customerno", customerno);
		String apiName = "kingdom.kifp.add_cash_recharge,v1.0";
		// Codes 3 and 2 keep this request's replies apart from the account lookup's 1 and 0 on the
		// shared handler.
		new RequestTask(this, map, apiName, "正在提交", 3, 2).execute(mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示对话框
	 * 
	 * @param msg
	 *            显示的消息
	 * @param isFinish
	 *            是否结束当前Activity
	 */
	private void showDialog(String msg, final boolean isFinish, final boolean isResult, final int eventcode) {
		// The dialog cannot be cancelled, so OK is the only way out. On OK, isFinish ends the
		// Activity; otherwise eventcode 1 opens BindIdentityActivity and any other code just
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isFinish) {
					finish();
				} else {
					switch (eventcode) {
					case 1:
						// 跳转到银行卡的绑定
						Intent intent = new Intent(AmountActivity.this, BindIdentityActivity.class);
						startActivity(intent);
						break;
					}
				}
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Search key presses are swallowed while the dialog is up; other keys pass
				// through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
		builder.create().show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 错误消息
			// For code 0, non-null obj text is shown in the userinfo_bank_val view; a null obj
			// changes nothing.
			if (msg.obj == null) {
			} else {
				TextView userinfo_bank_val = (TextView) findViewById(R.id.userinfo_bank_val);
				userinfo_bank_val.setText(msg.obj.toString());
			}
			break;
		case 1: // 获取的绑定银行卡信息
			Bundle data = msg.getData();
			JSONArray items = (JSONArray) data.getSerializable("items");
			if (items != null && items.size() > 0) {
				// Only the first entry is read; its bankcode replaces the default and drives the
				// view changes below and later isGHCard checks. A code other than the four handled
				// here leaves the icon and name unchanged.
				bankcode = items.getJSONObject(0).getString("bankcode");

				String bankaccount = items.getJSONObject(0).getString("bankaccount");
				if (bankcode.equals("1002")) {
					amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.ic_bank_gh));
					amount_bank_name.setText("工商银行");
					amount_password.setVisibility(View.GONE);
				} else if (bankcode.equals("1004")) {
					amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.ic_bank_zh));
					amount_bank_name.setText("中国银行");
					amount_password.setVisibility(View.VISIBLE);
					amount_password.setHint("电话银行密码");
				} else if (bankcode.equals("1003")) {
					amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.ic_bank_nh));
					amount_bank_name.setText("农业银行");
					amount_password.setVisibility(View.VISIBLE);
				} else if (bankcode.equals("1052")) {
					amount_bank.setImageDrawable(getResources().getDrawable(R.drawable.ic_bank_gh));
					amount_bank_name.setText("工行E支付");
					amount_password.setVisibility(View.GONE);
				}

				// An account whose bankaccount is "" counts as unconfirmed, and its dialog closes
				// the screen on OK; so does the one for an empty or missing items array.
				if ("".equals(bankaccount)) {
					showDialog("请先做银行卡的绑定确认", true, false, 0);

				}
			} else {
				showDialog("请先绑定银行卡", true, false, 0);
			}
			break;
		case 2: // 充值失败消息

			if (msg.obj != null) {
				showDialog((String) msg.obj, false, false, 0);
			} else {
				showDialog("充值失败!", false, false, 0);
			}
			break;
		case 3: // 充值成功消息

			// Blanks the cached total, zzc, ky and yslx entries in the user-info preferences;
			// commit writes them synchronously before the success dialog appears.
			settings.edit().putString("total", "").putString("zzc", "").putString("ky", "").putString("yslx", "")
					.commit();

			showDialog("充值成功", true, true, 0);
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the requestCodeSurvey call returns with UserinfoActivity.resultCode, a fresh copy
		// of this screen is started and this one is finished, so the account lookup runs again.
		if (UserinfoActivity.resultCode == resultCode && requestCode == UserinfoActivity.requestCodeSurvey) {
			// 再一次进入此页面
			Intent intent = new Intent(AmountActivity.this, AmountActivity.class);
			startActivity(intent);
			finish();
		}

	}

}
