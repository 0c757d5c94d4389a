/*
 * Robolectric tests of the home fragment and the screens it links to: hot projects, banners, the
 * roadshow page and its script bridge, the more-menu, the login prompt, news, help channels,
 * contact and roadshow detail. host() places a fragment in a bare FragmentActivity and keeps the
 * controller in ctl, so a test can pause and resume that activity later. opens() clicks a view and
 * reports the short class name of the screen it started. url() reads the last URL a WebView
 * loaded, and page() fetches the raw HTML for that path from the app server, so tests can check
 * page content without rendering it.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.jalvavio.util.Constant;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Controller of the activity most recently built by host(). It is static and MeMoreTest also
	 * uses it, so it only points at whatever host() built last.
	 */
	static ActivityController<FragmentActivity> ctl;

	/** A plain support FragmentActivity showing the fragment, its requests answered. */
	static FragmentActivity host(Fragment f) throws Exception {
		// setup() takes the activity through create, start and resume before the fragment is
		// added.
		FragmentActivity a = (ctl = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
		// commitNow attaches the fragment synchronously, so its views exist when the requests are
		// settled.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		TestSupport.settle();
		return a;
	}

	/** Clicks the view and answers the class of the screen it opened. */
	static String opens(Activity a, View v) {
		v.performClick();
		// Short class names are relative to the app package, hence expected values such as
		// ".reader.NewsActivity".
		return next(a).getComponent().getShortClassName();
	}

	static String opens(Activity a, int id) {
		return opens(a, a.findViewById(id));
	}

	static String page(String path) throws Exception {
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response as one token.
		return new Scanner(new URL(SdkUtil.APPSERVERURL + path).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	static String url(Activity a, int webview) {
		return shadowOf((WebView) a.findViewById(webview)).getLastLoadedUrl();
	}

	@Test
	public void hotProjectsByPercent() throws Exception {
		TestSupport.server();
		FragmentActivity a = host(new HomeFragment());
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_hot_project).getVisibility());
		ViewGroup list = (ViewGroup) a.findViewById(R.id.hotproj_list);
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			for (int id : new int[] { R.id.hot_proj_title, R.id.hot_project_targetmoney, R.id.hot_project_retaintime, R.id.hot_project_rate }) {
				// Each row gives title, target, remaining time and rate, each followed by a space,
				// so the expected string ends in a space. The rates run 100, 90, 75, 40, which
				// checks that the list is ordered by percentage, highest first.
				rows += ((TextView) list.getChildAt(i).findViewById(id)).getText() + " ";
			}
		}
		assertEquals("医疗影像云 200万元 募集结束 100% 社区养老服务 100万元 10天 90% 智能仓储物流 400万元 5天 75% 智慧农业平台 200万元 30天 40% ", rows);
		// The second row is project 3.
		list.getChildAt(1).performClick();
		assertEquals("3", next(a).getStringExtra("projectid"));
	}

	@Test
	public void bannersOpenTheirProjectOrRegistration() throws Exception {
		TestSupport.server();
		FragmentActivity a = host(new HomeFragment());
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		// Three banners give three pager pages and three indicator dots.
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.home_dot_container)).getChildCount());
		// The first banner opens project 1, and the second opens registration instead of a
		// project.
		vp.getChildAt(0).performClick();
		Intent project = next(a);
		assertEquals(ProjectDetailActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("1", project.getStringExtra("projectid"));
		assertEquals(".reader.RegisterActivity", opens(a, vp.getChildAt(1)));
	}

	@Test
	public void roadshowPageAndItsBridge() throws Exception {
		TestSupport.server();
		FragmentActivity a = host(new HomeFragment());
		String first = url(a, R.id.home_webview);
		// The loaded URL carries a v= parameter after ly.html, so only its prefix is compared.
		assertTrue(first, first.startsWith(SdkUtil.APPSERVERURL + "ly.html?v="));
		String html = page("ly.html");
		// The served HTML calls androidClient.openRoadDetail, and the test then calls that same
		// bridge method directly on the fragment.
		assertTrue(html, html.contains("androidClient.openRoadDetail('1')\">智能仓储物流项目路演"));
		HomeFragment f = (HomeFragment) a.getSupportFragmentManager().getFragments().get(0);
		f.openRoadDetail("1");
		Intent road = next(a);
		assertEquals(RoadDetailActivity.class.getName(), road.getComponent().getClassName());
		assertEquals("1", road.getStringExtra("roadid"));
		f.openProjectDetail("2");
		assertEquals("2", next(a).getStringExtra("projectid"));
		// The bridge's refresh must reload the page on the main thread (see refreshes).
		refreshes(a, R.id.home_webview, f::refresh);
	}

	/** Page script calls refresh() on the bridge thread; the WebView reloads on the main thread. */
	static void refreshes(Activity a, int webview, Runnable refresh) throws Exception {
		String before = url(a, webview);
		Thread.sleep(2);
		Thread bridge = new Thread(refresh);
		bridge.start();
		bridge.join();
		// Right after the bridge thread has finished, the WebView still shows the old URL, which
		// shows that the reload is posted to the main thread and not done on the bridge thread.
		assertEquals(before, url(a, webview));
		TestSupport.settle();
		// Only after settle() runs the pending main-thread work does the URL change.
		assertNotEquals(before, url(a, webview));
	}

	@Test
	public void moreMenuOpensItsScreensAndRechargeAfterLogin() throws Exception {
		TestSupport.server();
		FragmentActivity a = host(new HomeFragment());
		// menu() clicks the header button and returns the newest popup's content, so each entry
		// below is reached through a freshly opened popup.
		View menu = menu(a);
		assertEquals(".reader.NewsActivity", opens(a, menu.findViewById(R.id.menu_more_message)));
		assertEquals(".reader.ContactActivity", opens(a, menu(a).findViewById(R.id.menu_more_ask)));
		assertEquals(".reader.HelpActivity", opens(a, menu(a).findViewById(R.id.menu_more_guide)));
		menu(a).findViewById(R.id.menu_more_supplement).performClick();
		// Recharge needs a login, so it starts LoginActivity for a result instead of opening the
		// amount screen.
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login("7", "1007", "zhang");
		// Logging in and then delivering RESULT_OK makes the fragment carry on to the recharge
		// screen.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(".reader.AmountActivity", next(a).getComponent().getShortClassName());
	}

	static View menu(Activity a) {
		a.findViewById(R.id.home_header_more).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void loginPromptWhenLoggedOut() throws Exception {
		TestSupport.server();
		FragmentActivity a = host(new HomeFragment());
		assertEquals("登录", text(a, R.id.main_head_login));
		assertEquals(".reader.LoginActivity", opens(a, R.id.main_head_login));
		TestSupport.login("7", "1007", "zhang");
		// Pausing and resuming the host makes the header read the login again and show the user
		// name.
		ctl.pause().resume();
		assertEquals("zhang", text(a, R.id.main_head_login));
	}

	@Test
	public void newsPageMarksNewsRead() throws Exception {
		TestSupport.server();
		Activity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		assertEquals("新闻公告", text(a, R.id.tv_top_title));
		assertEquals(SdkUtil.APPSERVERURL + "news/list.do", url(a, R.id.news_webview));
		String html = page("news/list.do");
		// The first notice must come before the second in the served list.
		assertTrue(html, html.indexOf("充值提现时间调整") < html.indexOf("平台上线公告"));
		// Opening the news list writes a count of 0; the default of -1 would show it was never
		// written.
		assertEquals(0, a.getSharedPreferences(Constant.cacheTempKey, 0).getInt("count", -1));
		a.findViewById(R.id.btn_Back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void helpChannels() throws Exception {
		TestSupport.server();
		Activity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Help starts on channel A. Each check button reloads the same WebView with its own
		// channel, and the first button returns to A.
		assertEquals(SdkUtil.APPSERVERURL + "question/list.do?channel=A", url(a, R.id.news_webview));
		a.findViewById(R.id.help_check_1).performClick();
		assertEquals(SdkUtil.APPSERVERURL + "question/list.do?channel=B", url(a, R.id.news_webview));
		a.findViewById(R.id.help_check_2).performClick();
		assertEquals(SdkUtil.APPSERVERURL + "question/list.do?channel=C", url(a, R.id.news_webview));
		a.findViewById(R.id.help_check_0).performClick();
		assertEquals(SdkUtil.APPSERVERURL + "question/list.do?channel=A", url(a, R.id.news_webview));
		String html = page("question/list.do?channel=B");
		// Channel B's page holds the investing question but not the registration one, so the
		// server filters by channel.
		assertTrue(html, html.contains("如何投资项目？") && !html.contains("如何注册成为会员？"));
		a.findViewById(R.id.btn_Back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void contactPage() throws Exception {
		Activity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertEquals("联系我们", text(a, R.id.tv_top_title));
		a.findViewById(R.id.btn_Back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void roadDetailPageAndItsBridge() throws Exception {
		TestSupport.server();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RoadDetailActivity.class).putExtra("roadid", "2");
		RoadDetailActivity a = Robolectric.buildActivity(RoadDetailActivity.class, i).setup().get();
		assertEquals("路演详情", text(a, R.id.tv_top_title));
		// The road id is passed as loadshow_id, followed by a v= parameter.
		assertTrue(url(a, R.id.road_detail_webview).startsWith(SdkUtil.APPSERVERURL + "luyandetail.html?loadshow_id=2&v="));
		assertTrue(page("luyandetail.html?loadshow_id=2").contains("社区养老服务项目路演"));
		// getCustomId gives -1 while logged out and gives customer 7 after a login made once the
		// screen already exists, so the value is read at each call.
		assertEquals("-1", a.getCustomId());
		TestSupport.login("7", "1007", "zhang");
		assertEquals("7", a.getCustomId());
		a.openProjectDetail("2");
		assertEquals("2", next(a).getStringExtra("projectid"));
		// The road detail page's refresh follows the same posted-reload rule as the home page.
		refreshes(a, R.id.road_detail_webview, a::refresh);
		a.findViewById(R.id.btn_Back).performClick();
		assertTrue(a.isFinishing());
	}
}
