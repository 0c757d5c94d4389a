/*
 * Hosts the four tab pages in one container and switches among them through a radio group. Each
 * change of checked button removes the previous tab's fragment and adds a fresh one under a fixed
 * tag, so tab fragments are rebuilt rather than kept. onCreate also sets up update checks,
 * forwards launch extras to a detail or login screen, starts a process-wide timer running an
 * account-clearing task, and opens a gesture lock when the screen turns off. onNewIntent and
 * gotoMainPage change tabs only by checking a button, which goes through the same listener.
 * onDestroy stops the observer and timer started in onCreate.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.jalvavio.library.task.ClearAccountDataTimerTask;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.receiver.ScreenObserver;
import com.jalvavio.util.AppManager;
import com.jalvavio.util.DoubleClickExitHelper;
import com.jalvavio.util.UserInfoMgr;
import com.jalvavio.zhelirong.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面类
 */
public class MainActivity extends FragmentActivity {

	public static final int GO_TO_BOOKSTORE = 10;

	private RadioGroup mGroup;

	/**
	 * Id of the radio button whose fragment is in the container now. It is -1 until the first
	 * selection and is compared with each new checked id.
	 */
	private int presentRadioButtonId = -1;

	private FragmentManager mManager;

	private DoubleClickExitHelper mDoubleClickExitHelper;
	
	/**
	 * Assigned the most recently created instance in onCreate, giving other code static access to
	 * it.
	 */
	public static MainActivity MAIN_ACTIVITY_CACHE;

	public static String ACTION_EXIT = "action_exit";

	/**
	 * Static, so one timer is shared by every instance: onCreate schedules it only while it is
	 * null, and onDestroy cancels it and sets it back to null.
	 */
	private static Timer timer;

	private String customerid;
	/**
	 * Preferences file named by LoginTask.USER_INFO_KEY, read when the me tab is chosen to see
	 * whether a customer id is stored.
	 */
	private SharedPreferences settings;

	private ScreenObserver mScreenObserver;

	public RadioGroup getmGroup() {
		return mGroup;
	}

	/** UMeng构造 */
	public final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		AppManager.getAppManager().addActivity(this);

		MAIN_ACTIVITY_CACHE = MainActivity.this ;
		
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
		
		// With the automatic popup off, the listener below decides when the update dialog is
		// shown.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
					// Takes the last character of the version string. For example, "2.1.4" yields
					// "4", which installs the forced-update dialog listener.
					String last = updateInfo.version.substring(
							updateInfo.version.length() - 1);
					// 版本号以4结尾时强制更新
					if ("4".equals(last)) {
						// Any button status other than 5 shows a toast and reopens the dialog, so
						// the dialog keeps coming back until status 5 is reported.
						UmengUpdateAgent
								.setDialogListener(new UmengDialogButtonListener() {
									@Override
									public void onClick(int status) {
										switch (status) {
										case 5:
											break;
										default:
											Toast.makeText(getApplicationContext(),
													"请立即更新到最新版本", Toast.LENGTH_LONG)
													.show();
											UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
										}
									}
								});
					}
					break;
				default: // 没有更新
					break;
				}
			}
		});
		// Starts the check, whose result arrives in the listener above.
		UmengUpdateAgent.update(this);

		mDoubleClickExitHelper = new DoubleClickExitHelper(this);

		mManager = getSupportFragmentManager();

		mGroup = (RadioGroup) findViewById(R.id.rg_home_radiogroup);

		// Fires on every change of checked button, including the setChecked calls in onCreate,
		// onNewIntent and gotoMainPage.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (MainActivity.this != null) {
					// Skipping an unchanged id keeps a tab from being replaced by a new copy of
					// itself.
					if (presentRadioButtonId != checkedId) {

						FragmentTransaction transaction = mManager
								.beginTransaction();

						// All four tags are looked up first, and the one matching the previous id
						// is chosen for removal below.
						Fragment homeFragment = mManager
								.findFragmentByTag("HomeFragment");
						Fragment projectFragment = mManager
								.findFragmentByTag("ProjectFragment");
						Fragment meFragment = mManager
								.findFragmentByTag("MeFragment");
						Fragment moreFragment = mManager
								.findFragmentByTag("MoreFragment");

						Fragment fragment = null;
						// Removes the fragment of the tab that was selected before, found by the
						// tag used when it was added. On the first selection the id is -1: only a
						// fragment that the manager restored after a recreation is removed.
						switch (presentRadioButtonId) {
						case -1:
							fragment = mManager.findFragmentById(R.id.fragment_container);
							break;
						case R.id.rbtn_homepage:
							fragment = homeFragment;
							break;
						case R.id.rbtn_project:
							fragment = projectFragment;
							break;
						case R.id.rbtn_me:
							fragment = meFragment;
							break;
						case R.id.rbtn_more:
							fragment = moreFragment;
							break;
						}

						if (fragment != null) {
							transaction.remove(fragment);
						}

						// Each case adds a new fragment under the tag the removal step looks for
						// next time, and records the id so that step can find it.
						switch (checkedId) {

						case R.id.rbtn_homepage:

							transaction.add(R.id.fragment_container,
									new HomeFragment(), "HomeFragment");
							presentRadioButtonId = R.id.rbtn_homepage;
							break;
						case R.id.rbtn_project:

							transaction.add(R.id.fragment_container,
									new ProjectFragment(),
									"ProjectFragment");
							presentRadioButtonId = R.id.rbtn_project;
							break;
						case R.id.rbtn_me:
							
							// A stored id of "-1", which is also the default when none is stored,
							// opens the login screen, but the me fragment is still added behind
							// it.
							customerid = settings
									.getString(LoginTask.USER_INFO_CUSTID, "-1");
							if("-1".equals(customerid)){
								Intent intent = new Intent(MainActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
							
							transaction.add(R.id.fragment_container,
									new MeFragmentNew(), "MeFragment");
							presentRadioButtonId = R.id.rbtn_me;
							break;
						case R.id.rbtn_more:

							transaction.add(R.id.fragment_container,
									new MoreFragment(),
									"MoreFragment");
							presentRadioButtonId = R.id.rbtn_more;
							break;
						}
						// Allowing state loss lets the commit go through even after the activity's
						// state was saved, at the cost of losing the change if that saved state is
						// restored.
						transaction.commitAllowingStateLoss();
					}
				}
			}
		});
		mGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// 获取启动参数
		Intent intent = getIntent();
		// If id and title are both present, a detail screen opens; otherwise an "intent" extra
		// equal to "login" opens the login screen. In both cases tab setup continues.
		String id = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		String login = intent.getStringExtra("intent");

		if (id != null && title != null) {
			Intent i = new Intent(this, BondlistInfoActivity.class);
			i.putExtra("id", id);
			i.putExtra("title", title);

			startActivity(i);
		} else if ("login".equals(login)) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}

		// 定时清除账户数据
		if (timer == null) {
			// First runs after 900000 ms (15 minutes), then every 15 minutes. The true argument
			// makes the timer thread a daemon, so it does not keep the process alive.
			TimerTask ttClearAccountDataTimerTask = new ClearAccountDataTimerTask(
					this);
			timer = new Timer(true);
			timer.scheduleAtFixedRate(ttClearAccountDataTimerTask, 900000,
					900000);
		}

		((RadioButton) mGroup.findViewById(R.id.rbtn_homepage)).setChecked(true);

		// 初始化屏幕观察者
		mScreenObserver = new ScreenObserver(this);
		// Only screen-off events act; screen-on changes are ignored.
		mScreenObserver
				.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

					@Override
					public void onScreenStateChange(boolean isScreenOn) {
						if (!isScreenOn)
							doSomethingOnScreenOff();
					}
				});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Values are matched case-insensitively, and "bookstore" selects the project tab. Checking
		// a button fires the group listener, which swaps the fragment; an unknown or missing value
		// leaves the tab as it is.
		if("mefragment".equalsIgnoreCase(intent.getStringExtra("page"))){
			((RadioButton) mGroup.findViewById(R.id.rbtn_me)).setChecked(true);
		}else if("bookstore".equalsIgnoreCase(intent.getStringExtra("page"))){
			((RadioButton) mGroup.findViewById(R.id.rbtn_project)).setChecked(true);
		}else if("home".equalsIgnoreCase(intent.getStringExtra("page"))){
			((RadioButton) mGroup.findViewById(R.id.rbtn_homepage)).setChecked(true);
		}
	}

	/**
	 * Opens the gesture lock screen only when a non-empty gesture password is stored.
	 */
	private void doSomethingOnScreenOff() {
		// 屏幕关闭时，若设置了手势密码则打开手势锁
		
		String gesture = UserInfoMgr.getInstance(this).getFlingerPwd();
		
		if(!"".equals(gesture)){
			Intent ges = new Intent(this, GestureLockActivity.class);
			this.startActivity(ges);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the back key goes to the double-click helper. Every other key goes to super.
			flag = mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Switches to the home tab through the same listener path as a user tap.
	 */
	public void gotoMainPage(){
		((RadioButton) mGroup.findViewById(R.id.rbtn_homepage)).setChecked(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the timer cancelled and nulled here, the next onCreate finds it null and schedules
		// a fresh task.
		mScreenObserver.stopScreenStateUpdate();
		timer.cancel();
		timer = null;
		 // Pairs with the addActivity call in onCreate.
		 AppManager.getAppManager().finishActivity(this);
	}
	
    /**
     *  SSO授权回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Looks up the SSO handler for this request code. Results with no handler are passed only
        // to super.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
        	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
