/*
 * Robolectric tests of the my-projects and my-business screens after deals have been recorded for
 * zhangsan. invested() seeds the customer through BondTest.customer() and records 10000 in project
 * 1. deal() sends the same request the invest screens send and fails unless the server flag is
 * "1". row() builds the first list row straight from the adapter, so it does not depend on the
 * ListView having laid out children.
 */
package com.jalvavio.zhelirong.reader;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.jalvavio.standin.StandInServer;
import com.jalvavio.util.Des;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

/** My projects and my business after zhangsan put 10000 into project 1 (the deal project invest sends). */
@RunWith(RobolectricTestRunner.class)
public class MyProjectTest {

	private static StandInServer invested() throws Exception {
		StandInServer s = BondTest.customer();
		deal("1", "10000");
		return s;
	}

	/** zhangsan's deal as the invest screens send it: a project's or a bond's id. */
	private static void deal(String projectid, String amount) throws Exception {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("customerno", "80001");
		m.put("applicationamount", amount);
		m.put("dealtype", "10001");
		m.put("projectid", projectid);
		// The trade password goes out encrypted with Des.strEnc, as the invest screens send it.
		m.put("dealpassword", Des.strEnc("123456"));
		m.put("investtype", 2);
		JSONObject r = CommonAction.getInstance().commonCopeMethodForJava(m, "kingdom.kifp.add_zlr_deal,v1.0", SdkUtil.getToken());
		assertEquals("1", r.getJSONObject("kdjson").getString("flag"));
	}

	private static String row(ListView list, int id) {
		// Passing null as convertView makes the adapter inflate a new view for position 0.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void investedFollowedAndCreatedLists() throws Exception {
		StandInServer s = invested();
		// Making user 1001 the owner of project 3 is what puts project 3 on the created list.
		s.store.find("projects", "id", "3").put("user_id", "1001");
		// Index 1 opens the invested tab, the same index the invest screen passes after a deal.
		MyProjectActivity a = Robolectric.buildActivity(MyProjectActivity.class, new Intent().putExtra("index", 1)).setup().get();
		TestSupport.settle();
		ListView invest = (ListView) a.findViewById(R.id.myproj_invest_list);
		assertEquals("智慧农业平台", row(invest, R.id.myproj_invest_name));
		assertEquals("浙江省•杭州市", row(invest, R.id.myproj_invest_area));
		// 10000 is shown in units of ten thousand yuan, so it reads 1万元.
		assertEquals("1万元", row(invest, R.id.myproj_invest_money));
		// zhangsan follows project 1 in the seed
		assertEquals("智慧农业平台", row((ListView) a.findViewById(R.id.myproj_attention_list), R.id.myproj_attention_name));
		a.findViewById(R.id.rdo_myproj_create).performClick();
		TestSupport.settle();
		assertEquals("社区养老服务", row((ListView) a.findViewById(R.id.myproj_create_list), R.id.myproj_create_name));
	}

	@Test
	public void tradesAndCapitalFlowInMyBusiness() throws Exception {
		invested();
		// A second deal, 30000 on bond b1, gives a second capital flow.
		deal("b1", "30000");
		MyBusinessActivity a = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
		TestSupport.settle();
		ListView trades = (ListView) a.findViewById(R.id.first_list);
		assertEquals("智慧农业平台", row(trades, R.id.my_business_first_value01));
		assertEquals("10000元", row(trades, R.id.my_business_first_value02));
		a.findViewById(R.id.my_business_top_nav_item2).performClick();
		TestSupport.settle();
		ListView flows = (ListView) a.findViewById(R.id.second_list);
		// The project deal's flow is -10000 and leaves a balance of 90000; the two deals give two
		// flow rows.
		assertEquals("-10000", row(flows, R.id.my_business_second_value02));
		assertEquals("90000", row(flows, R.id.my_business_second_value04));
		assertEquals(2, flows.getAdapter().getCount());

		a.findViewById(R.id.end_time_first).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 0 appears as 01 in the field.
		d.updateDate(2020, 0, 5);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertEquals("2020-01-05", ((TextView) a.findViewById(R.id.end_time_first)).getText().toString());
		// With the end date before the start, the query button is refused with a toast and no list
		// is loaded.
		a.findViewById(R.id.frist_bt).performClick();
		assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
	}
}
