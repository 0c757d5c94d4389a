/*
 * Builds the "more" menu: a login/logout toggle, links to information screens, sharing, the app
 * version, and a manual update check. The login state is the custid in the same preferences file
 * that LoginTask writes, where "-1" means logged out. Logging out clears that whole file, and
 * onResume re-reads the custid so the toggle label follows logins made in other screens.
 * ShareManager is set up before the view is inflated so the share entry has its link, title and
 * text ready.
 */
package com.jalvavio.zhelirong.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.util.ShareManager;
import com.jalvavio.zhelirong.R;

public class MoreFragment extends Fragment implements Handler.Callback {
	private View rootView;
	private Context mContext;
	private Handler mHandler = null;
	private TextView more_about;
	private TextView more_news;
	private TextView more_share;
	private TextView more_contact;
	private TextView more_help;
	private TextView more_update;
	private LinearLayout more_logout;
	private SharedPreferences settings;
	private SharedPreferences cacheTmp;
	/**
	 * "-1" while no customer id is stored; it decides both the toggle label and what a tap on the
	 * toggle does.
	 */
	private String customerid;
	private TextView more_logout_tv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mHandler = new android.os.Handler(this);
		initShareManager();
		rootView = inflater.inflate(R.layout.more_fragment, null);

		settings = mContext.getSharedPreferences(LoginTask.USER_INFO_KEY,
				Activity.MODE_PRIVATE);

		customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");

		more_about = (TextView) rootView.findViewById(R.id.more_about);
		more_news = (TextView) rootView.findViewById(R.id.more_news);
		more_share = (TextView) rootView.findViewById(R.id.more_share);
		more_contact = (TextView) rootView.findViewById(R.id.more_contact);
		more_help = (TextView) rootView.findViewById(R.id.more_help);
		more_update = (TextView) rootView.findViewById(R.id.more_update);
		more_logout_tv = (TextView) rootView
				.findViewById(R.id.more_logout_tv);
		more_logout = (LinearLayout) rootView.findViewById(R.id.more_logout);

		if ("-1".equals(customerid)) {
			more_logout_tv.setText("登录");
		} else {
			more_logout_tv.setText("退出当前账户");
		}
		// Logging out clears every key in the preferences file, not only the id, and the same file
		// backs the account data shown by MeFragmentNew. The label is updated here at once because
		// no resume happens. Login is started without a result, so onResume picks up the new
		// state.
		more_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("-1".equals(customerid)) {
					Intent intent_login = new Intent(mContext,
							LoginActivity.class);
					mContext.startActivity(intent_login);
				} else {
					settings.edit().clear().commit();
					customerid = "-1";
					more_logout_tv.setText("登录");
				}
			}
		});

		more_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, AboutActivity.class);
				getActivity().startActivity(intent);
			}
		});

		more_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareManager.share(getActivity());
			}
		});

		more_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ContactActivity.class);
				getActivity().startActivity(intent);
			}
		});

		more_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, HelpActivity.class);
				getActivity().startActivity(intent);
			}
		});

		more_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, NewsActivity.class);
				getActivity().startActivity(intent);
			}
		});
		// Formats the version_name resource with the installed version name; the name is empty
		// when the package lookup fails.
		more_update.setText(String.format(
				getResources().getString(R.string.version_name),
				getVersionName(mContext)));
		more_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new listener is set on every tap, before forceUpdate runs the check. Status 0
				// shows the update dialog, 1 shows an up-to-date toast, and every other status is
				// ignored.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0: // has update
							UmengUpdateAgent
									.showUpdateDialog(mContext, updateInfo);
							break;
						case 1: // has no update
							Toast.makeText(mContext, "当前已是最新版本",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});
				UmengUpdateAgent.forceUpdate(mContext);
			}
		});
		return rootView;
	}

	/**
	 * Asks the PackageManager for this app's own package; on NameNotFoundException it logs the
	 * trace and returns "".
	 */
	private String getVersionName(Context mContext) {
		// 获取packagemanager的实例
		String appVersion = "";
		PackageManager manager = mContext.getPackageManager();

		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appVersion;
	}

	/**
	 * Must run before the share entry is tapped, because ShareManager.share uses the link, title
	 * and text stored here.
	 */
	private void initShareManager() {
		String url = "http://www.share-site.example/fileserver/app/index.html";
		String title = "示例平台";
		String content = "示例平台，融资未来,股权投资开启财富之门!";
		ShareManager.init(mContext, url, title, content);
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
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
		if ("-1".equals(customerid)) {
			more_logout_tv.setText("登录");
		} else {
			more_logout_tv.setText("退出当前账户");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
