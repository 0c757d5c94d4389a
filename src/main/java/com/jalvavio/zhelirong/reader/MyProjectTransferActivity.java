/*
 * Lets a held claim be put up for transfer in whole or in part. On open it requests the claim's
 * details using the stored customer number, and mHandler fills the screen and the limits (total
 * principal, minimum subscription, step size, price float) into fields. The principal box counts
 * in units of lunit, so the add and sub buttons, focus loss and the confirm check all multiply it
 * by lunit before comparing or pricing. setcount scales the transfer cost to the share being
 * transferred and rebuilds the allowed price range that confirm checks against. Confirm validates
 * principal, price and password, then sends the transfer request, and mHandler shows a success
 * dialog or the message it receives.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.util.Des;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 债权转让 (债权资产转让接口)
 */
public class MyProjectTransferActivity extends BaseActivity implements
		View.OnClickListener {

	private String title;
	private Toast mToast;
	private TextView value01;
	private TextView value02;
	private TextView value03;
	private TextView value05;
	private TextView value06;
	private TextView value07;
	private TextView value08;
	private TextView value09;
	private TextView value10;
	private TextView theHint;
	private TextView valueHint;
	private TextView sunit_text;
	private ImageButton rebackBt;
	private Button confirmBt;
	private Button resetBt;
	private Button addBt;
	private Button subBt;
	private EditText moneyEt;
	private EditText passwdEt;
	private EditText invest;
	private SharedPreferences settings;
	private String borrowid;
	private String customerno;
	private String onlyid;
	private String borrowtitle;
	private String remaindeadline;
	private String sylx;
	private String publishlimit;
	private String appsheetserialno;
	private double investamount;
	private int mintenderedsum;
	private int smallestflowunit;
	/**
	 * Transfer cost of the whole claim, taken from the reply's zrjg; a partial transfer takes a
	 * pro-rata share of it.
	 */
	private double consult;
	/**
	 * Scale between the number typed in the principal box and an amount; stays 10000 unless the
	 * reply's mintenderedsum is at most 10000, when it becomes 1 and the unit label reads 元.
	 */
	private long lunit = 10000;
	/**
	 * Price float factors, 1 plus and 1 minus the reply's floatrate; set once per detail reply and
	 * multiplied by whichever cost is current.
	 */
	private double maxfloat;
	private double minfloat;
	/**
	 * Current allowed price bounds, rewritten by setcount whenever the principal changes and read
	 * by the confirm check.
	 */
	private double minfloatNum;
	private double maxfloatNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytransfer_invest_layout);
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		title = getIntent().getStringExtra("title");
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(title);
		borrowid = getIntent().getStringExtra("borrowid");
		onlyid = getIntent().getStringExtra("onlyid");

		// 获取客户号等基本信息
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, MODE_PRIVATE);
		// When no login data is stored, "-1" is what gets sent as customerno.
		customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");

		value01 = (TextView) findViewById(R.id.mytransfer_invest_value01);
		value02 = (TextView) findViewById(R.id.mytransfer_invest_value02);
		value03 = (TextView) findViewById(R.id.mytransfer_invest_value03);
		value05 = (TextView) findViewById(R.id.mytransfer_invest_value05);
		value06 = (TextView) findViewById(R.id.mytransfer_invest_value06);
		value07 = (TextView) findViewById(R.id.mytransfer_invest_value07);
		value08 = (TextView) findViewById(R.id.mytransfer_invest_value08);
		value09 = (TextView) findViewById(R.id.mytransfer_invest_value09);
		value10 = (TextView) findViewById(R.id.mytransfer_invest_value10);
		invest = (EditText) findViewById(R.id.bondlist_invest_edit_tv);
		theHint = (TextView) findViewById(R.id.mytransfer_invest_hint);
		valueHint = (TextView) findViewById(R.id.bondlist_invest_hint);
		sunit_text = (TextView) findViewById(R.id.bondlist_invest_sunit);

		confirmBt = (Button) findViewById(R.id.mytransfer_invest_confirm);
		confirmBt.setOnClickListener(this);
		rebackBt = (ImageButton) findViewById(R.id.head_back);
		rebackBt.setOnClickListener(this);
		resetBt = (Button) findViewById(R.id.mytransfer_invest_reset);
		resetBt.setOnClickListener(this);
		moneyEt = (EditText) findViewById(R.id.mytransfer_invest_money_et);
		passwdEt = (EditText) findViewById(R.id.mytransfer_invest_passwd_et);
		addBt = (Button) findViewById(R.id.bondlist_invest_add_bt);
		subBt = (Button) findViewById(R.id.bondlist_invest_sub_bt);
		addBt.setOnClickListener(this);
		subBt.setOnClickListener(this);
		View icon = this.findViewById(R.id.mytransfer_invest_image01);
		icon.setOnClickListener(this);

		// 监听编辑框失去焦点处理
		invest.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Recomputes cost and price range once the principal box loses focus, so typed
				// values reach those fields.
				if (!invest.hasFocus()) {
					setcount();
				}
			}
		});

		// 监听金额编辑框,小数点后最多输入两位
		moneyEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable edt) {
				String text = edt.toString();
				int posDot = text.indexOf(".");
				// Only a dot after at least one character is handled. Example "12.345": posDot 2
				// and three decimals, so the character at index 5 goes, leaving "12.34"; the
				// delete fires this watcher again, which now sees two decimals and stops.
				if (posDot > 0) {
					int iNum = text.length() - posDot - 1;
					if (iNum > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});

		// 进行债权详情的请求
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("customerno", customerno);
		requestParam.put("borrowid", borrowid);
		requestParam.put("onlyid", onlyid);
		String apiName = "kingdom.kifp.api_transferorderWidget,v1.0";
		// mHandler's case 1 reads this reply; until it runs, the amounts and limits used by the
		// buttons and setcount are still zero.
		new RequestTask(this, requestParam, apiName, "正在加载", 1, 0)
				.execute(mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the reusable hint toast so it does not stay on screen after the page is left.
		mToast.cancel();
	}

	/**
	 * Receives the replies of both requests: case 1 the claim details, case 5 a completed
	 * transfer, case 6 a message to show.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				// 债权详情返回信息处理
				JSONArray items = (JSONArray) bundle.getSerializable("items");
				Map<String, String> rets = SdkUtil.jsonArrayToMap(items);
				borrowtitle = rets.get("borrowtitle");
				remaindeadline = rets.get("remaindeadline");
				sylx = rets.get("sylx");
				publishlimit = rets.get("publishlimit");
				appsheetserialno = rets.get("appsheetserialno");

				value01.setText(rets.get("annualrate") + "%");
				value02.setText(rets.get("deadline")
						+ ("d".equalsIgnoreCase(rets.get("deadlineunit")) ? "天"
								: "个月"));
				value03.setText(rets.get("valid") + "小时");
				String duedate = rets.get("duedate");
				try {
					// Keeps the text before the first space; if that throws, for example when
					// duedate is null, the raw value is set instead.
					value05.setText(duedate.split(" ", 2)[0]);
				} catch (Exception e) {
					value05.setText(duedate);
				}
				investamount = Double.parseDouble(rets.get("investamount")
						.trim());
				mintenderedsum = Integer.parseInt(rets.get("mintenderedsum")
						.trim());
				// Example: mintenderedsum 5000 makes lunit 1, so a 50000 claim shows as 50000;
				// with mintenderedsum 20000 lunit stays 10000 and it shows as 5.
				if (mintenderedsum <= lunit) {
					lunit = 1;
					sunit_text.setText("元");
				}
				value06.setText(SdkUtil.formatMoney(investamount));
				consult = Double.parseDouble(rets.get("zrjg").trim());
				value08.setText(SdkUtil.doubleToMoneyZore(consult) + "元");
				// Gain or loss on the whole claim: transfer cost minus principal.
				value07.setText(SdkUtil.doubleToMoneyZore(consult - investamount)
						+ "元");
				// Starts with the whole principal; the long division drops any part below one
				// lunit.
				invest.setText((((long) investamount) / lunit) + "");

				// 最小认购单位
				smallestflowunit = Integer.parseInt(rets
						.get("smallestflowunit").trim());
				valueHint.setText("(认购起点" + SdkUtil.formatMoney(mintenderedsum)
						+ ",最小认购单位" + SdkUtil.formatMoney(smallestflowunit)
						+ ")");

				// 初始服务费是0
				String charge = "0";
				value10.setText(charge);
				// 转让价格等于转让成本
				value09.setText(SdkUtil.doubleToMoneyZore(consult) + "元");
				// Example: zrjg 10000 and floatrate 0.05 give a range of 9500~10500.
				maxfloat = 1 + Double.parseDouble(rets.get("floatrate").trim());
				minfloat = 1 - Double.parseDouble(rets.get("floatrate").trim());
				minfloatNum = consult * minfloat;
				maxfloatNum = consult * maxfloat;
				theHint.setText("转让价格区间："
						+ SdkUtil.doubleToMoneyZore(minfloatNum) + "~"
						+ SdkUtil.doubleToMoneyZore(maxfloatNum) + "元");

				// 如果认购起点的2倍大于债权总额,就不允许改变转让金额,即只能转让全部债权.
				if (mintenderedsum * 2 > investamount) {
					addBt.setEnabled(false);
					subBt.setEnabled(false);
					// 编辑框金额不允许修改
					invest.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// 设置标志位，禁止进入修改状态
							invest.setInputType(InputType.TYPE_NULL);
							return true;
						}
					});
				}
				break;
			case 5:
				// 将缓存中的投资信息进行清除
				settings.edit().putString("total", "")
						.putString("zzc", "")
						.putString("ky", "")
						.putString("yslx", "")
						.putString("yssy", "").commit();
				new AlertDialog.Builder(MyProjectTransferActivity.this)
						.setMessage("转让成功")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Result code 1 tells the calling screen that the transfer
										// went through.
										MyProjectTransferActivity.this
												.setResult(
														1,
														new Intent());
										MyProjectTransferActivity.this.finish();
									}

								}).create().show();
				break;
			case 6:
				new AlertDialog.Builder(MyProjectTransferActivity.this)
						.setMessage((String) msg.obj)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}

								}).create().show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bondlist_invest_add_bt:
			// 增加转让本金
			long addInvest = NumberUtil.parseLong(invest.getText().toString().trim())
					* lunit;
			// Steps up by smallestflowunit only while the result stays within the total; e.g. box
			// 3, lunit 10000, step 10000, total 50000 gives 40000, shown as 4.
			if ((addInvest + smallestflowunit) <= investamount) {
				invest.setText(((addInvest + smallestflowunit) / lunit) + "");
			}
			setcount();
			break;
		case R.id.bondlist_invest_sub_bt:
			// 减少转让本金
			long subInvest = NumberUtil.parseLong(invest.getText().toString().trim())
					* lunit;
			// Steps down only while the result stays at or above mintenderedsum.
			if ((subInvest - smallestflowunit) >= mintenderedsum) {
				invest.setText(((subInvest - smallestflowunit) / lunit) + "");
			}
			setcount();
			break;

		case R.id.mytransfer_invest_image01:
			mToast.setText("转让委托的有效期为24小时，"
					+ "超过24小时不成交则自动失效。");
			mToast.show();
			break;

		case R.id.mytransfer_invest_confirm:
			// 校验输入后发起债权转让请求
			String value = moneyEt.getText().toString();
			String passwdStr = passwdEt.getText().toString();
			String investStr = invest.getText().toString().trim();

			double investNumber;
			if ("".equals(investStr)) {
				showMessage("请输入转让本金");
				return;
			}

			investNumber = Double.parseDouble(investStr) * lunit;
			// A principal below the minimum is accepted only when it is the whole claim.
			if (investNumber < mintenderedsum && investNumber != investamount) {
				showMessage("转让本金不能小于："
						+ SdkUtil.formatMoney(mintenderedsum));
				return;
			}
			if (investNumber > investamount) {
				showMessage("转让本金不能大于："
						+ SdkUtil.formatMoney(investamount));
				return;
			}
			// A partial transfer must leave at least mintenderedsum behind; e.g. total 50000,
			// minimum 10000: 45000 is refused because 55000 exceeds 50000.
			if (investNumber != investamount
					&& (investNumber + mintenderedsum) > investamount) {
				showMessage("剩余转让本金不能小于："
						+ SdkUtil.formatMoney(mintenderedsum));
				return;
			}

			if (value == null || "".equals(value)) {
				showMessage("请输入转让价格");
				return;
			}
			double dblValue = 0;
			try {
				dblValue = Double.parseDouble(value);
			} catch (Exception e) {
				showMessage("请输入转让价格");
				return;
			}
			// Recomputes the bounds from the current principal so the range check matches what was
			// typed, even if the box never lost focus.
			setcount();
			if (dblValue < minfloatNum || dblValue > maxfloatNum) {
				showMessage("转让价格区间：" + minfloatNum + "~" + maxfloatNum + "元");
				return;
			}
			if (passwdStr == null || "".equals(passwdStr)) {
				showMessage("请输入交易密码");
				return;
			}

			// 进行债权转让操作
			Map<String, String> requestParam = new HashMap<String, String>();
			requestParam.put("customerno", customerno);
			requestParam.put("borrowid", borrowid);
			requestParam.put("onlyid", onlyid);
			requestParam.put("borrowtitle", borrowtitle);
			// The trade password is sent as Des.strEnc's output, not as typed.
			requestParam.put("tradepass", Des.strEnc(passwdStr));
			// Amounts are cast to int here and in transfershare, dropping any fraction.
			requestParam.put("newtotal", (int) investamount + "");
			requestParam.put("reprice", value);
			requestParam.put("newdeadline", remaindeadline);
			requestParam.put("remainannualrate", sylx);
			requestParam.put("publishlimit", publishlimit);
			requestParam.put("mintenderedsum", mintenderedsum + "");
			requestParam.put("smallestflowunit", smallestflowunit + "");
			requestParam.put("transfershare", (int) investNumber + "");
			requestParam.put("transferno", appsheetserialno);
			String apiName = "kingdom.kifp.api_bondTransferService,v1.0";
			// mHandler handles this reply in cases 5 and 6.
			new RequestTask(this, requestParam, apiName, "正在交易", 5, 6)
					.execute(mHandler);
			break;
		case R.id.mytransfer_invest_reset:
			// Clears only price and password; the principal box keeps its value.
			passwdEt.setText("");
			moneyEt.setText("");
			break;
		case R.id.head_back:
			finish();
			break;
		}
	}

	/**
	 * Reprices for the current principal: cost = consult × principal / total. Example: 20000 of
	 * 50000 with consult 52000 gives 20800, a gain of 800, and with floatrate 0.05 a range of
	 * 19760~21840.
	 */
	private void setcount() {
		String investStr = invest.getText().toString().trim();
		// An empty box leaves the previous figures and bounds unchanged.
		if ("".equals(investStr)) {
			return;
		}
		// 转让本金=输入数量*单位
		double investNum = Double.parseDouble(investStr)
				* lunit;

		double coefficient = investNum / investamount;

		// 按转让本金占债权总额的比例计算转让成本
		double count = this.consult * coefficient;

		value08.setText(SdkUtil.doubleToMoneyZore(count) + "元");
		value09.setText(SdkUtil.doubleToMoneyZore(count) + "元");
		value07.setText(SdkUtil.doubleToMoneyZore(count - investNum) + "元");
		minfloatNum = count * minfloat;
		maxfloatNum = count * maxfloat;
		theHint.setText("转让价格区间："
				+ SdkUtil.doubleToMoneyZore(minfloatNum) + "~"
				+ SdkUtil.doubleToMoneyZore(maxfloatNum) + "元");
	}

	private void showMessage(String info) {
		// Builds a new toast on each call, so validation messages do not reuse the hint toast.
		Toast.makeText(MyProjectTransferActivity.this, info, Toast.LENGTH_LONG)
				.show();
	}

}
