/*
 * Robolectric tests of the me fragment and the more fragment. Both are hosted through
 * HomeTest.host, so opens() and ctl are shared with that class. The me tests put an account into
 * the server store, log in, and check the formatted figures, the entry screens and the gate that
 * asks for a login and then a bank card. The more tests check the entry screens, the share intent,
 * the update check driven by a system property, and logging in and out.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static com.jalvavio.zhelirong.reader.HomeTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.jalvavio.standin.StandInServer;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MeMoreTest {

	@Test
	public void meShowsTheCustomersFigures() throws Exception {
		StandInServer s = TestSupport.server();
		// Total capital is ky + tb + gqtz: 1000 + 200.5 + 30000 = 31,200.5. The capital account is
		// padded with spaces so the test can check that it is trimmed.
		s.store.insert("accounts", JSONObject.parseObject("{customerno:'1007',capitalaccount:' 880007 ',ky:1000,tb:200.5,gqtz:30000}"));
		TestSupport.login("7", "1007", "zhang");
		FragmentActivity a = host(new MeFragmentNew());
		assertEquals("zhang", text(a, R.id.account_username));
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // one request, one loading dialog
		assertEquals("￥31,200.5", text(a, R.id.account_total_capital));
		assertEquals("￥1,000", text(a, R.id.account_canuse_capital));
		// The withdrawable figure equals the available one (ky, 1000), and the frozen figure is
		// tb.
		assertEquals("￥1,000", text(a, R.id.account_canout_capital));
		assertEquals("￥200.5", text(a, R.id.account_frozen_capital));
		assertEquals("￥30,000", text(a, R.id.account_stock_capital));
		// The trimmed capital account is saved in the USER_INFO preferences.
		assertEquals("880007", a.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("capitalaccount", ""));
	}

	@Test
	public void meEntriesOpenTheirScreens() throws Exception {
		TestSupport.server();
		TestSupport.login("7", "1007", "zhang");
		FragmentActivity a = host(new MeFragmentNew());
		assertEquals(".reader.NewsActivity", opens(a, R.id.account_news));
		assertEquals(".reader.UserinfoActivity", opens(a, R.id.account_userinfo));
		assertEquals(".reader.MyProjectActivity", opens(a, R.id.account_myproject));
		assertEquals(".reader.MyBusinessActivity", opens(a, R.id.account_mybussiness));
		assertEquals(".reader.AuditActivity", opens(a, R.id.account_authority_apply));
		assertEquals(".reader.AmounttoActivity", opens(a, R.id.account_kiting));
		assertEquals(".reader.AmountActivity", opens(a, R.id.account_supplement));
	}

	@Test
	public void meAsksForLoginThenCardThenGoesOn() throws Exception {
		TestSupport.server();
		FragmentActivity a = host(new MeFragmentNew());
		assertEquals("请登录", text(a, R.id.account_username));
		// A protected entry tapped while logged out starts login for a result; once RESULT_OK
		// arrives, the entry that was tapped opens.
		a.findViewById(R.id.account_myproject).performClick();
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login("7", "-1", "zhang");
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(".reader.MyProjectActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
		// With customer number -1, the recharge entry shows the bind-a-bank-card alert instead of
		// opening a screen.
		a.findViewById(R.id.account_supplement).performClick();
		assertEquals("请先进入用户信息绑定银行卡", alert());
	}

	@Test
	public void moreEntriesShareAndUpdate() throws Exception {
		TestSupport.server();
		FragmentActivity a = host(new MoreFragment());
		assertEquals(".reader.AboutActivity", opens(a, R.id.more_about));
		assertEquals(".reader.NewsActivity", opens(a, R.id.more_news));
		assertEquals(".reader.ContactActivity", opens(a, R.id.more_contact));
		assertEquals(".reader.HelpActivity", opens(a, R.id.more_help));
		a.findViewById(R.id.more_share).performClick();
		// Sharing goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("示例平台\n示例平台，融资未来,股权投资开启财富之门!\nhttp://www.share-site.example/fileserver/app/index.html",
				share.getStringExtra(Intent.EXTRA_TEXT));
		a.findViewById(R.id.more_update).performClick();
		// With no version property set, the update check reports that this is already the latest
		// version.
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// Setting umeng.update.version makes the check show that version in an alert. The finally
		// block clears it so later tests see no update.
		System.setProperty("umeng.update.version", "1.1");
		try {
			a.findViewById(R.id.more_update).performClick();
			assertEquals("1.1", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			System.clearProperty("umeng.update.version");
		}
	}

	@Test
	public void moreLogsInAndOut() throws Exception {
		TestSupport.server();
		FragmentActivity a = host(new MoreFragment());
		assertEquals("登录", text(a, R.id.more_logout_tv));
		assertEquals(".reader.LoginActivity", opens(a, R.id.more_logout));
		TestSupport.login("7", "1007", "zhang");
		// HomeTest.ctl holds this test's host, so pausing and resuming it makes the fragment read
		// the login again.
		HomeTest.ctl.pause().resume();
		assertEquals("退出当前账户", text(a, R.id.more_logout_tv));
		a.findViewById(R.id.more_logout).performClick();
		assertEquals("登录", text(a, R.id.more_logout_tv));
		// Logging out empties USER_INFO completely, not only the login fields.
		assertEquals(0, a.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getAll().size());
	}
}
