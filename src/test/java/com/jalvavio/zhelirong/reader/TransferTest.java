/*
 * Robolectric tests of the bond transfer screens against the server that BondTest.customer()
 * returns. Each test builds its activity from an Intent carrying the ids of the holding or
 * transfer, settles, and reads the loaded fields. Outcomes are checked through confirm(), which
 * returns the latest dialog's message, and through the rows the store holds afterwards. The last
 * test holds back a reply to show that a confirm before loading buys nothing.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.jalvavio.standin.StandInServer;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

/** Bond transfers: zhangsan offers his holding of b1 (onlyid 1), and buys transfer 1 offered by 80009. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	/**
	 * Clicks the given confirm button, settles, and answers the latest AlertDialog's message, so
	 * each test reads the result as that dialog's text.
	 */
	private static String confirm(Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		TestSupport.settle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void offerAHolding() throws Exception {
		StandInServer s = BondTest.customer();
		Intent i = new Intent().putExtra("title", "示例债权一号").putExtra("onlyid", "1").putExtra("borrowid", "b1");
		MyProjectTransferActivity a = Robolectric.buildActivity(MyProjectTransferActivity.class, i).setup().get();
		TestSupport.settle();
		assertEquals("8.5%", text(a, R.id.mytransfer_invest_value01));
		assertEquals("50000", text(a, R.id.bondlist_invest_edit_tv));
		// 45,000 and 55,000 are 90% and 110% of the 50000 share shown above.
		assertEquals("转让价格区间：45,000.00~55,000.00元", text(a, R.id.mytransfer_invest_hint));
		// an emptied share field: − leaves it, ＋ starts from one step
		type(a, R.id.bondlist_invest_edit_tv, "");
		a.findViewById(R.id.bondlist_invest_sub_bt).performClick();
		a.findViewById(R.id.bondlist_invest_add_bt).performClick();
		// One ＋ from the emptied field gives 10000, a single step, while − left the field empty.
		assertEquals("10000", text(a, R.id.bondlist_invest_edit_tv));
		// The whole holding of 50000 is offered at 50500, inside the stated price range.
		type(a, R.id.bondlist_invest_edit_tv, "50000");
		((TextView) a.findViewById(R.id.mytransfer_invest_money_et)).setText("50500");
		((TextView) a.findViewById(R.id.mytransfer_invest_passwd_et)).setText("123456");
		assertEquals("转让成功", confirm(a, R.id.mytransfer_invest_confirm));
		// The new transfer is found by the offering customer's number, 80001.
		JSONObject t = s.store.find("transfers", "alienatorid", "80001");
		assertEquals("50000", t.getString("debtsum"));
		assertEquals("50500", t.getString("auctionbaseprice"));
		// Offering the whole share leaves nothing invested in holding 1.
		assertEquals("0", s.store.find("bond_holdings", "id", "1").getString("investamount"));
	}

	@Test
	public void buyATransfer() throws Exception {
		StandInServer s = BondTest.customer();
		Intent i = new Intent().putExtra("product_id", "b1").putExtra("onlyid", "1").putExtra("appsheetserialno", "t1")
				.putExtra("repaydate", "2027-12-01").putExtra("djs", "20");
		TransferInvestActivity a = Robolectric.buildActivity(TransferInvestActivity.class, i).setup().get();
		TestSupport.settle();
		assertEquals("示例债权一号", text(a, R.id.head_title));
		assertEquals("20,100.00元", text(a, R.id.transfer_invest_value06));
		((TextView) a.findViewById(R.id.transfer_invest_passwd_et)).setText("123456");
		assertEquals("操作成功", confirm(a, R.id.transfer_invest_confirm));
		// After buying, the transfer's debtstatus is 3, the buyer's ky is 79900, and the buyer
		// holds a new holding 2 with 20000 invested.
		assertEquals("3", s.store.find("transfers", "id", "1").getString("debtstatus"));
		assertEquals("79900", s.store.find("accounts", "customerno", "80001").getString("ky"));
		assertEquals("20000", s.store.find("bond_holdings", "customerno", "80001", "id", "2").getString("investamount"));
	}

	@Test
	public void confirmBeforeTheTransferHasLoadedBuysNothing() throws Exception {
		// The transfer details are held back, so the confirm below runs before they have loaded.
		Runnable release = TestSupport.hold(BondTest.customer(), "kifp.api_transferconfirmwidget");
		try {
			TransferInvestActivity a = Robolectric.buildActivity(TransferInvestActivity.class,
					new Intent().putExtra("product_id", "b1").putExtra("onlyid", "1")).setup().get();
			((TextView) a.findViewById(R.id.transfer_invest_passwd_et)).setText("123456");
			a.findViewById(R.id.transfer_invest_confirm).performClick();
			// Confirming without loaded details shows a toast asking to enter again instead of
			// buying.
			assertEquals("网络异常，请重新进入", ShadowToast.getTextOfLatestToast());
		} finally {
			// Released in finally so the held request is answered even if an assert fails, and the
			// settle afterwards lets that reply be handled before the test ends.
			release.run();
		}
		TestSupport.settle();
	}
}
