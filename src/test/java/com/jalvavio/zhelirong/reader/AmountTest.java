/*
 * Checks the recharge and withdrawal screens for the bound seed customer 80009102 against a fresh
 * StandInServer. Each test opens a screen with open, which stores the login and waits for the card
 * details to load, then enters amounts and passwords with submit and compares the alert text and
 * the available balance ky in the store.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jalvavio.standin.StandInServer;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

/** Seed customer money_bound (customerno 80009102): 农业银行 card, 5000 available, trade password 123456. */
@RunWith(RobolectricTestRunner.class)
public class AmountTest {

	/**
	 * Asserting the bank name fails early when the account request did not load, before any submit
	 * is tried.
	 */
	static Activity open(Class<? extends Activity> c) throws Exception {
		TestSupport.login("9102", "80009102", "money_bound");
		Activity a = Robolectric.buildActivity(c).setup().get();
		TestSupport.settle();
		assertEquals("农业银行", ((TextView) a.findViewById(R.id.amount_bank_name)).getText().toString());
		return a;
	}

	/**
	 * alert() reads the latest dialog without clearing earlier ones, so a submit that shows none
	 * would return the previous message.
	 */
	static String submit(Activity a, String amount, String password) throws Exception {
		type(a, R.id.amount_money, amount);
		type(a, R.id.amount_password, password);
		a.findViewById(R.id.amount_submit).performClick();
		TestSupport.settle();
		return alert();
	}

	@Test
	public void rechargeAddsToTheAvailableMoney() throws Exception {
		StandInServer s = TestSupport.server();
		Activity a = open(AmountActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.amount_password).getVisibility());
		assertEquals("请输入银行密码", submit(a, "1000", ""));
		// With the password filled but the agreement unticked, the bank password is checked first,
		// then the tick.
		assertEquals("请勾选已阅读重要信息提示", submit(a, "1000", "888888"));
		a.findViewById(R.id.survey_protocol).performClick();
		assertEquals("充值成功", submit(a, "1000", "888888"));
		// 5000 available plus 1000 gives 6000; a delta of 0 demands the exact value.
		assertEquals(6000, s.store.find("accounts", "customerno", "80009102").getDoubleValue("ky"), 0);
		// MeFragmentNew, hosted by HomeTest.host, shows the same new balance with a thousands
		// separator.
		assertEquals("￥6,000", text(HomeTest.host(new MeFragmentNew()), R.id.account_canuse_capital));
	}

	@Test
	public void withdrawChecksTheWithdrawableAmountAndTradePassword() throws Exception {
		StandInServer s = TestSupport.server();
		Activity a = open(AmounttoActivity.class);
		assertEquals("可提现金额：5,000.00元", ((TextView) a.findViewById(R.id.amountto_cur)).getText().toString());
		// 6000 is over the 5000 withdrawable and is refused even with the correct trade password.
		assertEquals("提现金额超过可提现金额", submit(a, "6000", "123456"));
		assertEquals("交易密码错误", submit(a, "1500", "654321"));
		assertEquals("提现成功", submit(a, "1500", "123456"));
		// 5000 minus 1500 leaves 3500; the refused attempts changed nothing.
		assertEquals(3500, s.store.find("accounts", "customerno", "80009102").getDoubleValue("ky"), 0);
	}

	@Test
	public void unboundOrPendingCardSendsTheCustomerBack() throws Exception {
		StandInServer s = TestSupport.server();
		// A bankcode with an empty bankaccount is what the recharge screen reports as awaiting
		// confirmation.
		s.store.find("accounts", "customerno", "80009102").put("bankcode", "1002");
		s.store.find("accounts", "customerno", "80009102").put("bankaccount", "");
		TestSupport.login("9102", "80009102", "money_bound");
		Activity a = Robolectric.buildActivity(AmountActivity.class).setup().get();
		TestSupport.settle();
		assertEquals("请先做银行卡的绑定确认", alert());
		// With bankcode removed as well, the withdraw screen reports no card at all, and pressing
		// OK (button -1, the positive one) finishes it.
		s.store.find("accounts", "customerno", "80009102").remove("bankcode");
		a = Robolectric.buildActivity(AmounttoActivity.class).setup().get();
		TestSupport.settle();
		assertEquals("请先绑定银行卡", alert());
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(-1).performClick();
		TestSupport.settle();
		assertTrue(a.isFinishing());
	}
}
