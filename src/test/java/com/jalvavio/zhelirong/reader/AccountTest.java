/*
 * Drives the account screens (login, registration, password reset and change, trade password and
 * user info) through Robolectric against a StandInServer that TestSupport.server resets before
 * each test. Each test builds an activity, fills fields with TestSupport.type and presses buttons
 * through click, which waits with TestSupport.settle so the screen's AsyncTasks and main-looper
 * work finish before the latest alert's message is read. Results are checked in three places: the
 * dialog message, the USER_INFO preferences the screens write, and rows read back from s.store.
 * Verification codes are read back from the store after the click that asked for them.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.jalvavio.library.util.Des;
import com.jalvavio.standin.StandInServer;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

/**
 * Account screens against the server stand-in. Seed customers: zhangsan / abc123 (bound, customerno 80001,
 * phone 13812345678) and lisi / xyz789 (not bound, phone 13900001111).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Server of the current test; setUp replaces it, so store changes made in one test do not
	 * reach the next.
	 */
	private StandInServer s;

	/**
	 * Runs before every test, so each one starts from the seed customers, fresh SdkUtil settings
	 * and no cached UserInfoMgr.
	 */
	@Before
	public void setUp() throws Exception {
		s = TestSupport.server();
	}

	/**
	 * The file TestSupport.login writes and the screens update; asserts read custid, customerno,
	 * name and token from it to see what a screen stored.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
	}

	/** Clicks the view, waits for its requests and returns the message of the dialog then shown. */
	private static String click(Activity a, int id) throws Exception {
		// Clearing the shadow's record first makes a null result mean this click showed no dialog,
		// not one left over from an earlier click.
		ShadowAlertDialog.reset();
		a.findViewById(id).performClick();
		// The click may only start an AsyncTask; settle waits until its reply was posted and
		// handled on the main looper, so the dialog exists before it is looked up.
		TestSupport.settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when the click showed no dialog, as when a check passes and the screen moves on
		// instead (see the correct code in resetPasswordByPhoneCode).
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/**
	 * Settles after pressing because the asserts that follow read what the button's handler did:
	 * the next started screen or the activity finishing.
	 */
	private static void ok() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	/**
	 * The code the server stored for this number in phone_codes; callers read it only after the
	 * click that requested a code.
	 */
	private String code(String mobile) {
		return s.store.find("phone_codes", "mobile", mobile).getString("code");
	}

	/**
	 * Returns "closed" when the screen finishes, which is the success path, and otherwise the
	 * alert's message, so one string tells a good password from a refused one.
	 */
	private static String login(String name, String password) throws Exception {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_username, name);
		type(a, R.id.et_password, password);
		String msg = click(a, R.id.btn_login);
		return a.isFinishing() ? "closed" : msg;
	}

	/**
	 * The checks run in order (empty username, empty password, refused password), each shown by
	 * its alert before the next field is filled.
	 */
	@Test
	public void loginChecksFieldsStoresTheCustomerAndCloses() throws Exception {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("请输入用户 名", click(a, R.id.btn_login));
		type(a, R.id.et_username, "zhangsan");
		assertEquals("请输入密码", click(a, R.id.btn_login));
		type(a, R.id.et_password, "abc999");
		assertEquals("用户名或密码错误", click(a, R.id.btn_login));
		// The default -1 comes back only when custid was never written, so the refused login
		// stored nothing.
		assertEquals("-1", prefs().getString("custid", "-1"));
		type(a, R.id.et_password, "abc123");
		// Success shows no expected dialog; the screen finishes instead.
		click(a, R.id.btn_login);
		assertTrue(a.isFinishing());
		assertEquals("1001", prefs().getString("custid", ""));
		assertEquals("80001", prefs().getString("customerno", ""));
		assertEquals("zhangsan", prefs().getString("name", ""));
		// Only the presence of the access_token key is checked, not a particular token value.
		assertTrue(prefs().getString("token", "").contains("access_token"));
	}

	/**
	 * These links start their screens without a request, so next(a) is read right after each click
	 * without settling.
	 */
	@Test
	public void loginLinksOpenResetAndRegister() throws Exception {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.tv_toregister).performClick();
		assertEquals(RegisterActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.tv_forget_pwd).performClick();
		assertEquals(VerifyUserAndTelNumActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void registerSendsCodeChecksInvitorAndTheNewCustomerLogsIn() throws Exception {
		// Starting with customer 1001 stored lets the asserts below show that registering replaces
		// the stored custid with the new customer's and leaves no bound customerno.
		TestSupport.login("1001", "80001", "zhangsan");
		Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// This control opens the agreement screen without ticking the box; the box is ticked with
		// setChecked further down.
		a.findViewById(R.id.chb_protocol2).performClick();
		assertEquals(RegisterProtocolActivity.class.getName(), next(a).getComponent().getClassName());
		// A five-digit number fails the phone format check before a code is sent.
		type(a, R.id.text_phone, "12345");
		assertEquals("请输入正确手机号码", click(a, R.id.tv_toregister2));
		// With a valid number the send click answers with the enter-code prompt, and from then on
		// the store holds a code for 13766667777.
		type(a, R.id.text_phone, "13766667777");
		assertEquals("请输入手机接收的验证码", click(a, R.id.tv_toregister2));
		type(a, R.id.et_username, "wangwu");
		type(a, R.id.et_password, "wang123");
		type(a, R.id.et_password0, "wang124");
		// The password mismatch is reported while code, agreement and inviter are still unset, so
		// it is checked before them.
		assertEquals("请输入一致的密码", click(a, R.id.btn_register));
		type(a, R.id.et_password0, "wang123");
		type(a, R.id.text_verify, code("13766667777"));
		// With passwords and code now right, the unticked agreement is the next failure.
		assertEquals("请阅读并同意“浙里融注册协议”", click(a, R.id.btn_register));
		((android.widget.CheckBox) a.findViewById(R.id.chb_protocol)).setChecked(true);
		type(a, R.id.et_username2, "nobody");
		// An inviter name that matches no customer is refused even though every local check
		// passes.
		assertEquals("找不到推荐人，请重新输入", click(a, R.id.btn_register));
		type(a, R.id.et_username2, "zhangsan");
		assertEquals("注册成功,继续绑定银行卡", click(a, R.id.btn_register));
		JSONObject c = s.store.find("customers", "name", "wangwu");
		// Passwords are kept as Des.strEnc of the plain text, so the expected value is encoded the
		// same way.
		assertEquals(Des.strEnc("wang123"), c.getString("password"));
		// The inviter name zhangsan was resolved to its custid 1001.
		assertEquals("1001", c.getString("invitorid"));
		assertEquals(c.getString("custid"), prefs().getString("custid", ""));
		assertEquals("-1", prefs().getString("customerno", "-1"));
		// OK on the success alert starts BindIdentityActivity with isNext true, the flag that
		// chains the binding steps.
		ok();
		Intent bind = next(a);
		assertEquals(BindIdentityActivity.class.getName(), bind.getComponent().getClassName());
		assertTrue(bind.getBooleanExtra("isNext", false));
		// The new account logs in at once but stays unbound until a card is bound.
		assertEquals("closed", login("wangwu", "wang123"));
		assertEquals("-1", prefs().getString("customerno", "-1"));
		Activity info = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		TestSupport.settle();
		// The phone is masked keeping its first three and last four digits: 13766667777 becomes
		// 137****7777.
		assertEquals("137****7777", text(info, R.id.userinfo_cid_val));
	}

	@Test
	public void resetPasswordByPhoneCode() throws Exception {
		Activity v = Robolectric.buildActivity(VerifyUserAndTelNumActivity.class).setup().get();
		type(v, R.id.et_username, "lisi");
		type(v, R.id.et_telnum, "13900002222");
		// The username is checked against the phone number before a code is sent: lisi with
		// 13900002222 is refused, with 13900001111 it gets the code prompt.
		assertEquals("用户名与手机号不匹配", click(v, R.id.iv_telnum_ver));
		type(v, R.id.et_telnum, "13900001111");
		assertEquals("请输入手机接收的验证码", click(v, R.id.iv_telnum_ver));
		// Picks a code sure to differ from the stored one: 111111 when the stored code is 000000,
		// otherwise 000000, so the wrong-code path cannot pass by chance.
		type(v, R.id.et_telnum_ver, "000000".equals(code("13900001111")) ? "111111" : "000000");
		assertEquals("验证码不正确", click(v, R.id.btn_next));
		type(v, R.id.et_telnum_ver, code("13900001111"));
		// A correct code shows no dialog; the screen starts the next step and passes the username
		// along.
		assertEquals(null, click(v, R.id.btn_next));
		Intent i = next(v);
		assertEquals("lisi", i.getStringExtra("username"));
		// ResetPwdActivity is built from that intent so it receives the username extra as in the
		// app.
		Activity r = Robolectric.buildActivity(ResetPwdActivity.class, i).setup().get();
		type(r, R.id.et_pwd1, "lisi2020");
		type(r, R.id.et_pwd2, "lisi2021");
		assertEquals("密码不一致", click(r, R.id.btn_finish));
		type(r, R.id.et_pwd2, "lisi2020");
		assertEquals("新密码设置完成", click(r, R.id.btn_finish));
		// OK leads back to LoginActivity; afterwards the old password is refused and the new one
		// logs in.
		ok();
		assertEquals(LoginActivity.class.getName(), next(r).getComponent().getClassName());
		assertEquals("用户名或密码错误", login("lisi", "xyz789"));
		assertEquals("closed", login("lisi", "lisi2020"));
	}

	@Test
	public void changePasswordFromSendVerifyNeedsTheCodeAndRefusesAWrongOldOne() throws Exception {
		TestSupport.login("1001", "80001", "zhangsan");
		// The screen shows mobiletel from USER_INFO, while the code goes to the full number the
		// server holds, 13812345678, which code() reads.
		prefs().edit().putString("mobiletel", "138****5678").commit();
		Activity v = Robolectric.buildActivity(SendVerifyActivity.class).setup().get();
		assertTrue(text(v, R.id.phone_info).contains("5678"));
		// Submitting before requesting a code gives a different message from the send click's
		// prompt.
		assertEquals("请输入手机验证码", click(v, R.id.btn_register));
		assertEquals("请输入手机接收的验证码", click(v, R.id.tv_toregister2));
		// The x prefix makes the typed code differ from the stored one whatever its digits.
		type(v, R.id.phone_verify, "x" + code("13812345678"));
		assertEquals("验证码不正确", click(v, R.id.btn_register));
		// A wrong code must not move on to PasswordActivity.
		assertNull(next(v));
		type(v, R.id.phone_verify, code("13812345678"));
		click(v, R.id.btn_register);
		assertEquals(PasswordActivity.class.getName(), next(v).getComponent().getClassName());

		// PasswordActivity is built fresh rather than from the intent; it needs only the stored
		// login.
		Activity a = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		type(a, R.id.trade_password_old, "abc000");
		type(a, R.id.trade_password, "new456");
		type(a, R.id.trade_password0, "new456");
		assertEquals("原密码错误", click(a, R.id.trade_password_submit));
		type(a, R.id.trade_password_old, "abc123");
		assertEquals("设置成功", click(a, R.id.trade_password_submit));
		// The new password is stored encoded; the old one had to match first.
		assertEquals(Des.strEnc("new456"), s.store.find("customers", "name", "zhangsan").getString("password"));
		ok();
		assertTrue(a.isFinishing());
	}

	@Test
	public void tradePasswordNeedsABoundCardAndTwoEqualEntries() throws Exception {
		// Customer 1002 with customerno -1 counts as having no bound card, so submit is refused
		// before any field check.
		TestSupport.login("1002", "-1", "lisi");
		Activity a = Robolectric.buildActivity(TradePasswordActivity.class).setup().get();
		assertEquals("请先进入用户 信息绑定银行卡", click(a, R.id.trade_password_submit));
		// Logging in the bound customer while the same screen stays open shows the card check
		// reads the stored login on each submit.
		TestSupport.login("1001", "80001", "zhangsan");
		type(a, R.id.trade_password, "1357");
		// Four digits fail the six-digit rule before the confirmation is compared.
		assertEquals("请输入6位数字密码", click(a, R.id.trade_password_submit));
		type(a, R.id.trade_password, "135790");
		type(a, R.id.trade_password0, "135791");
		assertEquals("请输入一致的6位数字密码", click(a, R.id.trade_password_submit));
		type(a, R.id.trade_password0, "135790");
		assertEquals("设置成功,继续完成风险评估", click(a, R.id.trade_password_submit));
		assertEquals(Des.strEnc("135790"), s.store.find("customers", "name", "zhangsan").getString("tradepassword"));
		// OK continues the setup chain to SurveyActivity.
		ok();
		assertEquals(SurveyActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void userinfoShowsTheCustomerAndRefreshesOnReturn() throws Exception {
		TestSupport.login("1001", "80001", "zhangsan");
		// The capital account is shown exactly as stored in USER_INFO.
		prefs().edit().putString("capitalaccount", "600080001").commit();
		JSONObject addr = new JSONObject();
		// The address row is keyed by the customerno 80001 under the custid field; province and
		// city codes are shown as names followed by the info text, as asserted below.
		addr.put("custid", "80001");
		addr.put("province", "33");
		addr.put("city", "3301");
		addr.put("info", "文三路1号");
		s.store.insert("addresses", addr);
		ActivityController<UserinfoActivity> c = Robolectric.buildActivity(UserinfoActivity.class).setup();
		Activity a = c.get();
		TestSupport.settle();
		assertEquals("张三", text(a, R.id.userinfo_name_val));
		assertEquals("138****5678", text(a, R.id.userinfo_cid_val));
		assertEquals("3301*********1234", text(a, R.id.userinfo_id_val));
		assertEquals("600080001", text(a, R.id.userinfo_q_val));
		// ID and card numbers are masked keeping a few leading and the last four digits, e.g.
		// 622*********4567.
		assertEquals("622*********4567", text(a, R.id.userinfo_bank_val));
		assertEquals("杭州营业部", text(a, R.id.userinfo_buu));
		assertEquals("浙江省杭州市文三路1号", text(a, R.id.userinfo_addr));
		assertEquals("稳健型", text(a, R.id.userinfo_survey_val));
		assertEquals(a.getString(R.string.userinfo_survey_edit), text(a, R.id.userinfo_survey_edit));

		a.findViewById(R.id.userinfo_survey_edit).performClick();
		// The survey is opened for a result with requestCodeSurvey, which is what lets the screen
		// refresh on return.
		assertEquals(UserinfoActivity.requestCodeSurvey, shadowOf(a).getNextStartedActivityForResult().requestCode);
		// Changing riskrate in the store before returning makes a refresh visible: only a new
		// fetch can show the new level.
		s.store.find("customers", "name", "zhangsan").put("riskrate", "4");
		// The lifecycle is driven by hand: stop as if the survey covered the screen, deliver
		// RESULT_OK for that request, then restart and resume, and settle lets any reload finish.
		c.pause().stop();
		shadowOf(a).receiveResult(new Intent(a, SurveyActivity.class), Activity.RESULT_OK, null);
		c.restart().start().resume();
		TestSupport.settle();
		// The level text for riskrate 4, the same text the survey test stores for riskrate 4.
		assertEquals("成长型", text(a, R.id.userinfo_survey_val));
		a.findViewById(R.id.userinfo_password_edit).performClick();
		assertEquals(PasswordActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.userinfo_gv_edit).performClick();
		assertEquals(GestureLockEditActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void userinfoOfAnUnboundCustomerOffersTheCard() throws Exception {
		TestSupport.login("1002", "-1", "lisi");
		Activity a = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		TestSupport.settle();
		assertEquals("139****1111", text(a, R.id.userinfo_cid_val));
		// For an unbound customer the bank edit button starts BindIdentityActivity for a result.
		a.findViewById(R.id.userinfo_bank_edit).performClick();
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BindIdentityActivity.class.getName(), i.getComponent().getClassName());
	}
}
