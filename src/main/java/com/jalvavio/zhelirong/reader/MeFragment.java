/*
 * Shows the user's account summary, links to account screens and one advert image, reading a
 * shared preferences file that login and this fragment fill. onCreateView binds views and tip
 * toasts, then either asks the server for new message notices or marks the message icon when a
 * stored unread count is positive. onStart shows the stored name and either cached balances or
 * starts an AccountinTask when none are cached. Both tasks report to handleMessage through
 * mHandler, which formats and caches balances (what 1) or stores the unread count and time (what
 * 7). The exit item clears all preferences and resets the screen to the logged-out state.
 */
package com.jalvavio.zhelirong.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.library.task.AccountinTask;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.util.Constant;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的界面
 */
public class MeFragment extends Fragment implements Handler.Callback,View.OnClickListener{
	public static String USER_INFO_HEADICON = "headicon";
	// 上下文
	private Context mContext;

	/**
	 * Created in onCreateView with this fragment as its callback, so task results reach
	 * handleMessage on the thread that created the view.
	 */
	private Handler mHandler = null;

	// UI
	private View rootView;
	
	private TextView headLogin;

	private ImageButton main_head_massage;

	// TextView。资产类信息相关
	private TextView home_assets_val;// 持有资产类
	private TextView home_available_val;// 可用余额类
	private TextView home_earnings_val;// 用户收益类
	private TextView home_available2_val;// 银商收益类

	/**
	 * One toast is reused for every message, so new text replaces what is showing instead of
	 * queuing another toast.
	 */
	private Toast toast;

	private Dialog mDialog;

	/**
	 * "-1" means no customer number is stored; while it holds this value, recharge and withdrawal
	 * are refused and balances are not loaded.
	 */
	private String customerno = "-1";

	/**
	 * Empty means logged out; most click actions then show a login toast instead of opening a
	 * screen.
	 */
	private String name = "";

	private SharedPreferences settings;

	private TextView me_exit;

	/** 广告 */
	private ImageView imageAd;
	private BitmapUtils bitmapUtils;
	
	/** 缓存临时变量 */
	private SharedPreferences cacheTmp ;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mHandler = new Handler(this);
		// Inflated without a parent, so layout parameters on the layout's root are not applied
		// from the container.
		rootView = inflater.inflate(R.layout.me_fragment, null);

		// 首页面文本
		TextView main_head_title = (TextView) rootView
				.findViewById(R.id.main_head_title);
		main_head_title.setText("我");

		home_assets_val = (TextView) rootView
				.findViewById(R.id.home_assets_val);
		home_available_val = (TextView) rootView
				.findViewById(R.id.home_available_val);
		home_earnings_val = (TextView) rootView
				.findViewById(R.id.home_earnings_val);
		home_available2_val = (TextView) rootView
				.findViewById(R.id.home_available2_val);

		headLogin = (TextView) rootView.findViewById(R.id.main_head_login);

		settings = mContext.getSharedPreferences(
				LoginTask.USER_INFO_KEY, 0);

		imageAd = (ImageView) rootView.findViewById(R.id.images_ad);

		// Created once with empty text and a long duration; every use calls setText before show.
		toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);

		rootView.findViewById(R.id.home_assets_tip).setOnClickListener(
				new OnClickTip(R.string.home_assets_tip));
		rootView.findViewById(R.id.home_available_tip).setOnClickListener(
				new OnClickTip(R.string.home_available_tip));
		rootView.findViewById(R.id.home_earnings_tip).setOnClickListener(
				new OnClickTip(R.string.home_earnings_tip));
		rootView.findViewById(R.id.home_available2_tip).setOnClickListener(
				new OnClickTip(R.string.home_available2_tip));

		// 充值按钮
		Button home_recharge = (Button) rootView
				.findViewById(R.id.home_recharge);
		home_recharge.setOnClickListener(this);

		// 取现按钮
		Button home_cecharge = (Button) rootView
				.findViewById(R.id.home_cecharge);
		home_cecharge.setOnClickListener(this);

		// 个人资料点击绑定
		TextView me_text = (TextView) rootView.findViewById(R.id.me_text);
		me_text.setOnClickListener(this);

		// 我的项目点击绑定
		TextView me_text_2 = (TextView) rootView.findViewById(R.id.me_text_2);
		me_text_2.setOnClickListener(this);
		
		// 我的公司点击绑定
		TextView me_text_3 = (TextView) rootView.findViewById(R.id.me_text_3);
		me_text_3.setOnClickListener(this);
		
		// 右上角个人消息点击绑定
		main_head_massage = (ImageButton) rootView
				.findViewById(R.id.main_head_massage);
		main_head_massage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the icon to the no-unread image before opening the message list.
				main_head_massage.setImageDrawable(getResources().getDrawable(R.drawable.frame_icon_message));
				
				Intent intent = new Intent(mContext, NewsActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		cacheTmp = mContext.getSharedPreferences(
				Constant.cacheTempKey, 0);
		// 获取消息推送
		int icount = cacheTmp.getInt("count", 0);
		long time = cacheTmp.getLong("time", 0);
		// 没有未读消息时，请求是否有新消息
		if (icount == 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("time", time+"");
			String api = "kifp.get_news_notify,v1.0";
			// handleMessage treats what 7 as the notice result and has no case for 8.
			RequestTask ttNews = new RequestTask(
					mContext, params, api, "正在提交", 7, 8);
			ttNews.execute(mHandler);
		} else if(icount > 0){
			main_head_massage.setImageDrawable(getResources().getDrawable(R.drawable.frame_icon_message_over));
		}
		
		// 广告内容
		String recommend = settings.getString("recommend2", "");
		// The stored advert list is a JSON array string. An empty value skips parsing, leaving the
		// image without a picture or click listener.
		if(!"".equals(recommend)){
			JSONArray jsonarray = JSON.parseArray(recommend);
			showImages(jsonarray);
		}
		

		return rootView;
	}
	
	/** 展示第一条位置为3的广告图片 */
	private void showImages(JSONArray jsonarray){
		// Because of the break after binding, only one entry is used; if none matches, the image
		// gets no picture or listener.
		for (int i = 0; i < jsonarray.size(); i++) {
			JSONObject ad = jsonarray.getJSONObject(i);
			
			if(!"3".equals(ad.getString("position"))){
				continue;
			}
			
			bitmapUtils = new BitmapUtils(mContext);
			
			// Loads the picture from the entry's img value into imageAd.
			bitmapUtils.display(imageAd, ad.getString("img"));
			
			// Captured as final locals so the click listener can read them later.
			final String id = ad.getString("id");
			final String title = ad.getString("name");
			final String target = ad.getString("target");
			
			imageAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-blank id takes priority and opens the detail screen. Only when it is
					// blank is target opened as a URI in a browsable app; when both are blank the
					// click does nothing.
					if(SdkUtil.isNotBlank(id)){
						Intent intent = new Intent(mContext, BondlistInfoActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("title", title);

						getActivity().startActivity(intent);
					}else if(SdkUtil.isNotBlank(target)){
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setData(Uri.parse(target));
						
						startActivity(intent);
					}
				}
			});
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 获取账户信息
		name = settings.getString(LoginTask.USER_INFO_NAME, "");
		customerno = settings.getString(
				LoginTask.USER_INFO_CUSTOMERNO, "-1");

		// 判断，若有缓存数据则展示数据，若没有重新获取
		if (!"".equals(name)) {
			headLogin.setText(name);

			// Balances appear only when a customer number is stored. Cached strings are used when
			// zzc is non-empty; otherwise a task fetches them, and handleMessage reads the result
			// under what 1.
			if (!"-1".equals(customerno)) {
				// 加载账户中数据
				String zzc = settings.getString("zzc", "");
				if (!"".equals(zzc)) {
					home_assets_val.setText(zzc);
					home_available_val.setText(settings.getString("ky", ""));
					home_earnings_val
							.setText(settings.getString("yslx", ""));
					home_available2_val.setText(settings.getString("yssy", ""));
				} else {
					AccountinTask accountinTask = new AccountinTask(
							mContext, customerno, 1, 2, true);
					accountinTask.execute(mHandler);
				}
			}

			// The exit item is looked up and shown only for a logged-in user; the exit case in
			// onClick hides it again.
			me_exit = (TextView) rootView.findViewById(R.id.me_exit);
			me_exit.setVisibility(View.VISIBLE);
			me_exit.setOnClickListener(this);

		} else {
			// In the logged-out state the header text acts as a login entry.
			headLogin.setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 1://获取账户信息
			// Groups digits in threes and keeps two decimals: for example, 1234567.5 becomes
			// "1,234,567.50" and 0 becomes "0.00".
			DecimalFormat df = new DecimalFormat("###,###,##0.00");

			JSONObject account = (JSONObject) bundle
					.getSerializable("accountin");

			// A missing field or non-numeric value throws and is swallowed. All parsing and reads
			// happen before commit and setText, so cache and screen then stay unchanged.
			try {
				String zzc = df.format(Double.parseDouble(account.getString(
						"zzc").trim()));
				String ky = df.format(Double.parseDouble(account.getString("ky")
						.trim()));
				String yslx = df.format(Double.parseDouble(account.getString(
						"yslx").trim()));
				String yssy = df.format(Double.parseDouble(account.getString(
						"yssy").trim()));

				// Caches the formatted strings so onStart can show them later without a request.
				settings.edit()
						.putString("zzc", zzc)
						.putString("ky", ky)
						.putString("yslx", yslx)
						.putString("yssy", yssy)
						.putString(UserinfoActivity.USER_INFO_CAPITALACCOUNT,
								account.getString("capitalaccount").trim())
						.commit();

				home_assets_val.setText(zzc);
				home_available_val.setText(ky);
				home_earnings_val.setText(yslx);
				home_available2_val.setText(yssy);
			} catch (Exception e) {
			}
			break;
		// 消息推送
		case 7: {
			// Only the first item is read, and its values replace the cache that onCreateView
			// reads.
			JSONArray items = (JSONArray) bundle.get("items");
			JSONObject jsonobject = items.getJSONObject(0);
			int count =  jsonobject.getIntValue("count");
			// The stored time is sent back as the time parameter on the next notice request.
			long time = jsonobject.getLong("time");
			// A count of 0 leaves the icon as it is.
			if(count > 0){
				main_head_massage.setImageDrawable(getResources().getDrawable(R.drawable.frame_icon_message_over));
			}
			cacheTmp.edit().putInt("count", count).putLong("time", time)
					.commit();
			break;
		}
		default:
			break;
		}

		// Returning false also lets the Handler run its own handleMessage.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Recharge and withdrawal need both a name and a customer number; the profile, project and
		// company screens need only a name.
		switch (v.getId()) {
		case R.id.home_recharge:
			if ("".equals(name)) {
				toast.setText("请先登录");
				toast.show();
			} else {
				if ("-1".equals(customerno)) {
					toast.setText("请先进入用户信息绑定银行卡");
					toast.show();
				} else {

					Intent intentAmount = new Intent(mContext,
							AmountActivity.class);
					getActivity().startActivity(intentAmount);
				}
			}
			break;
		case R.id.home_cecharge:
			if ("".equals(name)) {
				toast.setText("请先登录");
				toast.show();
			} else {
				if ("-1".equals(customerno)) {
					toast.setText("请先进入用户信息绑定银行卡");
					toast.show();
				} else {

					Intent intentAmountto = new Intent(mContext,
							AmounttoActivity.class);
					getActivity().startActivity(intentAmountto);
				}

			}
			break;
		case R.id.main_head_login:
			Intent intent = new Intent(mContext, LoginActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.me_text:
			if ("".equals(name)) {
				toast.setText("请先登录");
				toast.show();
			} else {
				Intent intentUserinfo = new Intent(mContext,
						UserinfoActivity.class);
				getActivity().startActivity(intentUserinfo);
			}

			break;
		case R.id.me_text_2:
			if ("".equals(name)) {
				toast.setText("请先登录");
				toast.show();
			} else {
				Intent intentMyProject = new Intent(mContext,
						MyProjectActivity.class);
				getActivity().startActivity(intentMyProject);
			}

			break;
		case R.id.me_text_3:
			if ("".equals(name)) {
				toast.setText("请先登录");
				toast.show();
			} else {
				Intent intentMyBusiness = new Intent(mContext,
						MyBusinessActivity.class);
				getActivity().startActivity(intentMyBusiness);
			}

			break;
		case R.id.me_exit:
			// Clears the whole preferences file, not only login keys, so cached balances and the
			// advert list are removed as well; the fields and views are then reset to match.
			settings.edit().clear().commit();
			customerno = "-1";
			name = "";
			headLogin.setText("登录");
			// Binds the header to open login again, as onStart does for a logged-out user.
			headLogin.setOnClickListener(this);
			home_assets_val.setText("0.00");
			home_available_val.setText("0.00");
			home_earnings_val.setText("0.00");
			home_available2_val.setText("0.00");
			me_exit.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Shows the string resource given at construction in the shared toast.
	 */
	public class OnClickTip implements View.OnClickListener {
		int rid = 0;

		public OnClickTip(int rid) {
			this.rid = rid;
		}

		@Override
		public void onClick(View v) {
			toast.setText(rid);
			toast.show();
		}
	}

	public class OnClickLogin implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			getActivity().startActivity(intent);
		}
	}
}
