/*
 * Shows the stored user's account summary and routes taps on its menu entries to other screens.
 * Login state comes from the shared preferences that LoginTask writes, where "-1" for the customer
 * id or customer number means no value is stored. Each resume re-reads that state and starts a
 * RequestTask that replies through mHandler. handleMessage then fills the five capital fields from
 * the first returned item, or shows the reply text in a dialog. Entries that need a login open
 * LoginActivity for a result under their own request code, and onActivityResult reopens the chosen
 * screen once the preferences show a customer id.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;

/**
 * Acts as its own click listener for every menu entry and as the Handler.Callback that receives
 * RequestTask replies.
 */
public class MeFragmentNew extends Fragment implements Handler.Callback,
		View.OnClickListener {
	private View rootView;
	private Context mContext;
	private FrameLayout account_mybussiness;
	private FrameLayout account_userinfo;
	private TextView account_username;
	private TextView account_total_capital;
	private TextView account_canuse_capital;
	private TextView account_canout_capital;
	private TextView account_frozen_capital;
	private TextView account_stock_capital;
	private SharedPreferences settings;
	/**
	 * Holds "-1" until the preferences contain a customer id; every login check in this class
	 * compares against that value.
	 */
	private String customerid;
	/**
	 * Also "-1" when unset; the two capital-movement entries treat that as a missing bank-card
	 * binding.
	 */
	private String customerno;
	private Handler mHandler = null;
	private LinearLayout account_news;
	private LinearLayout account_kiting;
	private LinearLayout account_supplement;
	private FrameLayout account_myproject;
	private FrameLayout account_authority_apply;

	/**
	 * Each login-protected entry has its own code, so onActivityResult knows which screen to open
	 * after the login screen returns.
	 */
	private final static int REQUEST_CODE_SUPPLEMENT_LOGIN = 11;
	private final static int REQUEST_CODE_KITING_LOGIN = 21;
	private final static int REQUEST_CODE_BUSSINESS_LOGIN = 31;
	private final static int REQUEST_CODE_PROJ_LOGIN = 41;
	private final static int REQUEST_CODE_AUDIT_LOGIN = 51;
	
	private android.widget.Toast toast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mHandler = new android.os.Handler(this);
		rootView = inflater.inflate(R.layout.me_fragment_new, null);
		toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
		

		account_news = (LinearLayout) rootView.findViewById(R.id.account_news);
		account_kiting = (LinearLayout) rootView
				.findViewById(R.id.account_kiting);
		account_supplement = (LinearLayout) rootView
				.findViewById(R.id.account_supplement);
		account_userinfo = (FrameLayout) rootView
				.findViewById(R.id.account_userinfo);
		account_myproject = (FrameLayout) rootView
				.findViewById(R.id.account_myproject);
		account_mybussiness = (FrameLayout) rootView
				.findViewById(R.id.account_mybussiness);
		account_authority_apply = (FrameLayout) rootView
				.findViewById(R.id.account_authority_apply);
		account_username = (TextView) rootView
				.findViewById(R.id.account_username);
		account_total_capital = (TextView) rootView
				.findViewById(R.id.account_total_capital);
		account_canuse_capital = (TextView) rootView
				.findViewById(R.id.account_canuse_capital);
		account_canout_capital = (TextView) rootView
				.findViewById(R.id.account_canout_capital);
		account_frozen_capital = (TextView) rootView
				.findViewById(R.id.account_frozen_capital);
		account_stock_capital = (TextView) rootView
				.findViewById(R.id.account_stock_capital);

		// Both keys default to "-1", so an empty or cleared preferences file reads as logged out.
		settings = mContext.getSharedPreferences(LoginTask.USER_INFO_KEY,
				Context.MODE_PRIVATE);
		customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
		
		// Shows a login prompt in place of the name until a customer id exists.
		if ("-1".equals(customerid)) {
			account_username.setText("请登录");
		} else {
			String username = settings.getString(LoginTask.USER_INFO_NAME, "");
			account_username.setText(username);
		}

		account_news.setOnClickListener(this);
		account_userinfo.setOnClickListener(this);
		account_myproject.setOnClickListener(this);
		account_mybussiness.setOnClickListener(this);
		account_authority_apply.setOnClickListener(this);
		account_kiting.setOnClickListener(this);
		account_supplement.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
		if ("-1".equals(customerid)) {
			account_username.setText("请登录");
		} else {
			String username = settings.getString(LoginTask.USER_INFO_NAME, "");
			account_username.setText(username);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("customerno", customerno);
		map.put("custid", customerid);
		new RequestTask(mContext, map,
				"kingdom.kifp.get_zlr_accountinfo,v1.0", "正在加载...", 10,
				1).execute(new Handler[] { mHandler });
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.account_news:
			intent = new Intent(mContext, NewsActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.account_userinfo:
			if ("-1".equals(customerid)) {
				intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			} else {
				intent = new Intent(mContext, UserinfoActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.account_myproject:
			if ("-1".equals(customerid)) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_PROJ_LOGIN);
			} else {
				intent = new Intent(mContext, MyProjectActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.account_mybussiness:
			if ("-1".equals(customerid)) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_BUSSINESS_LOGIN);
			} else {
				intent = new Intent(mContext, MyBusinessActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.account_authority_apply:
			if ("-1".equals(customerid)) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_AUDIT_LOGIN);
			} else {
				intent = new Intent(mContext, AuditActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.account_kiting:
			// Needs two checks in order: first a login, then a bound card shown by customerno. A
			// logged-in user without a customer number gets a dialog instead of the transfer
			// screen.
			if ("-1".equals(customerid)) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_KITING_LOGIN);
			} else if ("-1".equals(customerno)) {
				CommonUtil.showDialog(mContext, "请先进入用户信息绑定银行卡");
			} else {
				intent = new Intent(mContext, AmounttoActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.account_supplement:
			if ("-1".equals(customerid)) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SUPPLEMENT_LOGIN);
			} else if ("-1".equals(customerno)) {
				CommonUtil.showDialog(mContext, "请先进入用户信息绑定银行卡");
			} else {
				intent = new Intent(mContext, AmountActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
		customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		if (requestCode == REQUEST_CODE_SUPPLEMENT_LOGIN
				&& !"-1".equals(customerid)) {
			if ("-1".equals(customerno)) {
				CommonUtil.showDialog(mContext, "请先进入用户信息绑定银行卡");
			} else {
				Intent intentAmount = new Intent(mContext, AmountActivity.class);
				getActivity().startActivity(intentAmount);
			}
		}

		if (requestCode == REQUEST_CODE_KITING_LOGIN
				&& !"-1".equals(customerid)) {
			if ("-1".equals(customerno)) {
				CommonUtil.showDialog(mContext, "请先进入用户信息绑定银行卡");
			} else {
				Intent intentAmountto = new Intent(mContext,
						AmounttoActivity.class);
				getActivity().startActivity(intentAmountto);
			}
		}
		if (requestCode == REQUEST_CODE_BUSSINESS_LOGIN
				&& !"-1".equals(customerid)) {
			Intent intentMyBusiness = new Intent(mContext,
					MyBusinessActivity.class);
			getActivity().startActivity(intentMyBusiness);
		}
		if (requestCode == REQUEST_CODE_PROJ_LOGIN
				&& !"-1".equals(customerid)) {
			Intent intentMyProject = new Intent(mContext,
					MyProjectActivity.class);
			getActivity().startActivity(intentMyProject);
		}
		if (requestCode == REQUEST_CODE_AUDIT_LOGIN
				&& !"-1".equals(customerid)) {
			Intent intent = new Intent(mContext,
					AuditActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Reads the bundle before the switch; only case 10 uses it.
		Bundle bundle = msg.getData();
		try {
			switch (msg.what) {
			case 1:
				// Prefixing with "" turns msg.obj into a String before the emptiness check and
				// before display.
				if (!StringUtil.isNullOrEmpty("" + msg.obj)) {
					CommonUtil.showDialog(mContext, "" + msg.obj);
				}
				break;

			case 10:// account info
				if (bundle != null && !bundle.isEmpty()) {
					JSONArray items = (JSONArray) bundle.getSerializable("items");

					if (items != null && items.size() > 0) {
						JSONObject item = items.getJSONObject(0);
						// Each empty or missing field falls back to "0", so parseDouble always
						// gets a value. For example, an empty "tb" ends up as "￥" followed by
						// doubleToMoney(0.0).
						String zzc = StringUtil.isNullOrEmpty(item
								.getString("zzc")) ? "0" : item
								.getString("zzc");
						String ky = StringUtil.isNullOrEmpty(item.getString("ky")) ? "0"
								: item.getString("ky");
						String ktx = StringUtil.isNullOrEmpty(item
								.getString("ktx")) ? "0" : item
								.getString("ktx");
						String tb = StringUtil.isNullOrEmpty(item
								.getString("tb")) ? "0" : item.getString("tb");
						String gqtz = StringUtil.isNullOrEmpty(item
								.getString("gqtz")) ? "0" : item
								.getString("gqtz");
						account_total_capital.setText("￥"
								+ SdkUtil.doubleToMoney(NumberUtil.parseDouble(
										zzc).doubleValue()));
						account_canuse_capital
								.setText("￥"
										+ SdkUtil.doubleToMoney(NumberUtil
												.parseDouble(ky).doubleValue()));
						account_canout_capital
								.setText("￥"
										+ SdkUtil.doubleToMoney(NumberUtil
												.parseDouble(ktx).doubleValue()));
						account_frozen_capital
								.setText("￥"
										+ SdkUtil.doubleToMoney(NumberUtil
												.parseDouble(tb).doubleValue()));
						account_stock_capital
								.setText("￥"
										+ SdkUtil.doubleToMoney(NumberUtil
												.parseDouble(gqtz)
												.doubleValue()));

						// A missing capitalaccount makes trim throw; the catch below swallows it
						// after the five amounts have already been set.
						settings.edit()
								.putString(UserinfoActivity.USER_INFO_CAPITALACCOUNT, item.getString("capitalaccount").trim()).commit();
					}
				} else {
					account_total_capital.setText("");
					account_canuse_capital.setText("");
					account_canout_capital.setText("");
					account_frozen_capital.setText("");
					account_stock_capital.setText("");
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
		// Returning false lets the Handler run its own handleMessage after this one.
		return false;
	}
}
