/*
 * Tests the card-binding flow: BindIdentityActivity takes an ID number, SelectBankActivity picks a
 * way, and BindbankActivity or BankDeveloping follow, with binding writing the trade password,
 * bank code, card number and a customerno to the store and USER_INFO. The helpers identity and
 * select chain the screens by building each activity from the intent the previous one started, so
 * extras reach the next screen as in the app.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.jalvavio.standin.StandInServer;
import com.jalvavio.util.Des;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BindTest {

	/** Types the ID number and clicks next; returns the screen that BindIdentityActivity opens. */
	static Intent identity(String certificateno) throws Exception {
		// Settling before typing lets the load started on creation finish; for a bound customer it
		// fills and locks the ID field.
		Activity a = Robolectric.buildActivity(BindIdentityActivity.class).setup().get();
		TestSupport.settle();
		type(a, R.id.certificate_no, certificateno);
		a.findViewById(R.id.btn_certificate).performClick();
		TestSupport.settle();
		// For a refused ID the caller ignores this result and reads alert() instead.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Picks a way in SelectBankActivity and returns the next screen it opens. */
	static Intent select(Intent in, int way) {
		// The chosen way both starts the next screen and finishes SelectBankActivity; the assert
		// checks the latter.
		Activity a = Robolectric.buildActivity(SelectBankActivity.class, in).setup().get();
		a.findViewById(way).performClick();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void newCustomerBindsIdentityAndCard() throws Exception {
		StandInServer s = TestSupport.server();
		TestSupport.login("9101", "-1", "money_new");
		Intent next = select(identity("330103198505050036"), R.id.rl_thirdstore);
		assertEquals(BindbankActivity.class.getName(), next.getComponent().getClassName());
		Activity b = Robolectric.buildActivity(BindbankActivity.class, next).setup().get();
		TestSupport.settle();
		// The ID number travels in the intent and is prefilled.
		assertEquals("330103198505050036", ((EditText) b.findViewById(R.id.bandbank_pid)).getText().toString());
		type(b, R.id.bandbank_name, "张三");
		// The bank picked by bd_check_2 is the one stored below as bankcode 1003.
		b.findViewById(R.id.bd_check_2).performClick();
		type(b, R.id.trade_password, "246810");
		type(b, R.id.trade_password0, "246810");
		b.findViewById(R.id.btn_bind).performClick();
		TestSupport.settle();
		// The card number is still missing, so binding is refused though everything else is
		// filled.
		assertEquals("请输入银行卡号", alert());
		type(b, R.id.bandbank_acc, "6228480000001111");
		b.findViewById(R.id.btn_bind).performClick();
		TestSupport.settle();
		// Success appears in a custom Dialog, not an AlertDialog, so ShadowDialog is read and its
		// views found by id.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您，绑定成功！", ((TextView) d.findViewById(R.id.bd_prompt_title)).getText().toString());
		JSONObject c = s.store.find("customers", "custid", "9101");
		// The account row is found through the customerno the bind gave the customer.
		JSONObject acct = s.store.find("accounts", "customerno", c.getString("customerno"));
		assertEquals(Des.strEnc("246810"), c.getString("tradepassword"));
		assertEquals("1003", acct.getString("bankcode"));
		assertEquals("6228480000001111", acct.getString("bankaccount"));
		// The prompt ends with the new capital account.
		assertTrue(((TextView) d.findViewById(R.id.bd_prompt_acc)).getText().toString().endsWith(acct.getString("capitalaccount")));
		// USER_INFO now holds the new customerno, so later screens treat the customer as bound.
		assertEquals(c.getString("customerno"), b.getSharedPreferences("USER_INFO", 0).getString("customerno", ""));
		// The prompt's button continues to SurveyActivity with isNext set.
		d.findViewById(R.id.bd_prompt_submit).performClick();
		Intent survey = shadowOf(b).getNextStartedActivity();
		assertEquals(SurveyActivity.class.getName(), survey.getComponent().getClassName());
		assertTrue(survey.getBooleanExtra("isNext", false));
		Activity u = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		TestSupport.settle();
		// The card shows as 622, nine stars and its last four digits 1111.
		assertEquals("622*********1111", ((TextView) u.findViewById(R.id.userinfo_bank_val)).getText().toString());
	}

	@Test
	public void fastPayBindsWithTheSmsCode() throws Exception {
		StandInServer s = TestSupport.server();
		TestSupport.login("9101", "-1", "money_new");
		Activity b = Robolectric.buildActivity(BindbankActivity.class,
				select(identity("330103198505050036"), R.id.rl_fastpay)).setup().get();
		TestSupport.settle();
		type(b, R.id.bandbank_name, "张三");
		type(b, R.id.bandbank_acc, "6222020000002222");
		type(b, R.id.trade_password, "246810");
		type(b, R.id.trade_password0, "246810");
		type(b, R.id.tel_no, "13800009101");
		// The fast-pay way needs an SMS code sent to the typed phone number.
		b.findViewById(R.id.tv_tel_message).performClick();
		TestSupport.settle();
		assertEquals("验证码已发送至13800009101", alert());
		type(b, R.id.tel_message, "x");
		b.findViewById(R.id.btn_bind).performClick();
		TestSupport.settle();
		assertEquals("短信验证码错误", alert());
		// The SMS code is kept in the smscodes table under vcode, not in phone_codes.
		type(b, R.id.tel_message, s.store.find("smscodes", "mobile", "13800009101").getString("vcode"));
		b.findViewById(R.id.btn_bind).performClick();
		TestSupport.settle();
		// The fast-pay card is stored with bankcode 1052.
		assertEquals("1052", s.store.find("accounts", "customerno", s.store.find("customers", "custid", "9101").getString("customerno")).getString("bankcode"));
	}

	@Test
	public void icbcPreDesignationLeadsToTheGuide() throws Exception {
		StandInServer s = TestSupport.server();
		TestSupport.login("9101", "-1", "money_new");
		Intent in = identity("330103198505050036");
		// This way starts BankDeveloping; its back button starts a screen whose intent goes
		// through select again.
		Intent dev = select(in, R.id.rl_thirdpay);
		Activity d = Robolectric.buildActivity(BankDeveloping.class, dev).setup().get();
		d.findViewById(R.id.btn_Back).performClick();
		Activity b = Robolectric.buildActivity(BindbankActivity.class, select(shadowOf(d).getNextStartedActivity(), R.id.rl_thirdstore)).setup().get();
		TestSupport.settle();
		type(b, R.id.bandbank_name, "张三");
		type(b, R.id.trade_password, "246810");
		type(b, R.id.trade_password0, "246810");
		// No card number is typed on this path, and the result is a pre-designation rather than a
		// binding.
		b.findViewById(R.id.btn_bind).performClick();
		TestSupport.settle();
		Dialog p = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您，预指定成功！", ((TextView) p.findViewById(R.id.bd_prompt_title)).getText().toString());
		// The help button opens BankProtocolActivity, which is then built only to see it start up.
		p.findViewById(R.id.bd_prompt_help).performClick();
		assertEquals(BankProtocolActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		Robolectric.buildActivity(BankProtocolActivity.class).setup();
		// The pre-designated account keeps an empty bankaccount.
		assertEquals("", s.store.find("accounts", "bankcode", "1002").getString("bankaccount"));
	}

	@Test
	public void knownIdentitiesRouteByTheirRecord() throws Exception {
		StandInServer s = TestSupport.server();
		TestSupport.login("9101", "-1", "money_new");
		// This ID is bound to another user, so no next screen is expected and the alert says so.
		identity("330106198001010013");
		assertEquals("该身份证已绑定用户", alert());
		Intent in = identity("330102199002020028");
		// This ID has an existing record, so the next screen gets a shown, read-only capital
		// account and the record's number.
		assertTrue(in.getBooleanExtra("capaccount_show", false) && in.getBooleanExtra("bank_readonly", false));
		assertEquals("60009103", in.getStringExtra("capitalaccount"));
		Activity b = Robolectric.buildActivity(BindbankActivity.class, select(in, R.id.rl_thirdstore)).setup().get();
		TestSupport.settle();
		assertEquals("柜台开户", ((EditText) b.findViewById(R.id.bandbank_name)).getText().toString());
		// The name comes from the record and the capital account cannot be edited.
		assertFalse(b.findViewById(R.id.capital_account).isEnabled());
		assertEquals("60009103", ((EditText) b.findViewById(R.id.capital_account)).getText().toString());
		type(b, R.id.trade_password, "135790");
		b.findViewById(R.id.btn_bind).performClick();
		TestSupport.settle();
		assertEquals("恭喜您，绑定成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bd_prompt_title)).getText().toString());
		// Binding adopts the record's customerno 80009103 instead of creating one.
		assertEquals("80009103", s.store.find("customers", "custid", "9101").getString("customerno"));
		Activity again = Robolectric.buildActivity(BindIdentityActivity.class).setup().get();
		TestSupport.settle();
		assertEquals("330102199002020028", ((EditText) again.findViewById(R.id.certificate_no)).getText().toString());
		// Reopening the identity screen shows the bound ID locked.
		assertFalse(again.findViewById(R.id.certificate_no).isEnabled());
		// The card number stays the one from the record.
		assertEquals("6228480000009103", s.store.find("accounts", "customerno", "80009103").getString("bankaccount"));
	}
}
