/*
 * Runs the screen for subscribing to one equity project: it loads project terms, account balance,
 * risk rating, contact details and a province/city delivery address, and then submits a
 * subscription protected by a trading password. Every network call is a RequestTask or
 * RiskifnoTask that reports back to mHandler under the message code passed to it, and each case in
 * the handler updates shared fields and views. The amount is held in investMoney and edited in
 * steps of lunit through a text field and the +/- buttons. The address spinners chain in a fixed
 * order: provinces, then cities for the chosen province, then the saved address, which selects the
 * province again.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.library.task.RiskifnoTask;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.Des;
import com.jalvavio.util.NumberToCN;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.zhelirong.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ProjectInvestActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private TextView invest_Proj_start_money,invest_rate,invest_money,invest_chinese_money,invest_user_canuse_money,
			risk_protocol,buy_protocol,invest_problems;
	private Button bondlist_invest_sub_bt,bondlist_invest_add_bt,invest_risk_check_bt,invest_buy_check_bt;
	private EditText bondlist_invest_edit_tv,bondlist_invest_passwd_et;
	private LinearLayout invest_supplement;
	private LinearLayout bondlist_invest_confirm;
	private ImageButton rebackBt;
	private ScrollView invest_proj_scroll;
	private SharedPreferences settings;
	private String customerno;
	private String customerid;
	private String projectId;
	
	private TextView tv_user_name,tv_mobile;
	private EditText et_address,et_email,et_note;
	private Spinner sp_province,sp_city;
	private HashMap<String, String> provinceMap = new HashMap<String, String>();
	private HashMap<String, String> cityMap = new HashMap<String, String>();
	private String [] provinceKey = null;
	private String [] provinceName = null;
	private String [] cityKey = null;
	private String [] cityName = null;
	private int provincePos = 0;
	private int cityPos = 0;
	private String addressId = null;
	private String cityPosKey = "";
	private boolean hasAddress = false;
	private TextView tv_province_city,tv_address;
	private String riskinfo;
	private Button btSave;
	private AlertDialog pwdDialog;

	/**
	 * Size of one step of the amount. The edit field shows the amount divided by this, so a start
	 * money of 500000 appears as 50.
	 */
	private long lunit = 10000;
	/**
	 * Minimum subscription from the project details (case 10). The confirm button rejects any
	 * smaller amount.
	 */
	private long startMoney = 0;
	/**
	 * Current amount in full currency units. The watcher, the +/- buttons and case 10 keep it in
	 * step with the edit field, and investProject sends it as applicationamount.
	 */
	private long investMoney = 0;
	/**
	 * Project total_fund and sell_shares, used only to work out the share percentage in
	 * setInvestTextsValue.
	 */
	private double totalMoney = 0;
	private double stockRate = 0;

	private Toast mToast;

	private static final int REQUEST_CODE_RISK = 11;
	private static final int REQUEST_CODE_SUPPLEMENT = 21;
	private static final int RESULT_CODE_INVEST = R.layout.project_invest_activity;
	
	/**
	 * Receives every request result on the UI thread and switches on the code each task was given.
	 * Any exception in a case, such as a null items array or a non-numeric start_money, is caught
	 * and printed, so the rest of that case is skipped and the screen stays as it was.
	 */
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		Bundle bundle = msg.getData();
    		
    		try {
    			switch(msg.what){
    				// Subscription accepted: opens the project list with index 1 and closes this
    				// screen, which also releases the password dialog in onDestroy.
    				case 0:
    					// 认购成功，进入我的项目
    					Intent it = new Intent(ProjectInvestActivity.this,MyProjectActivity.class);
						it.putExtra("index", 1);
						startActivity(it);
						finish();
						break;
					// Subscription failed. The server text is matched in this order: "no trading
					// permission", then the narrower "no unlimited equity financing permission",
					// then any other mention of a trading permission. These three use channel 1,
					// whose OK button opens AuditActivity. Any other text, null included, is shown
					// as a plain message.
					case 1:
						// 交易权限不足时引导进入权限申请
						String ret = (String) msg.obj;
						if (ret != null && ret.indexOf("没有交易权限") > -1) {
							showDialog(false, "您没有交易权限，确定进入权限申请", 1);
						} else if (ret != null && ret.indexOf("没有无限股权融资交易权限") > -1) {
							showDialog(false, "您交易权限不足，确定进入申请甲类交易权限", 1);
						} else if (ret != null && ret.indexOf("交易权限") > -1) {
							showDialog(false, "您没有交易权限，确定进入权限申请", 1);
						} else {
							showDialog(false, ret, 0);
						}
						break;
					// Project details: sets the title, start money and share data, then preloads
					// the field with the minimum. For example, 500000 / 10000 shows 50. Setting
					// the text also fires the watcher.
					case 10:
						//股权项目详情
						if(bundle != null && !bundle.isEmpty()){
							JSONArray items = (JSONArray)bundle.getSerializable("items");
							if(items != null && items.size()>0){
								JSONObject item = items.getJSONObject(0);
								TextView header_title = (TextView)findViewById(R.id.head_title);
								header_title.setText(item.getString("project_name"));
								String shares=item.getString("sell_shares");
								if(!StringUtil.isNullOrEmpty(shares)){
									stockRate=NumberUtil.parseDouble(shares);
								}
								String strStartMoney = item.getString("start_money");
								// A non-numeric start_money throws here, and the exception leaves
								// totalMoney and the field unset.
								startMoney = Long.parseLong(strStartMoney);
								invest_Proj_start_money.setText("认购起点" + SdkUtil.formatMoney(strStartMoney));//认购起点￥500,000.00

								String totalfund=item.getString("total_fund");
								totalMoney=NumberUtil.parseDouble(totalfund);
								investMoney=startMoney;
								bondlist_invest_edit_tv.setText(investMoney / lunit + "");
								setInvestTextsValue();

							}
						}
						break;
					// Balance: an empty ky is shown as 0.
					case 20:
						//账户可用余额
						if(bundle != null && !bundle.isEmpty()){
							JSONArray items = (JSONArray)bundle.getSerializable("items");
							if(items != null && items.size()>0){
								JSONObject item = items.getJSONObject(0);
								String ky;
								if(StringUtil.isNullOrEmpty(item.getString("ky"))){
									ky="0";
								}else{
									ky = item.getString("ky");
								}
								
								invest_user_canuse_money.setText(SdkUtil.doubleToMoney(NumberUtil.parseDouble(ky)));//可用余额￥439,320.40
							}
						}
						break;
					// The risk task is given code 30 for a result it has already stored, so the
					// handler only re-reads the rating from preferences.
					case 30:
						//风险评测结果
						riskinfo = settings.getString(UserinfoActivity.USER_RISKINFO, "");
						break;
					case 31:
						//在某一些非正常情况下调用
						String errorMsg = (String) msg.obj;
						if (errorMsg != null && !"".equals(errorMsg)) {
							Log.e(ProjectInvestActivity.class.getSimpleName(), errorMsg);
						}
						break;
					// Province list: fills parallel key/name arrays and the lookup map. Setting
					// the adapter and selection normally fires onItemSelected, and each selection
					// requests that province's cities under code 50.
					case 40:
						// 数据字典 省级信息
						if (bundle != null && !bundle.isEmpty()) {
							JSONArray items = (JSONArray) bundle.getSerializable("items");
							provinceName = new String[items.size()];
							provinceKey = new String[items.size()];
							for (int i = 0; i < items.size(); i++) {
								JSONObject item = items.getJSONObject(i);
								provinceName[i] = item.getString("dict_value");
								provinceKey[i] = item.getString("dict_key");
								provinceMap.put(item.getString("dict_key"), item.getString("dict_value"));
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProjectInvestActivity.this,
									android.R.layout.simple_spinner_item, provinceName);
							// 设置下拉列表的风格
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

							sp_province.setAdapter(adapter);
							sp_province.setSelection(provincePos);
							sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									provincePos = position;
									String refKey = provinceKey[position];
									requestProvinceCityInfo("D00005", refKey, 50);
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
						}
						break;
					// City list for the current province. cityPos is moved to the entry whose key
					// matches cityPosKey, the city of the saved address. If none matches, cityPos
					// keeps its previous value.
					case 50:
						// 数据字典 地级及地级以下信息
						if (bundle != null && !bundle.isEmpty()) {
							JSONArray items = (JSONArray) bundle.getSerializable("items");
							cityName = new String[items.size()];
							cityKey = new String[items.size()];
							for (int i = 0; i < items.size(); i++) {
								JSONObject item = items.getJSONObject(i);
								cityKey[i] = item.getString("dict_key");
								cityName[i] = item.getString("dict_value");
								cityMap.put(item.getString("dict_key"), item.getString("dict_value"));
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProjectInvestActivity.this,
									android.R.layout.simple_spinner_item, cityName);
							// 设置下拉列表的风格
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp_city.setAdapter(adapter);

							// 填充城市位置
							for (int i = 0; i < cityKey.length; i++) {
								if (cityPosKey.equals(cityKey[i])) {
									cityPos = i;
								}
							}
							sp_city.setSelection(cityPos);
							sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									cityPos = position;
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
							// The saved address is fetched only while no real address id is known.
							// Because a province list always arrives before any city list,
							// provinceKey is filled by the time case 80 runs.
							if (addressId == null || "-1".equals(addressId.trim())) {
								requestUserAddress();
							}
						}
						break;
					case 60:
						// 用户姓名 手机号码 电子邮箱
						if (bundle != null && !bundle.isEmpty()) {
							JSONArray items = (JSONArray) bundle.getSerializable("items");
							if (items != null && items.size() > 0) {
								JSONObject item = items.getJSONObject(0);
								tv_user_name.setText(item.getString("chinesename"));
								tv_mobile.setText(item.getString("mobiletelno"));
								et_email.setText(item.getString("email"));
							}
						}
						break;
					// Result of saving the address, shown as a plain message.
					case 70:
						String message = (String) msg.obj;
						showDialog(false, message, -1);
						break;
					// Saved address: an id of "-1" means none is stored. Otherwise the province
					// spinner is moved to the stored province, which requests its cities again,
					// and the stored city key is kept so case 50 can select it.
					case 80:
						if (bundle != null && !bundle.isEmpty()) {
							JSONArray items = (JSONArray) bundle.getSerializable("items");
							if (items != null && items.size() > 0) {
								JSONObject item = items.getJSONObject(0);
								addressId = item.getString("id");
								if (addressId != null && !"-1".equals(addressId)) {
									hasAddress = true;
									String province = item.getString("province");
									cityPosKey = item.getString("city");
									// 填充省份位置
									for (int i = 0; i < provinceKey.length; i++) {
										if (provinceKey[i].equals(province)) {
											provincePos = i;
											sp_province.setSelection(provincePos);
										}
									}
									et_address.setText(item.getString("info"));
									et_note.setText(item.getString("postscript"));
								}
							}
						}
						break;
					default:break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_invest_activity);
		mContext = this;

		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		projectId = getIntent().getStringExtra("projectId");
		//用户登录信息
        settings = getSharedPreferences(LoginTask.USER_INFO_KEY, MODE_PRIVATE);
    	// The customer number falls back to "-1". investProject, the address requests and the
    	// supplement check all rely on this.
    	customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");//如果未返回信息,默认客户号为-1
    	customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");//如果未返回信息,默认客户号为-1
		
		initComponets();
		
    	//输入限制：第1位不能为0
		bondlist_invest_edit_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) { 	
				String moneyText = "";
				if (StringUtil.isNullOrEmpty(bondlist_invest_edit_tv.getText().toString())) {
					moneyText = "0";
				} else {
					moneyText = bondlist_invest_edit_tv.getText().toString();
				}
				if (moneyText.length() > 1 && moneyText.startsWith("0")) {
					bondlist_invest_edit_tv.setText(moneyText.substring(1));
				}

				investMoney=NumberUtil.parseLong(moneyText)*lunit;
				setInvestTextsValue();
			}
		});
		risk_protocol.setOnClickListener(this);
		buy_protocol.setOnClickListener(this);
		invest_problems.setOnClickListener(this);
		rebackBt = (ImageButton) findViewById(R.id.head_back);
		rebackBt.setOnClickListener(this);
		bondlist_invest_sub_bt.setOnClickListener(this);
		bondlist_invest_add_bt.setOnClickListener(this);
		bondlist_invest_confirm.setOnClickListener(this);
		invest_supplement.setOnClickListener(this);

		// Both agreement boxes start ticked. Confirm requires each to still be selected.
		invest_risk_check_bt.setSelected(true);
		invest_risk_check_bt.setOnClickListener(this);
		invest_buy_check_bt.setSelected(true);
		invest_buy_check_bt.setOnClickListener(this);

		btSave.setOnClickListener(this);

		//股权项目详情
		Map<String,String> map = new HashMap<String,String>();
		map.put("project_id", projectId);
		String requestUrl = "kingdom.kifp.get_all_invest,v1.0";
		new RequestTask(mContext, map, requestUrl,"正在加载...", 10, 1).execute(new Handler[]{mHandler});

		//账户可用余额
		HashMap<String, String> accountMap = new HashMap<String, String>();
		accountMap.put("customerno", customerno);
		accountMap.put("custid", customerid);
		String accountUrl = "kingdom.kifp.get_zlr_accountinfo,v1.0";
		new RequestTask(mContext, accountMap, accountUrl,"正在加载...", 20, 1).execute(new Handler[]{mHandler});
		
		//风险评测结果
		Map<String,String> riskMap = new HashMap<String,String>();
		riskMap.put("customerno", customerno);
		String riskUrl = "kingdom.kifp.get_accountinfo,v1.0";
		new RiskifnoTask(mContext, riskMap, riskUrl, "正在加载", 30, 31).execute(new Handler[]{mHandler});

		requestUserInfo();
		// Starts the province, city and address chain.
		requestProvinceCityInfo("D00003", null, 40);
	}

	// 用户姓名 电子邮箱 手机号码
	private void requestUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("customerno", customerno);
		String url = "kingdom.kifp.api_select_name_email_phone,v1.0";
		new RequestTask(mContext, map, url, "正在加载", 60, 31).execute(new Handler[]{mHandler});
	}

	// 省份与城市
	private void requestProvinceCityInfo(String dict_id, String dict_key, int successCode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("dict_id", dict_id);
		if ("D00005".equals(dict_id)) {
			map.put("ref_key", dict_key);
		}
		String url = "kingdom.kifp.get_dict,v1.0";
		new RequestTask(mContext, map, url, "正在加载", successCode, 31).execute(new Handler[]{mHandler});
	}

	private void requestUserAddress() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("custid", customerno);
		String url = "kingdom.kifp.api_get_zlr_address,v1.0";
		new RequestTask(mContext, map, url, "正在加载", 80, 31).execute(new Handler[]{mHandler});
	}

	// 地址信息
	private void requestUpdateUserInfo() {
		if ("".equals(sp_province.getSelectedItem().toString().trim())) {
			showDialog(false, "请输入所在地", -1);
		} else if ("".equals(et_address.getText().toString().trim())) {
			showDialog(false, "请填写快递地址", -1);
		} else if (!"".equals(et_email.getText().toString().trim())
				&& !StringUtil.judgeEmail(et_email.getText().toString().trim())) {
			showDialog(false, "请填写合法的邮箱地址", -1);
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("custid", customerno);
			param.put("info", et_address.getText().toString().trim());
			param.put("province", provinceKey[provincePos]);
			param.put("city", cityKey[cityPos]);
			param.put("email", et_email.getText().toString().trim());

			String post = et_note.getText().toString().trim();
			if(post != null && post.length() > 0) {
				param.put("postscript", post);
			}

			if (addressId != null && !"".equals(addressId.trim()) && !"-1".equals(addressId.trim())) {
				String url = "kingdom.kifp.api_update_zlr_address,v1.0";
				param.put("id", addressId);
				new RequestTask(mContext, param, url, "正在加载", 70, 31).execute(new Handler[]{mHandler});
			} else {
				String url = "kingdom.kifp.api_add_zlr_cust_address,v1.0";
				new RequestTask(mContext, param, url, "正在加载", 70, 31).execute(new Handler[]{mHandler});
			}
		}
	}
	
	/**
	 * Refreshes the three amount views from investMoney. The share percentage is investMoney ×
	 * stockRate / totalMoney. For example, 500000 × 10 / 5000000 gives 1. It stays 0 until
	 * total_fund is known, so no division by zero occurs.
	 */
	private void setInvestTextsValue(){
		invest_money.setText(SdkUtil.doubleToMoney(investMoney));

		//ex:0.14%
		double rate=0;
		if(totalMoney!=0) {
			rate = investMoney * stockRate / totalMoney;
		}
		invest_rate.setText(StringUtil.formatNumber(rate)+"%");

		invest_chinese_money.setText(NumberToCN.number2CNMontrayUnit(new BigDecimal(investMoney)));
	}
	
	private void initComponets(){
		//股权项目详情
		invest_Proj_start_money = (TextView)findViewById(R.id.invest_Proj_start_money);
		invest_rate = (TextView)findViewById(R.id.invest_rate);
		invest_money = (TextView)findViewById(R.id.invest_money);
		invest_chinese_money = (TextView)findViewById(R.id.invest_chinese_money);
		
		invest_user_canuse_money = (TextView)findViewById(R.id.invest_user_canuse_money);
		
		risk_protocol = (TextView)findViewById(R.id.risk_protocol);
		StringUtil.changePartStringColor(risk_protocol,
				Color.rgb(102, 102, 102), 0, 2);
		buy_protocol = (TextView)findViewById(R.id.buy_protocol);
		StringUtil.changePartStringColor(buy_protocol,
				Color.rgb(102, 102, 102), 0, 2);
		invest_problems = (TextView)findViewById(R.id.invest_problems);
		
		bondlist_invest_sub_bt = (Button)findViewById(R.id.bondlist_invest_sub_bt);
		bondlist_invest_add_bt = (Button)findViewById(R.id.bondlist_invest_add_bt);
		invest_risk_check_bt = (Button)findViewById(R.id.invest_risk_check_bt);
		invest_buy_check_bt = (Button)findViewById(R.id.invest_buy_check_bt);
		bondlist_invest_edit_tv = (EditText)findViewById(R.id.bondlist_invest_edit_tv);
		bondlist_invest_passwd_et = (EditText)findViewById(R.id.bondlist_invest_passwd_et);
		
		invest_supplement = (LinearLayout)findViewById(R.id.invest_supplement);
		bondlist_invest_confirm = (LinearLayout)findViewById(R.id.bondlist_invest_confirm);

		invest_proj_scroll = (ScrollView)findViewById(R.id.invest_proj_scroll);

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		et_address = (EditText) findViewById(R.id.et_address);
		et_email = (EditText) findViewById(R.id.et_email);
		et_note = (EditText) findViewById(R.id.et_note);

		sp_province = (Spinner) findViewById(R.id.province);
		sp_city = (Spinner) findViewById(R.id.city);
		tv_province_city = (TextView) findViewById(R.id.tv_province_city);
		tv_address = (TextView) findViewById(R.id.tv_address);
		btSave = (Button) findViewById(R.id.btSave);

		StringUtil.changePartStringColor(tv_province_city, "所在地*：", 3, 4);
		StringUtil.changePartStringColor(tv_address, "快递地址*：", 4, 5);
	}

	/**
	 * Shows the trading-password prompt at three quarters of the screen width, with the account
	 * name filled into a string resource. OK does not close the dialog. It stays open until a
	 * successful subscription finishes the activity or the user cancels.
	 */
	private void showPwdDialog(String name) {
		AlertDialog dialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Theme_Dialog)).create();
		dialog.show();
		pwdDialog = dialog;

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(width * 3 / 4,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// An AlertDialog with custom content blocks the soft keyboard by default. Clearing this
		// flag lets the password field receive input.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		dialog.getWindow().setContentView(R.layout.view_custom_pwd_input);

		TextView tv_account_name =(TextView) dialog.getWindow().findViewById(R.id.tv_name);

		String value = String.format(getResources().getString(R.string.zlr_account), name);
		tv_account_name.setText(value);

		dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = ((EditText)dialog.getWindow().findViewById(R.id.et_pwd)).getText().toString();
				investProject(pwd);
			}
		});
	}

	/**
	 * Rejects a blank password with a toast and scrolls to the bottom. Otherwise the password is
	 * encrypted with Des.strEnc, and the amount, project and fixed deal type are sent. The reply
	 * arrives as code 0 on success or 1 on failure.
	 */
	private void investProject(String pwd) {
		String password=pwd;

		if(SdkUtil.isBlank(password)){
			showMessage("请输入交易密码");
			invest_proj_scroll.fullScroll(ScrollView.FOCUS_DOWN);
			return;
		}

		password = Des.strEnc(pwd);

		Map map = new HashMap<String, String>();
		map.put("customerno", customerno);
		map.put("applicationamount", investMoney+"");
		map.put("dealtype", "10001");
		map.put("projectid", projectId);
		map.put("dealpassword", password);
		map.put("investtype", 2);

		//股权投资
		String requestUrl = "kingdom.kifp.add_zlr_deal,v1.0";

		new RequestTask(mContext, map, requestUrl,"正在加载...", 0, 1).execute(new Handler[]{mHandler});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
		// Lowers the amount by one step while it is positive. Rewriting the field fires the
		// watcher, which computes the same value again.
		case R.id.bondlist_invest_sub_bt:
			if(investMoney> 0){
				investMoney=investMoney-lunit;
				bondlist_invest_edit_tv.setText(investMoney/lunit+"");
				setInvestTextsValue();
			}
			break;
		// Raises the amount by one step, for example from 50 to 51, which gives 510000.
		case R.id.bondlist_invest_add_bt:
			investMoney=investMoney+lunit;
			bondlist_invest_edit_tv.setText(investMoney/lunit+"");

			setInvestTextsValue();
			break;
		// Reads the field again rather than investMoney, then checks in order: not blank, at least
		// startMoney, and both agreements ticked. A risk rating containing "low risk" blocks the
		// purchase and offers the survey. Any other rating, an empty one included, goes on to the
		// password dialog.
		case R.id.bondlist_invest_confirm:
			//提交前先进行验证判断
			String strMoney=bondlist_invest_edit_tv.getText().toString();
			if(SdkUtil.isBlank(strMoney)){
				showMessage("请输入认购金额");
				return;
			}
			long money=Long.parseLong(strMoney)*lunit;
			
			if(money < startMoney){
				showMessage("认购金额不能小于："+startMoney);
				return;
			}
			if (!this.invest_risk_check_bt.isSelected()) {
				showMessage("请确定遵守《互联网股权融资业务风险揭示书》");
				return;
			}
			if(!this.invest_buy_check_bt.isSelected()){
				showMessage("请确定遵守《互联网股权融资业务认购协议书》");
				return;
			}

			if(!StringUtil.isNullOrEmpty(riskinfo) && riskinfo.contains("低风险")){
				//低风险
				CommonUtil.showDialog(mContext, "根据您的风险测评结果，您不能认购此股权项目", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext,SurveyActivity.class);
						startActivityForResult(intent,REQUEST_CODE_RISK);
					}
				});
			} else {

				showPwdDialog(settings.getString(LoginTask.USER_INFO_NAME, ""));
			}

			break;
		// The login check only matches a stored empty id, since the default is "-1". An unbound
		// customer number keeps the default "-1".
		case R.id.invest_supplement:
			// 用户登录信息补全
			if("".equals(customerid)){
				mToast.setText("请先登录");
				mToast.show();
			}else if("-1".equals(customerno)){
				mToast.setText("请先进入用户信息绑定银行卡");
				mToast.show();
			}else{
				Intent intentAmount = new Intent(mContext, AmountActivity.class);
				startActivityForResult(intentAmount, REQUEST_CODE_SUPPLEMENT);
			}
			break;
		case R.id.btSave: // 保存地址信息
			requestUpdateUserInfo();
			break;
		// Toggles the selected state. The confirm step reads this state as agreement.
		case R.id.invest_risk_check_bt:
			// 风险揭示书
			if (this.invest_risk_check_bt.isSelected()) {
				this.invest_risk_check_bt.setSelected(false);
			} else {
				this.invest_risk_check_bt.setSelected(true);
			}
			break;
		case R.id.risk_protocol:
			// 风险揭示书协议
			intent = new Intent(this,BuyProtocolActivity.class);
			intent.putExtra("id", projectId);
			intent.putExtra("title", "互联网股权融资业务风险揭示书");
			intent.putExtra("url", "file:///android_asset/html/project_invest_protocol.html");
			startActivity(intent);
			break;
		case R.id.invest_buy_check_bt:
			// 认购协议
			if (this.invest_buy_check_bt.isSelected()) {
				this.invest_buy_check_bt.setSelected(false);
			} else {
				this.invest_buy_check_bt.setSelected(true);
			}
			break;
		case R.id.buy_protocol:
			// 认购协议
			intent = new Intent(this,BuyProtocolActivity.class);
			intent.putExtra("id", projectId);
			intent.putExtra("title", "互联网股权融资业务认购协议书");
			intent.putExtra("url", "file:///android_asset/html/project_buy_protocol.html");
			startActivity(intent);
			break;
		case R.id.invest_problems:
			Intent intent_guide = new Intent(mContext,HelpActivity.class);
			mContext.startActivity(intent_guide);
			break;
		case R.id.head_back:
			finish();
			break;
		default:
			break;

		}
	}

	private void showMessage(String message){
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a single-button notice. On OK, isFinish closes this screen and channel 1 opens
     * AuditActivity. Both can happen in one click.
     */
    public void showDialog(final boolean isFinish, final String message, final int channel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isFinish) {
					ProjectInvestActivity.this.finish();
				}
				if (channel == 1) {
					Intent intent = new Intent(ProjectInvestActivity.this, AuditActivity.class);
					startActivity(intent);
				}
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
	    // Dismisses the password dialog if one was shown, so it does not outlive the activity.
	    super.onDestroy();
	    if (pwdDialog != null) {
	        pwdDialog.dismiss();
	    }
	}

	@Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onRestart() {
	    super.onRestart();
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
	    // Hides any pending toast once the screen is no longer visible.
	    mToast.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	    case REQUEST_CODE_RISK:
	    	riskinfo = settings.getString(UserinfoActivity.USER_RISKINFO, "");
	    	break;
	    case REQUEST_CODE_SUPPLEMENT:
			//基本信息补全,查询账户开户信息
	    	HashMap<String, String> accountMap = new HashMap<String, String>();
			accountMap.put("customerno", customerno);
			accountMap.put("custid", customerid);
			String accountUrl = "kingdom.kifp.get_zlr_accountinfo,v1.0";
			new RequestTask(mContext, accountMap, accountUrl,"正在加载...", 20, 1).execute(new Handler[]{mHandler});
			break;
	    default:break;
	    }
	}
}
