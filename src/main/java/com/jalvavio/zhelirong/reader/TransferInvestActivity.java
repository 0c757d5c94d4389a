/*
 * Shows one debt-transfer listing and lets the customer buy it with a trade password. onCreate
 * sends the listing identifiers from the launching intent in a load request; myHandler's case 3
 * fills the views from the first returned item and stores it in item. The confirm click builds the
 * purchase from that stored item, so it refuses to proceed while item is null. The purchase result
 * returns to the same handler, where success clears five cached preference values and shows a
 * dialog that closes the screen.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.library.model.TransferListObject;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.util.Des;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class TransferInvestActivity extends BaseActivity implements
		View.OnClickListener {

	private SharedPreferences settings;
	private String customerno;
	/**
	 * One Toast is reused for every message, so a new text replaces the one showing instead of
	 * queuing; onStop cancels it.
	 */
	private Toast mToast;
	private TextView title, value01, value02, value03, value04, value05, value06,
			value07, value08;
	private EditText passwdEt;
	private Button confirmBt, resetBt, checkBt;
	private ImageButton rebackBt;
	private TransferListObject theObj;
	/**
	 * Null until case 3 receives a non-empty list; every confirm click reads its fields again.
	 */
	private JSONObject item;
	/**
	 * Receives the what codes passed to each RequestTask: 3 and 4 for loading, 1 and 0 for the
	 * purchase.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:
				showDialog(false, (String) msg.obj);
				break;
			case 1:
				// After a successful deal these five values are overwritten with empty strings
				// before the closing dialog appears.
				settings.edit().putString("total", "").putString("zzc", "")
						.putString("ky", "").putString("yslx", "")
						.putString("yssy", "").commit();
				showDialog(true, "操作成功");
				break;
			case 3:
				JSONArray items = (JSONArray) bundle.getSerializable("items");
				// An absent or empty list leaves the views at their layout defaults and item null.
				if (items != null && items.size() > 0) {
					item = items.getJSONObject(0);
					title.setText(item.getString("borrowtitle"));
					value01.setText(item.getString("yqannualrate") + "%");
					value02.setText("剩余" + item.getString("remaindays") + "天");
					value04.setText(SdkUtil.getPaymentmodeValue(item
							.getString("paymentmode")));
					// value06 and value08 both show the auction base price.
					value06.setText(SdkUtil.stringToMoneyZore(item
							.getString("auctionbaseprice")) + "元");
					value08.setText(SdkUtil.stringToMoneyZore(item
							.getString("auctionbaseprice")) + "元");

				}
				break;
			case 4:
				// A loading failure closes the screen once OK is pressed, since nothing can be
				// bought without item.
				showDialog(true, "网络异常，请重新进入");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_invest_layout);
		// Mode 0 is MODE_PRIVATE; a missing customer number reads as -1 and is still sent in both
		// requests.
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
		customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		title = (TextView) findViewById(R.id.head_title);
		value01 = (TextView) findViewById(R.id.transfer_invest_value01);
		value02 = (TextView) findViewById(R.id.transfer_invest_value02);
		value03 = (TextView) findViewById(R.id.transfer_invest_value03);
		value04 = (TextView) findViewById(R.id.transfer_invest_value04);
		value05 = (TextView) findViewById(R.id.transfer_invest_value05);
		value06 = (TextView) findViewById(R.id.transfer_invest_value06);
		value07 = (TextView) findViewById(R.id.transfer_invest_value07);
		value08 = (TextView) findViewById(R.id.transfer_invest_value08);
		passwdEt = (EditText) findViewById(R.id.transfer_invest_passwd_et);
		confirmBt = (Button) findViewById(R.id.transfer_invest_confirm);
		confirmBt.setOnClickListener(this);
		resetBt = (Button) findViewById(R.id.transfer_invest_reset);
		resetBt.setOnClickListener(this);
		checkBt = (Button) findViewById(R.id.transfer_invest_check_bt);
		// The agreement toggle starts selected, so purchase is allowed unless the user deselects
		// it.
		checkBt.setSelected(true);
		checkBt.setOnClickListener(this);
		rebackBt = (ImageButton) findViewById(R.id.head_back);
		rebackBt.setOnClickListener(this);
		((ImageView) findViewById(R.id.transfer_invest_image01))
				.setOnClickListener(this);
		// Final because the protocol link listener below captures it.
		final String product_id = getIntent().getStringExtra("product_id");
 
		value05.setText(getIntent().getStringExtra("repaydate"));
		String onlyid = getIntent().getStringExtra("onlyid");
		String appsheetserialno = getIntent().getStringExtra("appsheetserialno");
		String djs = getIntent().getStringExtra("djs");
		// String concatenation turns a missing djs extra into the text null followed by the unit.
		value03.setText(djs + "小时");

		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("customerno", customerno);
		requestParam.put("product_id", product_id);
		requestParam.put("onlyid", onlyid);
		requestParam.put("appsheetserialno", appsheetserialno);
		String apiName = "kingdom.kifp.api_transferconfirmwidget,v1.0";
		new RequestTask(this, requestParam, apiName, "正在加载", 3, 4)
				.execute(myHandler);

		TextView buy_protolor = (TextView) this.findViewById(R.id.buy_protolor);
		buy_protolor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TransferInvestActivity.this,
						BuyProtocolActivity.class);
				intent.putExtra("id", product_id);
				startActivity(intent);
			}
		});
		

	}

	@Override
	protected void onStop() {
		super.onStop();
		mToast.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.transfer_invest_confirm:
			// Nothing to buy until the transfer has loaded.
			if (item == null) {
				showMessage("网络异常，请重新进入");
				break;
			}
			// Only emptiness is checked here; Des.strEnc encodes the password before it goes into
			// the request.
			String passwd = passwdEt.getText().toString().trim();
			if (passwd != null && !"".equals(passwd)) {
				if (checkBt.isSelected()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("customerno", customerno);
					// Every field but limitdates and tradepass comes from item; totalinvestamount
					// and transfershare both take debtsum, and realprice takes auctionbaseprice.
					map.put("borrowid", item.getString("borrowid"));
					map.put("borrowtitle", item.getString("borrowtitle"));
					map.put("onlyid", item.getString("id"));
					map.put("totalinvestamount", item.getString("debtsum"));
					map.put("publishlimit", item.getString("publishlimit"));
					map.put("tradepass", Des.strEnc(passwd));
					map.put("alienatorid", item.getString("alienatorid"));
					map.put("fxrdm", item.getString("fxrdm"));
					map.put("realprice", item.getString("auctionbaseprice"));
					map.put("remainannualrate",
							item.getString("remainannualrate"));
					map.put("yqannualrate", item.getString("yqannualrate"));
					map.put("deadline", item.getString("deadline"));
					map.put("publishtime", item.getString("publishtime"));
					map.put("limitdates", "1");
					map.put("mintenderedsum", item.getString("mintenderedsum"));
					map.put("transfershare", item.getString("debtsum"));
					map.put("appsheetserialno",
							item.getString("appsheetserialno"));

					String apiName = "kingdom.kifp.api_dotransferdeal_confirm,v1.0";
					new RequestTask(this, map, apiName, "正在加载", 1, 0)
							.execute(myHandler);
				} else {
					showMessage("请勾选遵守《浙江股权交易中心股债权认购协议》");
				}
			} else {
				showMessage("请输入交易密码");
			}
			break;
		case R.id.transfer_invest_check_bt:
			// The selected state serves as the agreement value that confirm reads.
			if (checkBt.isSelected()) {
				checkBt.setSelected(false);
			} else {
				checkBt.setSelected(true);
			}
			break;
		case R.id.transfer_invest_reset:
			// Clears only the password; the agreement toggle keeps its state.
			passwdEt.setText("");
			break;
		case R.id.transfer_invest_image01:
			mToast.setText("转让委托的有效期为24小时，超过24小时不成交则自动失效。");
			mToast.show();
			break;
		default:
			break;
		}
	}

	private void showMessage(String message) {
		mToast.setText(message);
		mToast.show();
	}

	/**
	 * The builder keeps its default cancelable setting, so Back dismisses the dialog without
	 * calling finish even when isFinish is true; only OK closes the activity.
	 */
	public void showDialog(final boolean isFinish, String message) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (isFinish) {
					finish();
				}
			}
		});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}
}
