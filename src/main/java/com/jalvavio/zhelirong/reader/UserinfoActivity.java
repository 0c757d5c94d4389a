/*
 * Shows the signed-in user's profile and keeps it cached in the SharedPreferences file named by
 * LoginTask.USER_INFO_KEY. initDatas runs from onCreate and again from onResume. It shows cached
 * values directly and sends a server request for each value that is still empty. Each request
 * reports back through mHandler to handleMessage, which masks the values, shows them and stores
 * them under the same keys. Because of that, later visits read the values from the cache instead
 * of the network. Buttons on the screen open the bank binding, survey, password and gesture lock
 * screens, and the survey result is reloaded when the survey screen returns.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.library.task.RiskifnoTask;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.util.UserInfoMgr;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */
public class UserinfoActivity extends BaseActivity implements Handler.Callback {
	/**
	 * These keys belong to the preferences file opened in onCreate; handleMessage writes values
	 * here already masked, so anything read back through these keys is the masked form.
	 */
	public static String USER_INFO_CAPITALACCOUNT = "capitalaccount";
	public static String USER_INFO_ADDRESS = "address";
	public static String USER_BANKACCOUNT = "bankaccount";
	public static String USER_RISKINFO = "riskinfo";
	public static String USER_RISK_RESULT = "user_risk_result";
	public static String USER_INFO_MOBILETEL = "mobiletel";
	public static String USER_INFO_CERTIFICATENO = "certificateno";
	public static String USER_INFO_CHINESENAME = "chinesename";

	public static String USER_BRANCHNAME = "branchname";

	/**
	 * These request codes go to startActivityForResult, and onActivityResult reacts only to
	 * requestCodeSurvey.
	 */
	public static int requestCodeBank = 0;
	public static int requestCodeSurvey = 2;

	public static int resultCode = 1;
	private Handler mHandler = null;

	private String capitalaccount;
	private TextView userinfo_name_val;
	private TextView userinfo_cid_val;
	private TextView userinfo_id_val;
	private TextView userinfo_addr;
	private TextView userinfo_bank_val;
	private TextView userinfo_bank_edit;
	private TextView userinfo_buu;

	private TextView userinfo_survey_edit;
	private TextView userinfo_survey_val;
	private TextView userinfo_password_edit;
	private TextView userinfo_gv_edit;

	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_activity);

		((TextView) findViewById(R.id.tv_top_title)).setText("用户信息");

		mHandler = new Handler(this);

		// The cached profile and the risk result both live in this preferences file, so it has to
		// be assigned before initDatas first runs.
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, Context.MODE_PRIVATE);

		userinfo_name_val = (TextView) findViewById(R.id.userinfo_name_val);
		userinfo_cid_val = (TextView) findViewById(R.id.userinfo_cid_val);
		userinfo_id_val = (TextView) findViewById(R.id.userinfo_id_val);
		userinfo_addr = (TextView) findViewById(R.id.userinfo_addr);

		userinfo_bank_val = (TextView) findViewById(R.id.userinfo_bank_val);
		userinfo_buu = (TextView) findViewById(R.id.userinfo_buu);
		userinfo_bank_edit = (TextView) findViewById(R.id.userinfo_bank_edit);
		userinfo_survey_val = (TextView) findViewById(R.id.userinfo_survey_val);
		userinfo_survey_edit = (TextView) findViewById(R.id.userinfo_survey_edit);

		userinfo_bank_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserinfoActivity.this, BindIdentityActivity.class);
				startActivityForResult(intent, requestCodeBank);
			}
		});
		// initDatas writes into the TextViews found above, so it must run after those lookups.
		initDatas(); // 初始化用户数据

		userinfo_password_edit = (TextView) findViewById(R.id.userinfo_password_edit);
		userinfo_survey_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserinfoActivity.this, SurveyActivity.class);
				startActivityForResult(intent, requestCodeSurvey);
			}
		});

		userinfo_password_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserinfoActivity.this, PasswordActivity.class);
				startActivity(intent);
			}
		});

		userinfo_gv_edit = (TextView) findViewById(R.id.userinfo_gv_edit);
		// When UserInfoMgr holds a non-empty gesture password, the label switches to the edit
		// text.
		if (settings != null && !"".equals(UserInfoMgr.getInstance(this).getFlingerPwd())) {
			userinfo_gv_edit.setText(R.string.userinfo_edit);
		}
		userinfo_gv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserinfoActivity.this, GestureLockEditActivity.class);
				startActivity(intent);
			}
		});

		/** 返回 */
		((ImageButton) findViewById(R.id.btn_Back)).setOnClickListener(new OnClickFinishMe(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	private void initDatas() {
		capitalaccount = settings.getString(USER_INFO_CAPITALACCOUNT, "");
		String bankaccount = "";
		String address = settings.getString(USER_INFO_ADDRESS, "");

		((TextView) findViewById(R.id.userinfo_q_val)).setText(capitalaccount);

		// The default of "-1" marks a user with no customer number; for such a user only the phone
		// number is looked up, by custid, in the else branch.
		String customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		String mobiletel = settings.getString(USER_INFO_MOBILETEL, "");
		String chinesename = settings.getString(USER_INFO_CHINESENAME, "");
		String certificateno = settings.getString(USER_INFO_CERTIFICATENO, "");
		String branchname = settings.getString(USER_BRANCHNAME, "");
		if (!"-1".equals(customerno)) {
			// If any one of phone, name or ID number is missing, all three are requested and case
			// 5 fills them in; otherwise the cached, already masked values are shown.
			if ("".equals(mobiletel) || "".equals(chinesename) || "".equals(certificateno)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("customerno", customerno);
				String api = "kingdom.kifp.api_get_cust_inverstor_info,v1.0";
				RequestTask task = new RequestTask(this, params, api, "正在加载", 5, 4);
				task.execute(mHandler);
			} else {
				userinfo_cid_val.setText(mobiletel);
				userinfo_name_val.setText(chinesename);
				userinfo_id_val.setText(certificateno);
			}

			// The address is cached as one joined string, so a non-empty cache skips the request;
			// case 10 builds and stores that string.
			if ("".equals(address)) { // 查询地址
				Map<String, String> params = new HashMap<String, String>();
				params.put("customerno", customerno);
				String api = "kingdom.kifp.get_cust_base_info,v1.0";
				RequestTask task = new RequestTask(this, params, api, "正在加载", 10, 11);
				task.execute(mHandler);
			} else {
				userinfo_addr.setText(address);
			}

			if ("".equals(bankaccount)) {
				// The bank card lookup needs both a customer number and a capital account; its
				// result arrives in case 1.
				if (!"".equals(capitalaccount)) { // 查银行卡
					Map<String, String> params = new HashMap<String, String>();
					params.put("customerno", customerno);
					params.put("capitalaccount", capitalaccount);
					String api = "kingdom.kifp.get_ua_acct_deposit,v1.0";
					RequestTask task = new RequestTask(this, params, api, "正在加载", 1, 0);

					task.execute(mHandler);
				}
			} else {
				userinfo_bank_val.setText(bankaccount);
			}

			// 查询风险收益
			Map<String, String> params = new HashMap<String, String>();
			params.put("customerno", customerno);
			String api = "kingdom.kifp.get_accountinfo,v1.0";

			RiskifnoTask task = new RiskifnoTask(this, params, api, "正在加载", 3, 2);

			task.execute(mHandler);

			// The branch name is cached the same way; case 9 stores the result of the request.
			if ("".equals(branchname)) {
				Map<String, String> branchParams = new HashMap<String, String>();
				branchParams.put("customerno", customerno);
				String branchApi = "kingdom.kifp.get_cust_branchcode,v1.0";
				RequestTask branchTask = new RequestTask(this, branchParams, branchApi, "正在加载", 9, 8);
				branchTask.execute(mHandler);
			} else {
				userinfo_buu.setText(branchname);
			}

		}

		else {
			if ("".equals(mobiletel)) { // 查询用户
				String custid = settings.getString(LoginTask.USER_INFO_CUSTID, "");
				Map<String, String> params = new HashMap<String, String>();
				params.put("custid", custid);
				String api = "kingdom.kifp.get_cust_username,v1.0";
				RequestTask task = new RequestTask(this, params, api, "正在加载", 7, 6);

				task.execute(mHandler);
			} else {
				userinfo_cid_val.setText(mobiletel);
			}

			// A user without a customer number always sees the bank binding entry.
			userinfo_bank_edit.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		JSONArray items;
		// Each case number here matches the first of the two codes passed to a request task in
		// initDatas; for example, the investor info request uses 5.
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				userinfo_bank_val.setText(msg.obj.toString());
			}
			break;
		case 10:
			// Only the first row of "items" is used; an empty or missing list leaves the view and
			// the cache unchanged.
			items = (JSONArray) bundle.getSerializable("items");
			if (items != null && items.size() > 0) {
				JSONObject item = items.getJSONObject(0);
				String ss = item.getString("ss");// 省
				String cs = item.getString("cs");// 市
				String address = item.getString("address");// 详细地址
				// The province, city and street address are joined with no separator, then cached
				// so the next initDatas shows them without a request.
				address = ss + cs + address;

				settings.edit().putString(USER_INFO_ADDRESS, address).commit();
				userinfo_addr.setText(address);
			}
			break;
		case 5:
			items = (JSONArray) bundle.getSerializable("items");
			if (items != null && items.size() > 0) {
				JSONObject item = items.getJSONObject(0);
				String mobiletel = item.getString(USER_INFO_MOBILETEL);
				if (SdkUtil.isNotBlank(mobiletel)) {
					// The phone number keeps its first 3 and last 4 digits; for example,
					// 13812345678 becomes 138****5678.
					mobiletel = mobiletel.substring(0, 3) + "****"
							+ mobiletel.substring(mobiletel.length() - 4, mobiletel.length());
				} else {
					mobiletel = "";
				}
				String chinesename = item.getString(USER_INFO_CHINESENAME);

				String certificateno = item.getString(USER_INFO_CERTIFICATENO);
				if (SdkUtil.isNotBlank(certificateno)) {
					// The ID number keeps its first 4 and last 4 characters around nine asterisks;
					// for example, an 18-character ID becomes a 17-character string.
					certificateno = certificateno.substring(0, 4) + "*********"
							+ certificateno.substring(certificateno.length() - 4, certificateno.length());
				} else {
					certificateno = "";
				}

				userinfo_cid_val.setText(mobiletel);
				userinfo_name_val.setText(chinesename);
				userinfo_id_val.setText(certificateno);
				settings.edit().putString(USER_INFO_MOBILETEL, mobiletel)
						.putString(USER_INFO_CHINESENAME, chinesename)
						.putString(USER_INFO_CERTIFICATENO, certificateno).commit();
			}
			break;
		case 1:
			items = (JSONArray) bundle.getSerializable("items");
			if (items != null && items.size() > 0) {
				String bankaccount = items.getJSONObject(0).getString("bankaccount");
				// When no card number comes back but a bank name does, "预指定," plus the bank name
				// is shown; with neither, the field is left empty.
				if (bankaccount == null || "".equals(bankaccount)) {
					if (SdkUtil.isNotBlank(items.getJSONObject(0).getString("bankname"))) {
						bankaccount = "预指定," + items.getJSONObject(0).getString("bankname");
					} else {
						bankaccount = "";
					}
				} else {
					// The card number keeps its first 3 and last 4 digits around nine asterisks.
					bankaccount = bankaccount.substring(0, 3) + "*********"
							+ bankaccount.substring(bankaccount.length() - 4, bankaccount.length());
				}
				settings.edit().putString(USER_BANKACCOUNT, bankaccount).commit();
				// Any row in the response hides the bind entry, and an empty response shows it.
				userinfo_bank_edit.setVisibility(View.GONE);

				userinfo_bank_val.setText(bankaccount);
			} else {
				userinfo_bank_edit.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			// This case ignores the message content; the value is read from preferences under
			// USER_RISKINFO.
			String riskinfo = settings.getString(USER_RISKINFO, "");
			userinfo_survey_val.setText(riskinfo);

			if (!"".equals(riskinfo)) {
				userinfo_survey_edit.setText(getString(R.string.userinfo_survey_edit));
			}
			break;
		case 7:
			items = (JSONArray) bundle.getSerializable("items");
			if (items != null && items.size() > 0) {
				JSONObject item = items.getJSONObject(0);
				String mobiletel = item.getString("mobile");
				if (SdkUtil.isNotBlank(mobiletel)) {
					mobiletel = (mobiletel.substring(0, 3) + "****" + mobiletel.substring(mobiletel.length() - 4,
							mobiletel.length()));
				} else {
					mobiletel = "";
				}

				userinfo_cid_val.setText(mobiletel);
				settings.edit().putString(USER_INFO_MOBILETEL, mobiletel).commit();
			}
			break;
		case 9:
			items = (JSONArray) bundle.getSerializable("items");
			if (items != null && items.size() > 0) {
				JSONObject item = items.getJSONObject(0);
				String branchname = item.getString("branchname");
				settings.edit().putString(USER_BRANCHNAME, branchname).commit();
				userinfo_buu.setText(branchname);
			}
			break;

		default:
			break;
		}
		// Returning false lets the Handler go on to its own handling after this callback.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Coming back from the survey screen reloads the risk result from preferences. If a result
		// exists, the button text changes to its edit form.
		if (requestCode == requestCodeSurvey) {
			String riskinfo = settings.getString(USER_RISKINFO, "");
			userinfo_survey_val.setText(riskinfo);

			if (!"".equals(riskinfo)) {
				userinfo_survey_edit.setText(getString(R.string.userinfo_survey_edit));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
