/*
 * Tests the risk survey and the trading-permission application for seed customer 9102 with
 * customerno 80009102. The survey test answers the questions, meets the missing-answer alert,
 * opens the protocol page, then reads the score and risk level back from the store and USER_INFO.
 * The audit test shows the application is refused while the stored survey point is below 80 and
 * accepted, with applytype recorded, once it is raised.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.jalvavio.standin.StandInServer;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AuditSurveyTest {

	/**
	 * Settles after pressing because OK may start a screen or a request that the next assert
	 * reads.
	 */
	static void ok() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	@Test
	public void surveyStoresTheScoreAndRiskLevel() throws Exception {
		StandInServer s = TestSupport.server();
		TestSupport.login("9102", "80009102", "money_bound");
		// isNext is the extra the binding screens pass when they chain into the survey.
		Activity a = Robolectric.buildActivity(SurveyActivity.class, new Intent().putExtra("isNext", true)).setup().get();
		a.findViewById(R.id.survey_age0_0).performClick();
		a.findViewById(R.id.survey_age0_2).performClick();
		// Two clicks in the age question leave the RadioGroup reporting no checked id, yet the
		// alert below names question 4, the survey_long question answered next.
		assertEquals(-1, ((RadioGroup) a.findViewById(R.id.survey_age)).getCheckedRadioButtonId());
		a.findViewById(R.id.survey_income0_3).performClick();
		a.findViewById(R.id.survey_assets0_3).performClick();
		a.findViewById(R.id.survey_submit).performClick();
		assertEquals("请选择问题4", alert());
		a.findViewById(R.id.survey_long0_2).performClick();
		a.findViewById(R.id.survey_prop0_1).performClick();
		a.findViewById(R.id.survey_protocol2).performClick();
		Activity p = Robolectric.buildActivity(SurveyProtocolActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The protocol page is APPSERVERURL, as settings() loaded it, plus protocol_3.html.
		assertEquals(SdkUtil.APPSERVERURL + "protocol_3.html", shadowOf((WebView) p.findViewById(R.id.news_webview)).getLastLoadedUrl());
		a.findViewById(R.id.survey_protocol).performClick();
		a.findViewById(R.id.survey_submit).performClick();
		// Submit sends the answers; settle waits for the reply before its alert is read.
		TestSupport.settle();
		// These answers score 85, stored as point 85 and riskrate 4, and USER_INFO gets the
		// matching level text.
		assertEquals("完成   您的测评分数为：85分", alert());
		JSONObject c = s.store.find("customers", "custid", "9102");
		assertEquals("85", c.getString("point"));
		assertEquals("4", c.getString("riskrate"));
		assertEquals("成长型", a.getSharedPreferences("USER_INFO", 0).getString("riskinfo", ""));
		// OK starts UserinfoActivity and finishes the survey.
		ok();
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(UserinfoActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// A fresh user info screen loads the new level.
		Activity u = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		TestSupport.settle();
		assertEquals("成长型", ((TextView) u.findViewById(R.id.userinfo_survey_val)).getText().toString());
	}

	@Test
	public void auditNeedsTheProtocolTickAndASurveyScoreOf80() throws Exception {
		StandInServer s = TestSupport.server();
		TestSupport.login("9102", "80009102", "money_bound");
		Activity a = Robolectric.buildActivity(AuditActivity.class).setup().get();
		a.findViewById(R.id.audit_check_1).performClick();
		assertTrue(((TextView) a.findViewById(R.id.help_item_0)).getText().toString().startsWith("乙类"));
		a.findViewById(R.id.audit_submit).performClick();
		// Without the protocol tick the submit is refused before any request.
		assertEquals("我已阅读并同意", alert());
		a.findViewById(R.id.audia_protocol).performClick();
		a.findViewById(R.id.audit_submit).performClick();
		TestSupport.settle();
		// The seed point is below 80, so the application is refused after the request.
		assertEquals("风险承受能力评估得分低于80分，请先完成风险测评", alert());
		ok();
		// OK sends the customer to the survey.
		assertEquals(SurveyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Raising point to 85 on the same open screen lets the second submit pass, so the score is
		// read from the store on each submit.
		s.store.find("customers", "custid", "9102").put("point", "85");
		a.findViewById(R.id.audit_submit).performClick();
		TestSupport.settle();
		assertEquals("交易权限申请成功", alert());
		assertEquals("20", s.store.find("customers", "custid", "9102").getString("applytype"));
	}
}
