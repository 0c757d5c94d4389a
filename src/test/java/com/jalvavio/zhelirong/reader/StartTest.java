/*
 * Robolectric tests of start-up and the main screen against the server from TestSupport.server():
 * login, the InitActivity, SplashActivity and MainActivity chain with a pushed bond, the gesture
 * lock on later starts, the update dialog, MainActivity's tabs, recreation, tab requests, double
 * back to exit, and BuyProtocolActivity's defaults. Robolectric only records started activities,
 * so each chain takes the Intent from getNextStartedActivity() and builds the next screen from it
 * by hand. State that outlives a test, the stored gesture and the update system property, is
 * undone in finally blocks.
 */
package com.jalvavio.zhelirong.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.jalvavio.library.util.Des;
import com.jalvavio.standin.StandInServer;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.UserInfoMgr;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;
import com.umeng.update.UmengUpdateAgent;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loginStoresTheCustomerAndFinishes() throws Exception {
		StandInServer s = TestSupport.server();
		JSONObject c = new JSONObject();
		// The password is stored in the form Des.strEnc produces, and the login below succeeds by
		// typing the plain "abc123".
		c.put("custid", "2001"); c.put("name", "wangwu"); c.put("password", Des.strEnc("abc123")); c.put("customerno", "80002");
		s.store.insert("customers", c);
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_username)).setText("wangwu");
		((EditText) a.findViewById(R.id.et_password)).setText("abc123");
		a.findViewById(R.id.btn_login).performClick();
		TestSupport.settle();
		// Defaults of "-1" and "" make a missing key fail the asserts instead of passing silently.
		SharedPreferences p = a.getSharedPreferences("USER_INFO", 0);
		assertEquals("2001", p.getString("custid", "-1"));
		assertEquals("80002", p.getString("customerno", "-1"));
		assertEquals("wangwu", p.getString("name", ""));
		// As the task root, a successful login finishes and starts MainActivity.
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// opened from another screen: that screen reads the result, nothing new starts
		a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(a).setIsTaskRoot(false);
		((EditText) a.findViewById(R.id.et_username)).setText("wangwu");
		((EditText) a.findViewById(R.id.et_password)).setText("abc123");
		a.findViewById(R.id.btn_login).performClick();
		TestSupport.settle();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void firstRunShowsTheSplashThenMainWhichOpensThePushedBond() throws Exception {
		TestSupport.server();
		// The extras id and title are what MainActivity finally passes to BondlistInfoActivity.
		Intent push = new Intent().putExtra("id", "7").putExtra("title", "债券");
		InitActivity init = Robolectric.buildActivity(InitActivity.class, push).setup().get();
		// With no "splash" version stored, as on a first run, 900 ms of main-looper time is enough
		// for InitActivity to move on to SplashActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		Intent next = shadowOf(init).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(init.isFinishing());
		// Each screen is built from the Intent the previous one started, so the push extras reach
		// MainActivity only if every step passes them on.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
		View enter = splash.findViewById(R.id.splash_enter_tv);
		// The enter button stays hidden until the pager reaches page index 2.
		assertEquals(View.GONE, enter.getVisibility());
		((ViewPager) splash.findViewById(R.id.splash_vp)).setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// MainActivity opens the pushed bond during setup, with no click.
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(BondlistInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("id"));
		assertEquals("债券", next.getStringExtra("title"));
	}

	@Test
	public void laterStartsSkipTheSplashAndLockWhenAGestureIsStored() throws Exception {
		TestSupport.server();
		Context ctx = RuntimeEnvironment.getApplication();
		// Storing the current versionCode under "version" in the "splash" preferences marks the
		// splash as seen, so launch() goes straight to MainActivity.
		ctx.getSharedPreferences("splash", 0).edit().putString("version", CommonUtil.getPackageInfo(ctx).versionCode + "").commit();
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		// A stored gesture makes the next launch go to GestureLockActivity; it is cleared in
		// finally so it does not reach later tests.
		UserInfoMgr.getInstance(ctx).saveFlingerPwd("0124");
		try {
			Intent next = launch();
			assertEquals(GestureLockActivity.class.getName(), next.getComponent().getClassName());
			// 忘记: the login it opens is all that is left, so a login goes on to the main screen
			Activity lock = Robolectric.buildActivity(GestureLockActivity.class, next).setup().get();
			lock.findViewById(R.id.gv_edit).performClick();
			Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(lock).getNextStartedActivity()).setup().get();
			TestSupport.type(login, R.id.et_username, "zhangsan");
			TestSupport.type(login, R.id.et_password, "abc123");
			login.findViewById(R.id.btn_login).performClick();
			TestSupport.settle();
			next = shadowOf(login).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			// The me tab shows the name of the account just logged in.
			main.findViewById(R.id.rbtn_me).performClick();
			TestSupport.settle();
			assertEquals("zhangsan", TestSupport.text(main, R.id.account_username));
		} finally {
			UserInfoMgr.getInstance(ctx).clearFlingerPwd();
		}
	}

	@Test
	public void aNewerVersionAtStartShowsTheUpdateDialogWhichOneEndingIn4Forces() throws Exception {
		TestSupport.server();
		// UmengUpdateAgent keeps its listeners in static fields, so one left by an earlier test is
		// cleared before MainActivity is built.
		UmengUpdateAgent.setDialogListener(null);
		try {
			// UmengUpdateAgent.update reads the latest version from this property and reports an
			// update when it differs from the app's versionName.
			System.setProperty("umeng.update.version", "2.3.5");
			Robolectric.buildActivity(MainActivity.class).setup();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("2.3.5", shadowOf(d).getMessage().toString());
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(d.isShowing());
			// A version not ending in 4 lets 以后再说 just close the dialog: no new dialog appears.
			assertSame(d, ShadowAlertDialog.getLatestAlertDialog());

			System.setProperty("umeng.update.version", "2.3.4");
			Robolectric.buildActivity(MainActivity.class).setup();
			d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("2.3.4", shadowOf(d).getMessage().toString());
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// For 2.3.4, declining is refused: a toast asks for the update and a fresh dialog is
			// shown again.
			assertEquals("请立即更新到最新版本", ShadowToast.getTextOfLatestToast());
			AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(again != d && again.isShowing());
			again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(again.isShowing());
			// Accepting closes the forced dialog without another one.
			assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			System.clearProperty("umeng.update.version");
		}
	}

	/**
	 * Starts InitActivity with no extras and returns what it starts. Nothing is started within
	 * 1800 ms of main-looper time but something is by 1900 ms, so the delayed step falls in that
	 * window.
	 */
	private Intent launch() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertNull(shadowOf(init).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return shadowOf(init).getNextStartedActivity();
	}

	@Test
	public void mainShowsHomeFirstAndEachTabAddsItsFragment() throws Exception {
		TestSupport.server();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
		FragmentManager fm = a.getSupportFragmentManager();
		assertNotNull(fm.findFragmentByTag("HomeFragment"));
		int[] tabs = { R.id.rbtn_project, R.id.rbtn_me, R.id.rbtn_more, R.id.rbtn_homepage };
		String[] tags = { "ProjectFragment", "MeFragment", "MoreFragment", "HomeFragment" };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			TestSupport.settle();
			assertNotNull(fm.findFragmentByTag(tags[i]));
			// Only one fragment is ever held, so switching tabs replaces the shown fragment
			// instead of adding another; ending on home checks the return to the first tab as
			// well.
			assertEquals(1, fm.getFragments().size());
		}
		// the me tab, logged out, also opened the login
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRecreatedMainKeepsOneFragment() throws Exception {
		TestSupport.server();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.rbtn_more).performClick();
		TestSupport.settle();
		// recreate() destroys and rebuilds the activity, and the fragment manager brings back
		// saved fragments, so MainActivity must not add a second one beside the restored one.
		c.recreate();
		TestSupport.settle();
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void mainSwitchesTabOnRequestAndExitsOnASecondBack() throws Exception {
		TestSupport.server();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		TestSupport.settle();
		// home's "more projects" asks MainActivity for the project tab
		a.findViewById(R.id.hot_project_more).performClick();
		TestSupport.settle();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("ProjectFragment"));
		// A new intent with page "Home" switches MainActivity back to the home tab.
		c.newIntent(new Intent().putExtra("page", "Home"));
		TestSupport.settle();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("HomeFragment"));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// Keys other than back are not handled, so onKeyDown answers false.
		assertFalse(a.onKeyDown(volume.getKeyCode(), volume));
		assertTrue(a.onKeyDown(back.getKeyCode(), back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// A second back straight after the first finishes the activity.
		a.onKeyDown(back.getKeyCode(), back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void buyProtocolWithoutTitleAndUrlShowsTheBuyProtocol() {
		// Only an id is given, with no title or url, so the default title and the bundled asset
		// page are expected.
		BuyProtocolActivity a = Robolectric.buildActivity(BuyProtocolActivity.class, new Intent().putExtra("id", "1")).setup().get();
		assertEquals("认购协议", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals("file:///android_asset/html/project_buy_protocol.html", shadowOf((WebView) a.findViewById(R.id.wv_show)).getLastLoadedUrl());
	}
}
