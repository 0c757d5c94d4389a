/*
 * Robolectric tests of ProjectFragment, hosted in a bare FragmentActivity and answered by the
 * server that TestSupport.server() sets up. Each test calls start(), takes a ListView from the
 * R.id.project_viewPager pager and compares the row names that names() joins. Tests that edit the
 * store through StandInServer.start() then pause and resume the activity, so the list asks again
 * before its rows are read.
 */
package com.jalvavio.zhelirong.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.jalvavio.standin.StandInServer;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

	/**
	 * commitNow attaches the fragment at once, so its views exist for the lookups that follow.
	 * Callers read rows straight after this returns, so TestSupport.settle() runs first.
	 */
	private ActivityController<FragmentActivity> start() throws Exception {
		TestSupport.server();
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProjectFragment()).commitNow();
		TestSupport.settle();
		return c;
	}

	/**
	 * Joins the "name" of every adapter item, each followed by a comma, so rows A and B give
	 * "A,B,". Once a footer is added, getAdapter() is the header/footer wrapper: its count
	 * includes the footer and getItem there answers null, which adds nothing, so only data rows
	 * are listed.
	 */
	private static String names(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			sb.append(o == null ? "" : ((JSONObject) o).getString("name") + ",");
		}
		return sb.toString();
	}

	@Test
	public void listPagesResumesAndOpensDetail() throws Exception {
		ActivityController<FragmentActivity> c = start();
		ListView lv = (ListView) ((android.view.ViewGroup) c.get().findViewById(R.id.project_viewPager)).getChildAt(0);
		// financing projects, by percent, 5 a page, then the footer loads the 6th
		assertEquals("社区养老服务,智能仓储物流,智慧农业平台,新能源汽车配件,在线教育课堂,", names(lv));
		assertEquals(1, lv.getFooterViewsCount());
		// With five data rows, position 5 is the footer view, and clicking it asks for the next
		// page.
		lv.getAdapter().getView(5, null, lv).performClick();
		TestSupport.settle();
		assertEquals("社区养老服务,智能仓储物流,智慧农业平台,新能源汽车配件,在线教育课堂,生态茶园,", names(lv));
		assertEquals(0, lv.getFooterViewsCount());
		// coming back (onResume) starts over instead of adding the rows again
		c.pause().resume();
		TestSupport.settle();
		// Five rows again, not eleven: the first page replaced the list instead of being appended.
		assertEquals("社区养老服务,智能仓储物流,智慧农业平台,新能源汽车配件,在线教育课堂,", names(lv));
		lv.getAdapter().getView(0, null, lv).performClick();
		assertEquals("3", shadowOf(c.get()).getNextStartedActivity().getStringExtra("projectid"));
	}

	@Test
	public void recycledRowKeepsThePlaceholderOfAProjectWithoutCover() throws Exception {
		ActivityController<FragmentActivity> c = start();
		// Clearing this cover and resuming makes the reloaded list carry a row without a cover.
		StandInServer.start().store.find("projects", "id", "6").put("cover_image", "");
		c.pause().resume();
		TestSupport.settle();
		ListView lv = (ListView) ((android.view.ViewGroup) c.get().findViewById(R.id.project_viewPager)).getChildAt(0);
		// row 0 (社区养老服务) starts loading its cover, then the row is reused for 智能仓储物流, which has none
		View row = lv.getAdapter().getView(0, null, lv);
		lv.getAdapter().getView(1, row, lv);
		ImageView image = (ImageView) row.findViewById(R.id.hot_proj_image);
		Drawable placeholder = image.getDrawable();
		// Polls at most 100 times with 20 ms sleeps, about 2 s, idling the main looper so a
		// finished load for row 0 is delivered; the loop stops early if the drawable changes.
		for (int i = 0; i < 100 && image.getDrawable() == placeholder; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The late image for the first project must not replace the placeholder of the second.
		assertSame(placeholder, image.getDrawable());
	}

	@Test
	public void aSwipeShowsOnlyTheNewTabAndTakesTheFooterAlong() throws Exception {
		ActivityController<FragmentActivity> c = start();
		StandInServer s = StandInServer.start();
		// The copies get ids 91 to 95 and names 路演1 to 路演5, with every other field taken from
		// project 9.
		for (int i = 1; i <= 5; i++) {	// 小路演 gets a second page
			JSONObject p = new JSONObject();
			p.putAll(s.store.find("projects", "id", "9"));
			p.put("id", "9" + i);
			p.put("name", "路演" + i);
			s.store.insert("projects", p);
		}
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) c.get().findViewById(R.id.project_viewPager);
		ListView financing = (ListView) pager.getChildAt(0);
		// 融资中 asks again on resume, and its reply comes after the swipe to 小路演
		Runnable release = TestSupport.hold(s, "kifp.get_project_list_info");
		c.pause().resume();
		// Order matters: resume sends the financing request, the swipe to tab 1 follows, and only
		// then is the held reply let through.
		pager.setCurrentItem(1);
		release.run();
		TestSupport.settle();
		ListView road = (ListView) pager.getChildAt(1);
		// A page is five rows: the tab's own project plus 路演1 to 路演4; 路演5 waits on the next page,
		// hence the footer below.
		assertEquals("精酿啤酒工厂,路演1,路演2,路演3,路演4,", names(road));
		// The late financing reply must not put a footer back on the tab that is no longer shown.
		assertEquals(0, financing.getFooterViewsCount());
		assertEquals(1, road.getFooterViewsCount());
	}

	/** Filters by the region 北京市 from the picker, with the given sort or none, and answers the rows. */
	private static String filter(ActivityController<FragmentActivity> c, int sort) throws Exception {
		ListView lv = (ListView) ((android.view.ViewGroup) c.get().findViewById(R.id.project_viewPager)).getChildAt(0);
		c.get().findViewById(R.id.ll_filter_project).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The region row opens a second popup whose lv_data list holds the picker's two entries.
		filter.findViewById(R.id.rl_local_click).performClick();
		TestSupport.settle();
		ListView dict = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_data);
		assertEquals(2, dict.getCount());
		// Position 1 is the entry that shows as 北京市 in tv_local.
		dict.performItemClick(null, 1, 1);
		assertEquals("北京市", ((TextView) filter.findViewById(R.id.tv_local)).getText().toString());
		if (sort != 0) {
			filter.findViewById(sort).performClick();
		}
		// The popup's own ll_filter_project sends the filtered request, whose rows are read after
		// settle.
		filter.findViewById(R.id.ll_filter_project).performClick();
		TestSupport.settle();
		return names(lv);
	}

	@Test
	public void filterByRegionPickerWithAndWithoutSort() throws Exception {
		ActivityController<FragmentActivity> c = start();
		assertEquals("在线教育课堂,社区养老服务,", filter(c, R.id.tv_sort2));
		// no sort chosen: the default order, by percent
		assertEquals("社区养老服务,在线教育课堂,", filter(c, 0));
	}

	@Test
	public void searchByNameAndCancel() throws Exception {
		ActivityController<FragmentActivity> c = start();
		ListView lv = (ListView) ((android.view.ViewGroup) c.get().findViewById(R.id.project_viewPager)).getChildAt(0);
		c.get().findViewById(R.id.proj_search).performClick();
		android.widget.EditText name = (android.widget.EditText) c.get().findViewById(R.id.query_proj_name);
		name.setText("茶园");
		// IME_ACTION_DONE on the name field submits the query.
		name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		TestSupport.settle();
		assertEquals("生态茶园,", names(lv));
		c.get().findViewById(R.id.proj_search_cancel).performClick();
		TestSupport.settle();
		assertEquals("社区养老服务,智能仓储物流,智慧农业平台,新能源汽车配件,在线教育课堂,", names(lv));
	}
}
