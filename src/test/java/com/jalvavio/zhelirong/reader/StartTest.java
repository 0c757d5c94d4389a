package com.jalvavio.zhelirong.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.jalvavio.library.util.Des;
import com.jalvavio.standin.StandInServer;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loginStoresTheCustomerAndFinishes() throws Exception {
		StandInServer s = TestSupport.server();
		JSONObject c = new JSONObject();
		c.put("custid", "2001"); c.put("name", "wangwu"); c.put("password", Des.strEnc("abc123")); c.put("customerno", "80002");
		s.store.insert("customers", c);
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_username)).setText("wangwu");
		((EditText) a.findViewById(R.id.et_password)).setText("abc123");
		a.findViewById(R.id.btn_login).performClick();
		TestSupport.settle();
		SharedPreferences p = a.getSharedPreferences("USER_INFO", 0);
		assertEquals("2001", p.getString("custid", "-1"));
		assertEquals("80002", p.getString("customerno", "-1"));
		assertEquals("wangwu", p.getString("name", ""));
		assertTrue(a.isFinishing());
	}
}
