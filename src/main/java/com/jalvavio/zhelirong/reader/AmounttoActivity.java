/*
 * Runs the cash-withdrawal screen. When a customer number is stored, onCreate fires two lookups,
 * one for the withdrawable balance and one for the bound bank card, and wires a submit button that
 * sends the withdrawal. Every reply reaches handleMessage through the one Handler and is switched
 * on its message code. The bankcode field ties the steps together: the card lookup sets it and the
 * submit reads it. A successful withdrawal blanks cached asset figures in the shared preferences
 * and closes the screen.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.Context;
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

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class AmounttoActivity extends BaseActivity implements Handler.Callback {
	private EditText amount_money;
	private EditText amount_password;
	private Handler mHandler = null;
	private SharedPreferences settings;
	
	private ImageView amount_bank;
	private TextView amount_bank_name;
	/**
	 * Used until handleMessage case 1 replaces it with the first returned card's code; a submit
	 * sent before that reply goes out with this default.
	 */
	private String bankcode = "1002";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amountto_activity);
		// 显示标签
		TextView tvTabLabel[] = new TextView[1];
		tvTabLabel[0] = (TextView) findViewById(R.id.tv_top_title);
		tvTabLabel[0].setText("提现");
		mHandler = new Handler(this);
		
		amount_bank = (ImageView) findViewById(R.id.amount_bank);
		amount_bank_name = (TextView) findViewById(R.id.amount_bank_name);
		
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, Context.MODE_PRIVATE);
		
		String customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		// With no stored customer number the fallback "-1" skips every request and the submit
		// button gets no listener, so only the back button works.
		if (!"-1".equals(customerno)) {
			// 获取账户信息
			Map<String,String> postData = new HashMap<String,String>();
			postData.put("customerno", customerno);
			String apiName = "kingdom.kifp.get_accountinfo,v1.0";
			// Code 5 here is the handleMessage case that formats this reply's ktx balance.
			RequestTask reqTask = new RequestTask(this,postData, apiName, "正在加载",5,
					4);
			reqTask.execute(new Handler[] { mHandler });
			
			Map<String,String> depositData = new HashMap<String,String>();
			depositData.put("customerno", customerno);
			depositData.put("capitalaccount", settings.getString(UserinfoActivity.USER_INFO_CAPITALACCOUNT,""));
			String depositApiName = "kingdom.kifp.get_ua_acct_deposit,v1.0";
			// Code 1 is the handleMessage case that reads bankcode and bankaccount from this
			// reply's items.
			RequestTask depositTask = new RequestTask(this,depositData, depositApiName, "正在加载",1,
					0);
			depositTask.execute(new Handler[] { mHandler });
			amount_money = (EditText) findViewById(R.id.amount_money);
			amount_password = (EditText) findViewById(R.id.amount_password);
			Button btn = (Button)findViewById(R.id.amount_submit);
			btn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Amount is checked before password; a field that is empty after trimming
					// stops the submit with a dialog that keeps the screen open. Nothing beyond
					// emptiness is checked here.
					if ("".equals(amount_money.getText().toString().trim())) {
						showDialog("请输入提现金额", false, false, 0);
						return;
					}
					
					if ("".equals(amount_password.getText().toString().trim())) {
						showDialog("请输入交易密码", false, false, 0);
						return;
					}
					requestDelCash();
					
				}
				
			});
		}
		//返回按钮
        ImageButton btn_Back = (ImageButton) findViewById(R.id.btn_Back);
        btn_Back.setOnClickListener(new OnClickFinishMe(this));
		
	}
	
	
	// 提交
	private void requestDelCash() {
		SharedPreferences settings = getSharedPreferences(
				LoginTask.USER_INFO_KEY, Context.MODE_PRIVATE);
		
		Map<String,String> postData = new HashMap<String,String>();
		postData.put("bankcode", bankcode);
		postData.put("bankpwd", "");
		// The trade password is encrypted with Des.strEnc before sending; the bank password goes
		// empty.
		postData.put("trdpwd", Des.strEnc(amount_password
				.getText().toString().trim()));
		postData.put("amount", amount_money
				.getText().toString().trim());
		postData.put("customerno", settings.getString(LoginTask.USER_INFO_CUSTOMERNO, ""));
		String apiName = "kingdom.kifp.del_cash_withdraw,v1.0";
		// handleMessage treats code 3 as success (cache blanked, screen closed) and code 2 as
		// failure (message shown, form kept).
		RequestTask reqTask = new RequestTask(this,postData, apiName, "正在提交",
				3,
				2);
		reqTask.execute(new Handler[] { mHandler });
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
	 * Shows a modal dialog with one button. With isFinish set, confirming closes this activity.
	 * Otherwise eventcode 1 opens BindIdentityActivity and any other code only dismisses. The
	 * dialog is not cancelable and swallows the search key.
	 */
	private void showDialog(String msg, final boolean isFinish, final boolean isResult,final int eventcode) {
		// 创建提示对话框
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// 设置对话框消息
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		// 添加选择按钮并注册监听
		alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
				if (isFinish) {
					finish();
				} else {
					switch (eventcode) {
					case (1): {
						Intent intent = new Intent(AmounttoActivity.this, BindIdentityActivity.class);
						startActivity(intent);
						break;
					}
				}
			}
			}
		});

		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;

			}
		});
		alertDialog.show();
	}
	@Override
	public boolean handleMessage(Message msg) {

		Bundle bNet = msg.getData();
		switch (msg.what) {
		case 0: {
			if (msg.obj != null) {
				((TextView) findViewById(R.id.userinfo_bank_val)).setText(msg.obj.toString());
			}
		}
		break;
		case 1: {
			JSONArray items = (JSONArray) bNet.getSerializable("items");
			if (items != null && items.size() > 0) {
				// Only the first item counts. Codes 1002 and 1052 share one logo, and a code not
				// listed below leaves the logo and name unchanged.
				bankcode = items.getJSONObject(0).getString("bankcode");
				String bankaccount = items.getJSONObject(0).getString("bankaccount");
				//判断银行列表
				if ("1002".equals(bankcode)) {
					//工商银行
					amount_bank.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_bank_gh));
					amount_bank_name.setText("工商银行");
				} else if ("1003".equals(bankcode)) {
					//农业银行
					amount_bank.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_bank_nh));
					amount_bank_name.setText("农业银行");
				} else if (bankcode.equals("1004")) {
					//中国银行
					amount_bank.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_bank_zh));
					amount_bank_name.setText("中国银行");
				} else if (bankcode.equals("1052")) {
					//工行E支付
					amount_bank.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_bank_gh));
					amount_bank_name.setText("工行E支付");
				}
				
				// An empty account number means the card is not confirmed, so confirming this
				// dialog closes the screen instead of leaving the form usable.
				if ("".equals(bankaccount)) {
					//空
					showDialog("请先做银行卡的绑定确认" , true, false, 0);
					
				}
			} else {
				showDialog("请先绑定银行卡", true, false,  0);
			}
		}
		break;
		case 2: {
			if (msg.obj != null) {
				// Uses the server text in msg.obj when present; isFinish false keeps the form open
				// for another try.
				showDialog((String) msg.obj, false, false, 0);
			} else {
				showDialog("提现失败!", false, false, 0);
			}
		}
		break;
		case 3: {
			//清空缓存的资产数据
			settings.edit()
		            .putString("total", "")
		            .putString("zzc", "")
		            .putString("ky", "")
		            .putString("yslx", "")
		            .putString("yssy", "")
		            .commit();
			
			showDialog("提现成功",true, true, 0);
		}
		break;
		case 5: {
			//金额格式化显示 千分位分割
		    DecimalFormat df = new DecimalFormat("###,###,##0.00");
			
			JSONArray items = (JSONArray) bNet.getSerializable("items");
			String ktx = df.format(Double.parseDouble(items.getJSONObject(0).getString("ktx").trim()));
			
			TextView amountto_cur = (TextView) findViewById(R.id.amountto_cur);
			amountto_cur.setText(
					Html.fromHtml(
						String.format(getString(R.string.amountto_cur), "<font color=\"#ff6600\">",ktx,"</font>")
					)
			);
		}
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
	
		  // Matching UserinfoActivity's codes restarts this activity, so the balance and card
		  // lookups in onCreate run again.
		  if (UserinfoActivity.resultCode == resultCode && requestCode == UserinfoActivity.requestCodeSurvey) {
			  Intent intent = new Intent(AmounttoActivity.this, AmounttoActivity.class);
			  startActivity(intent);
			  finish();
		  }
	}
}
