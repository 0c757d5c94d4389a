/*
 * Tests the bond detail and purchase screens against the StandInServer. The purchase test follows
 * the push path: MainActivity with id and title extras starts BondlistInfoActivity, whose invest
 * button starts BondlistInvestActivity, and the local next builds each started intent so extras
 * flow as in the app. The other tests hold the detail request to check the loading dialog on
 * destroy, and show that a wrong trade password leaves the bond untouched.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.jalvavio.standin.StandInServer;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

/** Bond detail and bond purchase, as a push opens them: MainActivity with id and title. */
@RunWith(RobolectricTestRunner.class)
public class BondTest {

	/** Logs zhangsan (customerno 80001, trade password 123456) in with money to spend. */
	static StandInServer customer() throws Exception {
		// Available money of 100000 is enough for the purchase below and shows as the 10万元
		// asserted on the invest screen.
		StandInServer s = TestSupport.server();
		TestSupport.login("1001", "80001", "zhangsan");
		s.store.find("accounts", "customerno", "80001").put("ky", 100000);
		return s;
	}

	/** Starts the activity the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
		// Taking the next started intent removes it from the shadow's list, so each call sees a
		// later screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		TestSupport.settle();
		return a;
	}

	@Test
	public void pushOpensTheBondWhichTheCustomerBuys() throws Exception {
		StandInServer s = customer();
		Intent push = new Intent().putExtra("id", "b1").putExtra("title", "示例债权一号");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		BondlistInfoActivity info = next(main, BondlistInfoActivity.class);
		assertEquals("8.5%", text(info, R.id.bondlist_info_value01));
		assertEquals("12个月", text(info, R.id.bondlist_info_value02));
		assertEquals("2026-12-01", text(info, R.id.bondlist_info_value08));
		assertEquals("40%", text(info, R.id.bondlist_info_value10));
		assertEquals("借款协议.pdf", text(info, R.id.bondlist_info_file_name));
		info.findViewById(R.id.bondlist_info_file_download_bt).performClick();
		// The download button starts an intent whose data is the agreement file's URL for bond b1.
		assertEquals("http://www.bondportal.example/fileserver/bond/b1/agreement.pdf",
				shadowOf(info).getNextStartedActivity().getDataString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.bondlist_invest_bt).getVisibility());

		info.findViewById(R.id.bondlist_invest_bt).performClick();
		BondlistInvestActivity invest = next(info, BondlistInvestActivity.class);
		assertEquals("示例债权一号", text(invest, R.id.head_title));
		assertEquals("10万元", text(invest, R.id.invest_user_canuse_money));
		invest.findViewById(R.id.buy_protolor).performClick();
		BuyProtocolActivity protocol = next(invest, BuyProtocolActivity.class);
		assertEquals("b1", protocol.getIntent().getStringExtra("id"));
		assertEquals("认购协议", text(protocol, R.id.tv_top_title));
		// One press of add makes the amount 20000: 600000 left becomes 580000 and 100000 available
		// becomes 80000.
		invest.findViewById(R.id.bondlist_invest_add_bt).performClick();
		((TextView) invest.findViewById(R.id.bondlist_invest_passwd_et)).setText("123456");
		invest.findViewById(R.id.bondlist_invest_confirm).performClick();
		TestSupport.settle();
		assertEquals("认购成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("580000", s.store.find("bonds", "id", "b1").getString("leftamount"));
		assertEquals("80000", s.store.find("accounts", "customerno", "80001").getString("ky"));
		// The holding row is matched on customerno, borrowid and id together.
		assertEquals("20000", s.store.find("bond_holdings", "customerno", "80001", "borrowid", "b1", "id", "2").getString("investamount"));
	}

	@Test
	public void infoSeesALaterLoginAndClosesItsDialogWhenLeft() throws Exception {
		StandInServer s = TestSupport.server();
		Intent bond = new Intent().putExtra("id", "b1").putExtra("title", "示例债权一号");
		// Holding kifp.get_detail_borrow keeps the detail request unanswered, so the screen is
		// destroyed while still loading and its dialog must not be showing.
		Runnable release = TestSupport.hold(s, "kifp.get_detail_borrow");
		try {
			Robolectric.buildActivity(BondlistInfoActivity.class, bond).setup().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// In finally, so the method is put back and the held reply released even when the
			// assert fails.
			release.run();
		}
		// Lets the released reply to the destroyed screen finish before the next screen starts.
		TestSupport.settle();
		BondlistInfoActivity info = Robolectric.buildActivity(BondlistInfoActivity.class, bond).setup().get();
		TestSupport.settle();
		// Logging in after the screen loaded shows the invest button checks the login at click
		// time and passes the bond id on.
		TestSupport.login("1001", "80001", "zhangsan");
		info.findViewById(R.id.bondlist_invest_bt).performClick();
		assertEquals("b1", TestSupport.next(info).getStringExtra("bondlist_id"));
	}

	@Test
	public void aWrongTradePasswordBuysNothing() throws Exception {
		StandInServer s = customer();
		// Built directly with the extras the detail screen would pass.
		BondlistInvestActivity invest = Robolectric.buildActivity(BondlistInvestActivity.class,
				new Intent().putExtra("bondlist_id", "b1").putExtra("bondlist_title", "示例债权一号")).setup().get();
		TestSupport.settle();
		((TextView) invest.findViewById(R.id.bondlist_invest_passwd_et)).setText("654321");
		invest.findViewById(R.id.bondlist_invest_confirm).performClick();
		TestSupport.settle();
		assertEquals("交易密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The left amount stays at 600000, so a refused password bought nothing.
		assertEquals("600000", s.store.find("bonds", "id", "b1").getString("leftamount"));
	}
}
