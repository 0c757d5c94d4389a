/*
 * Robolectric tests of the project invest screen for project 1. open() logs a user in and builds
 * the screen. confirm() presses confirm, types a trade password, submits, and returns the message
 * of any alert showing afterwards, or null. The first test steps through the refusals (no trading
 * right, balance too low, wrong password) before a deal succeeds and the store shows the money
 * moved. The second covers the risk refusal, saving and then changing the delivery address, and
 * the protocol and help links.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.jalvavio.standin.StandInServer;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ProjectInvestTest {

	private static Activity open(String custid, String customerno, String name) throws Exception {
		// The login comes before the screen is built, so each call to open() shows the given user.
		TestSupport.login(custid, customerno, name);
		Activity a = Robolectric.buildActivity(ProjectInvestActivity.class, new Intent().putExtra("projectId", "1")).setup().get();
		TestSupport.settle();
		return a;
	}

	/** Confirms, types the trade password; returns the message then shown. */
	private static String confirm(Activity a, String pwd) throws Exception {
		a.findViewById(R.id.bondlist_invest_confirm).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.getWindow().findViewById(R.id.et_pwd)).setText(pwd);
		d.getWindow().findViewById(R.id.tv_ok).performClick();
		TestSupport.settle();
		d = ShadowAlertDialog.getLatestAlertDialog();
		// If nothing new is showing, null is returned. Appending "" turns the message into a
		// String.
		return d.isShowing() ? shadowOf(d).getMessage() + "" : null;
	}

	@Test
	public void investMovesMoneyAfterRefusals() throws Exception {
		StandInServer s = TestSupport.server();
		Activity a = open("1002", "-1", "lisi");
		// Customer number -1 has no trading right, and the alert's positive button leads to the
		// audit screen.
		assertEquals("您没有交易权限，确定进入权限申请", confirm(a, "123456"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertEquals(AuditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a = open("1001", "80001", "zhangsan");
		assertEquals("智慧农业平台", text(a, R.id.head_title));
		// The field holds a count of units. At 1 the final deal moves 10000, and pressing add to
		// reach 2 asks for more than the balance.
		assertEquals("1", text(a, R.id.bondlist_invest_edit_tv));
		a.findViewById(R.id.bondlist_invest_add_bt).performClick();
		assertEquals("可用余额不足，请先充值", confirm(a, "123456"));
		a.findViewById(R.id.bondlist_invest_sub_bt).performClick();
		// Back at 1, a wrong password is refused before any money moves.
		assertEquals("交易密码错误", confirm(a, "654321"));
		// The successful deal opens the invested tab of my projects.
		confirm(a, "123456");
		Intent mine = shadowOf(a).getNextStartedActivity();
		assertEquals(MyProjectActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(1, mine.getIntExtra("index", 0));
		JSONObject acc = s.store.find("accounts", "customerno", "80001");
		// Available balance ky falls by 10000 to 0, gqtz rises to 10000, the project fund reaches
		// 810000, and one deal of 10000 is recorded.
		assertEquals(0, acc.getIntValue("ky"));
		assertEquals(10000, acc.getIntValue("gqtz"));
		assertEquals(810000, s.store.find("projects", "id", "1").getIntValue("current_fund"));
		assertEquals(10000, s.store.find("project_deals", "customerno", "80001", "project_id", "1").getIntValue("amount"));
	}

	@Test
	public void lowRiskIsRefusedAddressIsAddedThenChangedLinksOpen() throws Exception {
		StandInServer s = TestSupport.server();
		// A riskrate of 1 is refused at confirm with the risk message, and no password dialog
		// appears.
		s.store.find("customers", "custid", "1001").put("riskrate", "1");
		Activity a = open("1001", "80001", "zhangsan");
		a.findViewById(R.id.bondlist_invest_confirm).performClick();
		assertEquals("根据您的风险测评结果，您不能认购此股权项目", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("张三", text(a, R.id.tv_user_name));
		((EditText) a.findViewById(R.id.et_address)).setText("文三路1号");
		a.findViewById(R.id.btSave).performClick();
		TestSupport.settle();
		assertEquals("地址保存成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		JSONObject addr = s.store.find("addresses", "custid", "80001");
		// Saving stores province and city values alongside the typed text.
		assertEquals("33/3301/文三路1号", addr.getString("province") + "/" + addr.getString("city") + "/" + addr.getString("info"));
		a = open("1001", "80001", "zhangsan");
		assertEquals("文三路1号", text(a, R.id.et_address));
		((EditText) a.findViewById(R.id.et_address)).setText("文二路2号");
		a.findViewById(R.id.btSave).performClick();
		TestSupport.settle();
		// Saving a second time updates the single address record instead of adding another.
		assertEquals(1, s.store.where("addresses", "custid", "80001").size());
		assertEquals("文二路2号", s.store.find("addresses", "custid", "80001").getString("info"));
		a.findViewById(R.id.buy_protocol).performClick();
		// The protocol link passes a local asset page in the url extra.
		assertEquals("file:///android_asset/html/project_buy_protocol.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		a.findViewById(R.id.invest_problems).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
