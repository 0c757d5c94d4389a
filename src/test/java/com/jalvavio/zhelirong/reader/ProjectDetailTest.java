/*
 * A single Robolectric test walks the project detail screen for project 1 through its tabs: header
 * and view count, paged comments, the login gate, team, the follow toggle, plan download, share
 * and invest. It checks the server store to confirm that the screen's requests changed the
 * records. It logs in partway through by delivering RESULT_OK to the login that the team tab
 * started.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jalvavio.standin.StandInServer;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailTest {

	@Test
	public void detailCommentsLoginFollowDownloadAndInvest() throws Exception {
		StandInServer s = TestSupport.server();
		Activity a = Robolectric.buildActivity(ProjectDetailActivity.class, new Intent().putExtra("projectid", "1")).setup().get();
		TestSupport.settle();
		assertEquals("智慧农业平台", text(a, R.id.proj_detail_title));
		assertEquals("融资中", text(a, R.id.proj_detail_status));
		assertEquals("40%", text(a, R.id.proj_detail_rate));
		// Opening the detail raises the project's view_count to 1.
		assertEquals(1, s.store.find("projects", "id", "1").getIntValue("view_count"));
		// The follow heart stays hidden while logged out.
		assertEquals(View.GONE, a.findViewById(R.id.proj_detail_focus_heart).getVisibility());
		// comments: a page of 5, the footer brings the last 2 and hides itself
		a.findViewById(R.id.rdo_proj_detail_comment).performClick();
		ViewGroup comments = (ViewGroup) a.findViewById(R.id.proj_detail_comment_list);
		assertEquals(5, comments.getChildCount());
		a.findViewById(R.id.proj_detail_comment_footer).performClick();
		TestSupport.settle();
		assertEquals(7, comments.getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.proj_detail_comment_footer).getVisibility());
		// logged out, invest asks for a login first
		a.findViewById(R.id.pro_detail_follow).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// a login from the team tab opens team, plan and the follow state (zhangsan follows project 1)
		a.findViewById(R.id.rdo_proj_detail_team).performClick();
		a.findViewById(R.id.pro_detail_team_login).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		TestSupport.login("1001", "80001", "zhangsan");
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		TestSupport.settle();
		// After the login, the team list shows two members and the follow count is 2, which
		// includes zhangsan's follow.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.lv_proj_detail_team_list)).getChildCount());
		assertEquals("2", text(a, R.id.proj_detail_focus_count));
		// The first tap unfollows: the count drops to 1 and no follow row remains for 1001.
		a.findViewById(R.id.proj_detail_focus_container).performClick();
		TestSupport.settle();
		assertEquals("1", text(a, R.id.proj_detail_focus_count));
		assertTrue(s.store.where("zlr_focuslist", "custid", "1001").isEmpty());
		// The second tap follows again, and the stored total_focus returns to 2.
		a.findViewById(R.id.proj_detail_focus_container).performClick();
		TestSupport.settle();
		assertEquals("2", s.store.find("projects", "id", "1").getString("total_focus"));
		a.findViewById(R.id.rdo_proj_detail_download).performClick();
		a.findViewById(R.id.pro_detail_download_plan).performClick();
		// The plan link starts an intent whose data is plan1.txt on the file server.
		assertEquals(SdkUtil.FILE_SERVER_URL + "project/plan1.txt", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.proj_detail_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text ends with the detail page address for project 1.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("projectdetail.html?projectid=1"));
		a.findViewById(R.id.pro_detail_follow).performClick();
		// Once logged in, invest opens the invest screen with the id under projectId, spelled
		// differently from the projectid extra used elsewhere.
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("projectId"));
	}
}
