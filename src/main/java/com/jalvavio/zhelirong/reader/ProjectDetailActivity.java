/*
 * Shows one crowdfunding project's detail screen, keyed by the "projectid" intent extra. onCreate
 * builds the header, four tab pages and radio group, then requests the project summary. Every
 * RequestTask reply comes back through handleMessage and is dispatched on msg.what; the summary
 * reply (10) fans out into requests for team (30), files (100), public info (20), comments (60),
 * follow state (70) and the view count. The stored customer id "-1" stands for a logged-out user
 * and decides which tabs show login prompts. The banner and countdown executors only post to
 * main-thread handlers, and onDestroy shuts both down.
 */
package com.jalvavio.zhelirong.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.adapter.CommonPageAdapter;
import com.jalvavio.adapter.ProjDetailCommentAdapter;
import com.jalvavio.adapter.ProjDetailTeamAdapter;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.library.view.LinearLayoutForListView;
import com.jalvavio.library.view.MyViewPager;
import com.jalvavio.obj.ImageObject;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.util.ShareManager;
import com.jalvavio.util.StringUtil;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ProjectDetailActivity extends BaseActivity implements Handler.Callback, View.OnTouchListener,
		View.OnClickListener {

	/**
	 * Page size for every comment request; the footer asks for one more page of this size per tap.
	 */
	private static final int LIST_PAGE_SIZE = 5;
	/**
	 * Result code given to setResult when an investment succeeds; its value is the numeric id of
	 * the layout resource.
	 */
	private static final int RESULT_CODE_PROJ_DETAIL = R.layout.project_detail_activity;

	/**
	 * Request codes for startActivityForResult. The detail, team and download login codes get
	 * identical handling in onActivityResult, while the follow login code goes on to the invest
	 * screen.
	 */
	private static final int REQUEST_CODE_DETAIL_LOGIN = 21;
	private static final int REQUEST_CODE_TEAM_LOGIN = 31;
	private static final int REQUEST_CODE_DOWNLOAD_LOGIN = 51;
	/**
	 * Same value as MSG_REQUEST_FAILED, but the two never meet: one is an activity request code
	 * and the other is a Handler message code.
	 */
	private static final int REQUEST_CODE_INVEST = 11;
	private static final int REQUEST_CODE_FOLLOW_LOGIN = 41;
	/** Message code of a failed RequestTask; handleMessage has no case for it. */
	private static final int MSG_REQUEST_FAILED = 11;

	/**
	 * Banner images and their indicator dots are parallel lists; index i of dots marks index i of
	 * images. Both are built in initBanner.
	 */
	private List<ImageView> images;
	private List<View> dots;
	/**
	 * The four tab pages, in the order detail, team, download, comment; this order must match the
	 * radio buttons.
	 */
	private List<View> pages;
	/**
	 * "Load more" footer of the comment page; hidden once the last loaded row number equals the
	 * total row count.
	 */
	private View listFooterView;

	private Context mContext;
	// 绑定handler，用来接收消息
	private Handler mHandler = null;

	private LinearLayout proj_detail_back;
	private LinearLayout proj_detail_share;
	private LinearLayout proj_detail_btn_container;
	private ScrollView proj_detail_scroll;
	private LinearLayout proj_detail_container_hot;
	private LinearLayout proj_detail_container;

	private LinearLayout proj_detail_dots_container;
	private TextView proj_title;
	private ProgressBar project_progressbar;
	private TextView project_startmoney;
	private TextView project_targetmoney;
	private TextView project_retaintime;
	private TextView project_completemoney;
	private TextView project_rate;
	private TextView proj_detail_stock_rate;
	private TextView proj_detail_sum_person_num;
	private TextView proj_detail_person_num;
	private TextView proj_detail_status;
	private TextView proj_detail_left_times;
	private TextView proj_detail_attentions;
	private TextView proj_detail_vists;
	private TextView proj_detail_talks;
	private Button pro_detail_follow;
	private ViewPager imageVp;
	private WebView detailWebView;
	private RadioGroup group;
	private TextView pro_detail_detail_login;
	private TextView pro_detail_team_login;
	private TextView pro_detail_download_login;
	private TextView pro_detail_download_empty;
	private LinearLayout pro_detail_download_container;
	private TextView pro_detail_download_plan;
	private TextView pro_detail_download_licence;
	private TextView pro_detail_download_tax;
	private String pro_detail_download_plan_url = null;
	private String pro_detail_download_licence_url = null;
	private String pro_detail_download_tax_url = null;
	private TextView pro_detail_download_simple;
	private String pro_detail_download_simple_url = null;
	private TextView pro_detail_team_empty;
	private LinearLayoutForListView download_list;
	private LinearLayoutForListView leader_list;
	private LinearLayoutForListView team_list;
	private LinearLayoutForListView referrer_list;
	private LinearLayoutForListView lv_comment;
	private TextView pro_detail_comment_empty;
	/**
	 * Current banner index, shared by the banner page listener and bannerHandler so auto-scroll
	 * continues from a page the user swiped to.
	 */
	private int currentItem;
	/**
	 * Tab pager; its page index 0 to 3 mirrors the radio button index in both directions.
	 */
	private MyViewPager vpager;
	private ProjDetailCommentAdapter commentAdapter;
	/**
	 * Header and intro HTML built from the summary reply; the public-info reply (case 20) prepends
	 * it to the detail sections.
	 */
	private String htmlHead;

	private long leftdays = 0;
	/**
	 * End of fundraising in epoch milliseconds, computed in setSumaryDetailValue as local midnight
	 * today plus leftdays days.
	 */
	private long endtime = 0;
	private ScheduledExecutorService bannerExecutor;
	private ScheduledExecutorService countdownExecutor;
	/**
	 * Set after the first successfully loaded banner bitmap sizes the banner pager, so later
	 * images do not resize it.
	 */
	private boolean heightProcessed = false;

	/**
	 * One-based comment page number. It is reset to 1 when the summary loads and incremented
	 * before each footer request.
	 */
	private int comment_page = 1;
	private String projectid;
	/**
	 * The project's short description; used in the detail HTML and, with tags stripped, as the
	 * share text.
	 */
	private String projDesc = "";
	private String projectName = "";

	/**
	 * Whether the current user follows the project; focusOnclick uses it to choose the delete or
	 * the add request.
	 */
	private boolean isFocus = false;
	private LinearLayout proj_detail_focus_container;
	private ImageView proj_detail_focus_heart;
	private TextView proj_detail_focus_count;
	/**
	 * Follower count parsed from total_focus, then moved by one on each follow or unfollow reply.
	 */
	private int focusCount;
	// 定义SharedPreferences对象
	private SharedPreferences settings;
	/**
	 * "-1" when no id is stored, which every login check in this class treats as logged out.
	 */
	private String customerid;
	private String customerno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_detail_activity);
		mContext = this;
		// Replies from RequestTask are delivered to this activity's handleMessage on the main
		// thread.
		mHandler = new Handler(this);

		// 实例化SharedPreferences对象
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, Activity.MODE_PRIVATE);
		// Both ids default to "-1" when nothing is stored; onActivityResult reads them again after
		// a login screen returns.
		customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
		proj_title = (TextView) findViewById(R.id.proj_detail_title);
		project_progressbar = (ProgressBar) findViewById(R.id.proj_detail_progressbar);
		project_startmoney = (TextView) findViewById(R.id.proj_detail_startmoney);
		project_targetmoney = (TextView) findViewById(R.id.proj_detail_targetmoney);
		project_retaintime = (TextView) findViewById(R.id.proj_detail_retaintime);
		project_completemoney = (TextView) findViewById(R.id.proj_detail_completemoney);
		project_rate = (TextView) findViewById(R.id.proj_detail_rate);
		proj_detail_stock_rate = (TextView) findViewById(R.id.proj_detail_stock_rate);
		proj_detail_sum_person_num = (TextView) findViewById(R.id.proj_detail_sum_person_num);
		proj_detail_person_num = (TextView) findViewById(R.id.proj_detail_person_num);
		proj_detail_status = (TextView) findViewById(R.id.proj_detail_status);
		proj_detail_left_times = (TextView) findViewById(R.id.proj_detail_left_times);
		pro_detail_follow = (Button) findViewById(R.id.pro_detail_follow);
		proj_detail_btn_container = (LinearLayout) findViewById(R.id.proj_detail_btn_container);
		proj_detail_back = (LinearLayout) findViewById(R.id.proj_detail_back);
		proj_detail_share = (LinearLayout) findViewById(R.id.proj_detail_share);
		proj_detail_scroll = (ScrollView) findViewById(R.id.proj_detail_scroll);
		proj_detail_container_hot = (LinearLayout) findViewById(R.id.proj_detail_container_hot);
		proj_detail_container = (LinearLayout) findViewById(R.id.proj_detail_container);
		proj_detail_attentions = (TextView) findViewById(R.id.proj_detail_attentions);
		proj_detail_vists = (TextView) findViewById(R.id.proj_detail_vists);
		proj_detail_talks = (TextView) findViewById(R.id.proj_detail_talks);

		// Every request made by this screen is keyed on this id.
		projectid = getIntent().getStringExtra("projectid");
		// The views must be set up before the first request, because the reply handlers write into
		// the tab pages and header views.
		initHeader();
		initViewPager();
		initRadioGroup();
		// 发送请求
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_id", projectid);
		// The summary reply arrives as msg.what 10 and starts every other request in
		// handleMessage.
		new RequestTask(mContext, map, "kingdom.kifp.get_all_invest,v1.0", "正在加载...", 10, MSG_REQUEST_FAILED)
				.execute(mHandler);
	}

	/**
	 * Resets every radio button to 14sp so that the caller can enlarge only the checked one; each
	 * child of the group is cast to RadioButton.
	 */
	private void setRodioFontSize() {
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rdo = (RadioButton) group.getChildAt(i);
			rdo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		}
	}

	/**
	 * Checking a tab button moves the pager to the matching page and enlarges that button's text
	 * to 16sp.
	 */
	private void initRadioGroup() {
		group = (RadioGroup) findViewById(R.id.proj_detail_group);
		// 绑定一个匿名监听器
		RadioGroup.OnCheckedChangeListener radioChange = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown id falls back to page 0.
				int index = 0;
				switch (checkedId) {

				case R.id.rdo_proj_detail_detail:
					index = 0;
					break;

				case R.id.rdo_proj_detail_team:
					index = 1;
					break;
				case R.id.rdo_proj_detail_download:
					index = 2;
					break;

				case R.id.rdo_proj_detail_comment:
					index = 3;
					break;
				default:
					break;
				}

				// Moving the pager fires onPageSelected, which checks a button only when it is not
				// already checked, so the two listeners do not loop.
				vpager.setCurrentItem(index);
				setRodioFontSize();
				RadioButton rd = (RadioButton) group.findViewById(checkedId);
				rd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

			}
		};

		group.setOnCheckedChangeListener(radioChange);
	}

	/**
	 * Inflates the four tab pages and wires their login prompts, download entries and comment
	 * footer. The list order fixes each page's index, which must match the radio group.
	 */
	private void initViewPager() {
		vpager = (MyViewPager) findViewById(R.id.proj_detail_viewPager);
		LayoutInflater cInflater = LayoutInflater.from(mContext);
		View view_detail = cInflater.inflate(R.layout.proj_detail_detail_page, vpager, false);
		pro_detail_detail_login = (TextView) view_detail.findViewById(R.id.pro_detail_detail_login);
		pro_detail_detail_login.setOnClickListener(this);
		detailWebView = (WebView) view_detail.findViewById(R.id.proj_detail_detail_webview);
		detailWebView.getSettings().setDefaultTextEncodingName("UTF -8");// 设置默认为utf-8

		View view_team = cInflater.inflate(R.layout.proj_detail_team_page, null);
		pro_detail_team_login = (TextView) view_team.findViewById(R.id.pro_detail_team_login);
		pro_detail_team_login.setOnClickListener(this);
		pro_detail_team_empty = (TextView) view_team.findViewById(R.id.pro_detail_team_empty);
		team_list = (LinearLayoutForListView) view_team.findViewById(R.id.lv_proj_detail_team_list);

		View view_download = cInflater.inflate(R.layout.proj_detail_download_page, vpager, false);
		pro_detail_download_login = (TextView) view_download.findViewById(R.id.pro_detail_download_login);
		pro_detail_download_login.setOnClickListener(this);
		pro_detail_download_empty = (TextView) view_download.findViewById(R.id.pro_detail_download_empty);
		pro_detail_download_container = (LinearLayout) view_download.findViewById(R.id.pro_detail_download_container);
		pro_detail_download_plan = (TextView) view_download.findViewById(R.id.pro_detail_download_plan);
		pro_detail_download_plan.setOnClickListener(this);
		pro_detail_download_licence = (TextView) view_download.findViewById(R.id.pro_detail_download_licence);
		pro_detail_download_licence.setOnClickListener(this);
		pro_detail_download_tax = (TextView) view_download.findViewById(R.id.pro_detail_download_tax);
		pro_detail_download_tax.setOnClickListener(this);
		pro_detail_download_simple = (TextView) view_download.findViewById(R.id.pro_detail_download_simple);
		pro_detail_download_simple.setOnClickListener(this);

		View view_comment = cInflater.inflate(R.layout.proj_detail_comment_page, null);
		lv_comment = (LinearLayoutForListView) view_comment.findViewById(R.id.proj_detail_comment_list);
		pro_detail_comment_empty = (TextView) view_comment.findViewById(R.id.pro_detail_comment_empty);
		listFooterView = (LinearLayout) view_comment.findViewById(R.id.proj_detail_comment_footer);
		// Starts paging from scratch; the summary reply resets these again before its first
		// comment request.
		comment_page = 1;
		commentAdapter = null;
		listFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map map = new HashMap();
				map.put("objectid", projectid);
				map.put("objecttype", "1");
				map.put("isvalid", "Y");
				// Pre-increment: the initial load asked for page 1, so the first tap asks for page
				// 2. The reply (case 60) appends the rows to the existing adapter.
				map.put("pageNumber", ++comment_page);
				map.put("pageSize", LIST_PAGE_SIZE);
				new RequestTask(mContext, map, "kingdom.kifp.get_project_comment_new,v1.0", "正在加载...", 60,
						MSG_REQUEST_FAILED).execute(mHandler);
			}
		});

		pages = new ArrayList<View>();
		pages.add(view_detail);
		pages.add(view_team);
		pages.add(view_download);
		pages.add(view_comment);
		vpager.setAdapter(new CommonPageAdapter(pages));

		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Looks up the button at the same index as the page; the null check covers a page
				// index with no matching child.
				RadioButton theRBtn = (RadioButton) group.getChildAt(arg0);
				if (theRBtn != null && !theRBtn.isChecked()) {
					theRBtn.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private void initHeader() {
		// The back button only finishes the activity.
		proj_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProjectDetailActivity.this.finish();
			}
		});
		/** 分享 */
		proj_detail_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Share link for this project, built from projectid; the title and description
				// come from the summary reply.
				String url = "http://m.crowdfund.example/projectdetail.html?projectid=" + projectid;
				// Removes HTML tags, including ones spanning lines, and the text "&nbsp" from the
				// description before sharing.
				ShareManager.init(ProjectDetailActivity.this, url, projectName, projDesc.replaceAll("<(.|\n)+?>", "")
						.replace("&nbsp", ""));
				ShareManager.share(ProjectDetailActivity.this);
			}
		});
	}

	/**
	 * Fills the summary views from the first item of the summary reply, chooses the status label,
	 * decides whether investing is allowed, asks for the follow state and starts the countdown. It
	 * runs inside handleMessage's try block, so a parse failure here skips the rest of case 10.
	 */
	private void setSumaryDetailValue(JSONObject projectJson) {
		// 设置项目名称
		projectName = projectJson.getString("project_name");
		proj_title.setText(projectName);
		// 设置起点金额
		project_startmoney.setText(SdkUtil.formatMoney(projectJson.getString("start_money"))+"起投  最高可投金额不变");
		// 设置目标金额
		project_targetmoney.setText(SdkUtil.formatMoney(projectJson.getString("total_fund")));
		// 设置剩余时间
		String strLeftdays;
		// A missing left_days is treated as "0", which later shows the ended status for status "1"
		// and a zero countdown.
		if (StringUtil.isNullOrEmpty(projectJson.getString("left_days"))) {
			strLeftdays = "0";
		} else {
			strLeftdays = projectJson.getString("left_days");
		}
		project_retaintime.setText(strLeftdays + "天");
		// 设置已完成金额
		String completemoney;
		if (StringUtil.isNullOrEmpty(projectJson.getString("current_fund"))) {
			completemoney = "0";
		} else {
			completemoney = projectJson.getString("current_fund");
		}
		project_completemoney.setText(SdkUtil.formatMoney(completemoney));

		// 设置意向出让股份
		proj_detail_stock_rate.setText(StringUtil.isNullOrEmpty(projectJson.getString("sell_shares")) ? "0" : projectJson
				.getString("sell_shares") + "%");
		// 设置累计支持人数
		proj_detail_sum_person_num.setText(StringUtil.isNullOrEmpty(projectJson
				.getString("peoplemount")) ? "0" : projectJson
				.getString("peoplemount") + "人");
		// 设置实际支持人数
		proj_detail_person_num.setText(StringUtil.isNullOrEmpty(projectJson
				.getString("invest_account")) ? "0" : projectJson
				.getString("invest_account") + "人");

		// 设置项目进展状态
		String rate;
		if (StringUtil.isNullOrEmpty(projectJson.getString("percent"))) {
			rate = "0";
		} else {
			rate = projectJson.getString("percent");
		}
		// The bar takes the integer part while the text keeps the raw value: "66.7" gives progress
		// 66 and text "66.7%".
		project_progressbar.setProgress((int) Double.parseDouble(rate));
		project_rate.setText(rate + "%");

		// Status "1" reads as raising ended when the days string is exactly "0", otherwise as
		// financing. "2" is warming up, "3" financed and "4" roadshow. Any other value falls back
		// to the warming-up label.
		String status = projectJson.getString("status");
		if ("1".equals(status)) {
			if ("0".equalsIgnoreCase(strLeftdays)) {
				proj_detail_status.setText("募集结束");
			} else {
				proj_detail_status.setText("融资中");
			}
		} else if ("2".equals(status)) {
			proj_detail_status.setText("预热中");
		} else if ("3".equals(status)) {
			proj_detail_status.setText("融资成功");
		} else if ("4".equals(status)) {
			proj_detail_status.setText("路演中");

		} else {
			proj_detail_status.setText("预热中");
		}

		// Only a warming-up project shows the container with follower and visit counts; all other
		// states show the normal container.
		if ("2".equals(status)) {
			proj_detail_container_hot.setVisibility(View.VISIBLE);
			proj_detail_container.setVisibility(View.GONE);
			proj_detail_attentions.setText(StringUtil.isNullOrEmpty(projectJson.getString("total_focus")) ? "0"
					: projectJson.getString("total_focus"));
			proj_detail_vists.setText(StringUtil.isNullOrEmpty(projectJson.getString("view_count")) ? "0" : projectJson
					.getString("view_count"));
		} else {
			proj_detail_container_hot.setVisibility(View.GONE);
			proj_detail_container.setVisibility(View.VISIBLE);
		}

		// An empty total_focus counts as 0; a non-numeric value throws into handleMessage's catch.
		focusCount = StringUtil.isNullOrEmpty(projectJson.getString("total_focus")) ? 0 : Integer
				.parseInt(projectJson.getString("total_focus"));

		// 查询当前用户是否关注了此项目
		proj_detail_focus_heart = (ImageView) findViewById(R.id.proj_detail_focus_heart);
		proj_detail_focus_container = (LinearLayout) findViewById(R.id.proj_detail_focus_container);
		proj_detail_focus_count = (TextView) findViewById(R.id.proj_detail_focus_count);
		// A logged-out user sees the count without the heart. A logged-in user's follow state
		// arrives in case 70, which then shows the heart and attaches the click listener.
		if ("-1".equals(customerid)) {
			proj_detail_focus_heart.setVisibility(View.GONE);
			proj_detail_focus_count.setText(focusCount + "");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("custid", customerid);
			map.put("objectid", projectid);
			map.put("objecttype", "1");
			new RequestTask(mContext, map, "kingdom.kifp.get_zlr_focuslist,v1.0", "正在加载...", 70, MSG_REQUEST_FAILED)
					.execute(mHandler);
		}
		// 设置剩余天数
		leftdays = NumberUtil.parseLong(strLeftdays);
		if (leftdays <= 0) {
			proj_detail_left_times.setText("筹集倒计时0天0小时0分0秒");
		} else {
			// Counts from local midnight today. For example, leftdays 3 at 15:00 on day D gives an
			// end of day D+3 at 00:00, so the first tick shows 2 days 9 hours 0 minutes 0 seconds.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.add(Calendar.DATE, (int) leftdays);
			endtime = cal.getTime().getTime();
			// The executor thread only posts a message each second; timerHandler updates the text
			// on the main thread. An initial delay of 0 makes the first tick immediate.
			countdownExecutor = Executors.newSingleThreadScheduledExecutor();
			countdownExecutor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					timerHandler.obtainMessage().sendToTarget();
				}
			}, 0, 1, TimeUnit.SECONDS);
		}
		// Investing is enabled only for status "1" with days left; otherwise the button is never
		// given a listener and is drawn with the disabled background.
		if (("1".equals(status)) && leftdays > 0) {
			pro_detail_follow.setOnClickListener(this);
		} else {
			pro_detail_follow
					.setBackgroundDrawable(ProjectDetailActivity.this.getResources().getDrawable(R.drawable.zlt_buttom_bg_disable));
			pro_detail_follow.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Dispatches RequestTask replies by msg.what: 10 summary, 20 public info, 30 team, 60
	 * comments, 70 follow state, 80 unfollow, 90 follow, 100 business plan. Results arrive as a
	 * JSONArray under "items". Any exception is printed and the message still counts as unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 10:
				if (bundle != null && !bundle.isEmpty()) {

					JSONArray items = (JSONArray) bundle.getSerializable("items");
					if (items != null && items.size() > 0) {

						// Only the first item of the summary is used.
						JSONObject item = items.getJSONObject(0);
						setSumaryDetailValue(item);
						initBanner(item.getString("cover_image"));

						projDesc = item.getString("short_desc");
						// A logged-out user keeps the team login prompt; a logged-in user gets the
						// member list from case 30.
						if ("-1".equals(customerid)) {
							team_list.setVisibility(View.GONE);
						} else {
							pro_detail_team_login.setVisibility(View.GONE);
							Map<String, String> map = new HashMap<String, String>();
							map.put("project_id", projectid);
							new RequestTask(mContext, map, "kingdom.kifp.get_project_team_member_by_id,v1.0",
									"正在加载...", 30, MSG_REQUEST_FAILED).execute(mHandler);
						}

						// 处理下载文件
						pro_detail_download_licence_url = item.getString("business_licence");
						if (StringUtil.isNullOrEmpty(pro_detail_download_licence_url)) {
							pro_detail_download_licence.setVisibility(View.GONE);
						}
						pro_detail_download_tax_url = item.getString("tax_reg");
						if (StringUtil.isNullOrEmpty(pro_detail_download_tax_url)) {
							pro_detail_download_tax.setVisibility(View.GONE);
						}
						if ("-1".equals(customerid)) {// 未登录
							pro_detail_download_container.setVisibility(View.GONE);
						} else {
							pro_detail_download_login.setVisibility(View.GONE);
							Map<String, String> map = new HashMap<String, String>();
							map.put("project_id", projectid);
							new RequestTask(mContext, map, "kingdom.kifp.get_project_businessplan,v1.0", "正在加载...",
									100, MSG_REQUEST_FAILED).execute(mHandler);
						}
						// Built before the public-info request, because its reply (case 20)
						// prepends this header.
						htmlHead = getDetailHtmlHeader(projDesc);
						if ("-1".equals(customerid)) {// 未登录
							// A logged-out user sees only the notice and introduction, closed off
							// here.
							String html = htmlHead + "</body></html>";
							detailWebView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
						} else {
							pro_detail_detail_login.setVisibility(View.GONE);
							Map<String, String> map = new HashMap<String, String>();
							map.put("project_id", projectid);
							new RequestTask(mContext, map, "kingdom.kifp.get_project_public_info,v1.0", "正在加载...",
									20, MSG_REQUEST_FAILED).execute(mHandler);

						}

						// 获取留言信息
						comment_page = 1;
						commentAdapter = null;
						Map commentParam = new HashMap();
						commentParam.put("objectid", projectid);
						commentParam.put("objecttype", "1");
						commentParam.put("isvalid", "Y");
						commentParam.put("pageNumber", comment_page);
						commentParam.put("pageSize", LIST_PAGE_SIZE);
						new RequestTask(mContext, commentParam, "kingdom.kifp.get_project_comment_new,v1.0", "正在加载...", 60,
								MSG_REQUEST_FAILED).execute(mHandler);

						// 保存点击量
						HashMap<String, String> viewparam = new HashMap<String, String>();
						viewparam.put("project_id", projectid);
						// No loading text is passed; reply code 110 has no case below.
						new RequestTask(mContext, viewparam, "kingdom.kifp.update_view_count,v1.0", null, 110,
								MSG_REQUEST_FAILED).execute(mHandler);
					}
				}
				break;
			case 70:

				// A non-empty reply means the user already follows the project. The click listener
				// is attached only now, so the heart does nothing before the state is known.
				proj_detail_focus_heart.setVisibility(View.VISIBLE);
				proj_detail_focus_count.setText(focusCount + "");
				if (bundle != null && !bundle.isEmpty()) {

					isFocus = true;
					proj_detail_focus_heart.setImageResource(R.drawable.heart2);
				} else {
					isFocus = false;
					proj_detail_focus_heart.setImageResource(R.drawable.add_focus);
				}
				proj_detail_focus_container.setOnClickListener(focusOnclick);
				break;
			case 20:
				if (bundle != null && !bundle.isEmpty()) {
					JSONArray items = (JSONArray) bundle.getSerializable("items");
					if (items != null && items.size() > 0) {
						// Appends the titled detail sections to the header stored by case 10.
						String html = htmlHead + getDetailHtml(items);
						detailWebView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
					}
				}
				break;
			case 30:
				// Shows the member list when it has rows; an empty reply shows the empty notice
				// instead.
				if (bundle != null && !bundle.isEmpty()) {
					JSONArray items = (JSONArray) bundle.getSerializable("items");
					if (items != null && items.size() > 0) {
						pro_detail_team_empty.setVisibility(View.GONE);
						team_list.setVisibility(View.VISIBLE);
						team_list.setAdapter(new ProjDetailTeamAdapter(mContext, items));
					}
				} else {
					pro_detail_team_empty.setVisibility(View.VISIBLE);
					team_list.setVisibility(View.GONE);
				}
				break;
			case 60:
				if (bundle != null && !bundle.isEmpty()) {
					JSONArray items = (JSONArray) bundle.getSerializable("items");
					if (items != null && items.size() > 0) {
						listFooterView.setVisibility(View.VISIBLE);
						pro_detail_comment_empty.setVisibility(View.GONE);
						lv_comment.setVisibility(View.VISIBLE);
						// The last row tells whether more pages exist. For example, rowscount "12"
						// and a last rownum_ "12" on page 3 hide the footer.
						JSONObject item = (JSONObject) items.get(items.size() - 1);

						if (item.getString("rownum_") != null) {
							if (item.getString("rownum_").equals(item.getString("rowscount"))) {
								listFooterView.setVisibility(View.GONE);
							}
						}
						// The first page creates the adapter; later pages append to it and refresh
						// the list.
						if (commentAdapter == null) {
							commentAdapter = new ProjDetailCommentAdapter(mContext, items);
							lv_comment.setAdapter(commentAdapter);
						} else {
							commentAdapter.addNewItems(items);
							lv_comment.notifyDataSetChanged();
						}

					}
				} else {
					// An empty reply shows the empty notice and hides both the list and the
					// footer.
					pro_detail_comment_empty.setVisibility(View.VISIBLE);
					lv_comment.setVisibility(View.GONE);
					listFooterView.setVisibility(View.GONE);
				}
				break;
			case 80:
				// Unfollow succeeded: restores the click listener that focusOnclick swapped out,
				// lowers the count, and mirrors it into the warming-up attention count.
				proj_detail_focus_container.setOnClickListener(focusOnclick);
				isFocus = false;
				proj_detail_focus_heart.setImageResource(R.drawable.add_focus);
				proj_detail_focus_count.setText((--focusCount) + "");
				proj_detail_attentions.setText(focusCount + "");
				break;
			case 90:
				// Follow succeeded: the same steps as case 80, raising the count instead.
				proj_detail_focus_container.setOnClickListener(focusOnclick);
				isFocus = true;
				proj_detail_focus_heart.setImageResource(R.drawable.heart2);
				proj_detail_focus_count.setText((++focusCount) + "");
				proj_detail_attentions.setText(focusCount + "");
				break;
			case 100:
				if (bundle != null && !bundle.isEmpty()) {
					JSONArray items = (JSONArray) bundle.getSerializable("items");
					if (items != null && items.size() > 0) {
						JSONObject item = items.getJSONObject(0);
						// Any file row clears the empty notice; plan entries without a path are
						// hidden individually.
						pro_detail_download_empty.setVisibility(View.GONE);
						pro_detail_download_plan_url = item.getString("completebusinessfile");
						if (StringUtil.isNullOrEmpty(pro_detail_download_plan_url)) {
							pro_detail_download_plan.setVisibility(View.GONE);
						}
						pro_detail_download_simple_url = item.getString("simplebusinessfile");
						if (StringUtil.isNullOrEmpty(pro_detail_download_simple_url)) {
							pro_detail_download_simple.setVisibility(View.GONE);
						}
					}
				}
				// With none of the four file links present, the empty notice replaces the download
				// list. This is checked even when the reply carried no rows.
				if (StringUtil.isNullOrEmpty(pro_detail_download_plan_url)
						&& StringUtil.isNullOrEmpty(pro_detail_download_simple_url)
						&& StringUtil.isNullOrEmpty(pro_detail_download_licence_url)
						&& StringUtil.isNullOrEmpty(pro_detail_download_tax_url)) {
					pro_detail_download_empty.setVisibility(View.VISIBLE);
					pro_detail_download_container.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the image banner from a '?'-separated list of file paths. For example, "a.jpg?b.jpg"
	 * gives two pages, two dots and auto-scroll every 3 seconds. Each path is prefixed with the
	 * file server URL and loaded asynchronously into imageHandler.
	 */
	private void initBanner(String imageUrls) {
		imageVp = (ViewPager) findViewById(R.id.proj_detail_image_viewpage);
		proj_detail_dots_container = (LinearLayout) findViewById(R.id.proj_detail_dots_container);
		LayoutInflater cInflater = LayoutInflater.from(mContext);
		// With no images, shows a single placeholder page with no dots and no auto-scroll.
		if (StringUtil.isNullOrEmpty(imageUrls)) {
			List<View> list = new ArrayList<View>();
			ImageView im = new ImageView(mContext);
			im.setImageResource(R.drawable.project);
			list.add(im);
			imageVp.setAdapter(new CommonPageAdapter(list));
			proj_detail_dots_container.setVisibility(View.GONE);
		} else {
			String[] urls = imageUrls.split("\\?");
			dots = new ArrayList<View>();
			images = new ArrayList<ImageView>();
			for (int i = 0; i < urls.length; i++) {
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				String url = SdkUtil.FILE_SERVER_URL + urls[i];
				ImageUtils.loadImageFromUrl(url, imageHandler, image);
				images.add(image);

				View dot = cInflater.inflate(R.layout.proj_detail_dot, proj_detail_dots_container, false);

				// The first dot starts highlighted and enlarged to 7x7; onPageSelected later
				// shrinks the old dot to 5x5.
				if (i == 0) {
					dot.setBackgroundResource(R.drawable.dot_focused);
					CommonUtil.setViewWidthHeight((Activity) mContext, dot, 7, 7);
				}
				proj_detail_dots_container.addView(dot);
				dots.add(dot);
			}

			imageVp.setAdapter(new CommonPageAdapter(images));
			imageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// Remembers the highlighted dot so that only two dots change on each page switch.
				private int oldPosition = 0;

				@Override
				public void onPageSelected(int position) {
					currentItem = position;
					View oldView = dots.get(oldPosition);
					oldView.setBackgroundResource(R.drawable.dot_normal);

					View newView = dots.get(position);
					newView.setBackgroundResource(R.drawable.dot_focused);

					CommonUtil.setViewWidthHeight((Activity) mContext, oldView, 5, 5);
					CommonUtil.setViewWidthHeight((Activity) mContext, newView, 7, 7);
					oldPosition = position;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			// A single image gets no dots and no executor, so bannerHandler never runs for it.
			if (urls.length <= 1) {
				proj_detail_dots_container.setVisibility(View.GONE);
			} else {
				// 启动定时任务
				bannerExecutor = Executors.newSingleThreadScheduledExecutor();
				// The first advance comes after 3 seconds, then every 3 seconds.
				bannerExecutor.scheduleAtFixedRate(new ScrollTask(), 3, 3, TimeUnit.SECONDS);
			}
		}

	}

	/**
	 * Scheduled by bannerExecutor to advance the banner one page per run.
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (imageVp) {
				// Runs on the executor thread. It only posts to bannerHandler, so setCurrentItem happens
				// on the main thread.
				bannerHandler.obtainMessage().sendToTarget();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each executor exists only if its feature started: the banner needs two or more images,
		// and the countdown needs days left.
		if (bannerExecutor != null) {
			bannerExecutor.shutdown(); // 关闭定时任务
		}
		if (countdownExecutor != null) {
			countdownExecutor.shutdown(); // 关闭定时任务
		}
	}

	// scrollview 与listview 的事件冲突以解决
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {

		case R.id.proj_detail_comment_list:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				proj_detail_scroll.requestDisallowInterceptTouchEvent(false);
			} else {
				proj_detail_scroll.fullScroll(ScrollView.FOCUS_DOWN);
				proj_detail_scroll.requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Joins the public-info sections as an h5 title followed by the cleaned content. Sections with
	 * empty content are skipped along with their title.
	 */
	private String getDetailHtml(JSONArray items) {
		String html = "";
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			String title = item.getString("title");
			String content = item.getString("content");
			if (!StringUtil.isNullOrEmpty(content)) {
				// Strips inline style attributes so the page's own CSS applies; for example, <p
				// style="color:red">x</p> becomes <p >x</p>. Empty br-only paragraphs and h6
				// blocks are then removed.
				content = content.replaceAll("style=[\"|'](.*?)[\"|']", "");
				content = content.replaceAll("<p><br/></p>", "");
				content = content.replaceAll("<h6><br/></h6>", "");
				html += "<h5>" + title + "</h5>";
				html += content;
			}
		}
		return html;
	}

	/**
	 * Returns an XHTML document opened through <body> with the notice and introduction sections.
	 * Callers append either closing tags or the detail sections.
	 */
	private String getDetailHtmlHeader(String projDesc) {
		String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"\n"
				+ "    \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n" + "\n"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" + "<head>\n" + "  <title></title>\n"
				+ "  <style>\n"
				+ "  h5{\n"
				+ "     margin-top:10px;margin-bottom:10px;margin-left:0px;margin-right:0px;\n"
				+ "  \t  border-bottom:#9a9898 1px dashed;font-weight:bold;padding-bottom:5px;\n"
				+ "     line-height:1.1;font-size:16px;\n"
				+ "  }\n"
				+ "  h6{\n"
				+ "    margin: 10px;\n"
				+ "    tline-height:1.1;\n"
				+ "    font-weight:normal;\n"
				+ "  }\n"
				+ "  body{\n"
				+ "    font-size:14px;\n"
				+ "  }\n"
				+ "  span,p{\n"
				+ "    font-size:14px;\n" + "  }\n" + "  </style>\n" + "</head>\n" + "<body>";
		html += "<h5>重要提示</h5>";
		html += "<p>1、企业(个人)发起的股权融资项目申请在示例平台进行信息展示,示例平台不对企业(个人)的经营风险、募集风险、诉讼风险以及股权融资项目的投资风险或收益等作出判断或保证。</p>\n"
				+ "<p>2、投资者认投本项目，应当认真阅读本说明书及有光信息披露文件，对企业(人)信息披露的真实性、准确性进行独立分析，并据以独立判断投资价值，自行承担投资风险。</p>\n"
				+ "<p>3、企业(人)保证本项目融资说明书不存在任何虚假、误导性陈述或重大遗留，并对真实性、准确性负个别和连带责任。</p>";

		// The description is inserted as-is, so any HTML in short_desc is rendered.
		html += "<h5>项目介绍</h5> " + "<p>" + projDesc + "</p>";
		return html;
	}

	/**
	 * Swaps itself out for emptyOnclick so repeated taps are ignored until the reply (case 80 or
	 * 90) puts it back. isFocus selects unfollow or follow.
	 */
	View.OnClickListener focusOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			proj_detail_focus_container.setOnClickListener(emptyOnclick);

			Map<String, String> map = new HashMap<String, String>();
			map.put("custid", customerid);
			map.put("objectid", projectid);
			map.put("objecttype", "1");
			if (isFocus) {
				new RequestTask(mContext, map, "kingdom.kifp.delete_zlr_focuslist,v1.0", "正在加载...", 80,
						MSG_REQUEST_FAILED).execute(mHandler);
			} else {
				new RequestTask(mContext, map, "kingdom.kifp.add_zlr_focuslist,v1.0", "正在加载...", 90,
						MSG_REQUEST_FAILED).execute(mHandler);
			}
		}
	};
	/**
	 * Inert listener kept on the follow container while a follow request is pending.
	 */
	View.OnClickListener emptyOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Reads the ids again because a login screen may have just stored them. After a tab login,
	 * re-requests every member-only section. After a follow login, opens the invest screen. After
	 * a successful investment, closes this screen and shows the main page's "me" tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
		customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		if (requestCode == REQUEST_CODE_DETAIL_LOGIN || requestCode == REQUEST_CODE_TEAM_LOGIN
				|| requestCode == REQUEST_CODE_DOWNLOAD_LOGIN) {
			// Each block repeats the logged-in check; a cancelled login leaves the prompts as they
			// are.
			if (!"-1".equals(customerid)) {
				pro_detail_detail_login.setVisibility(View.GONE);
				Map<String, String> map = new HashMap<String, String>();
				map.put("project_id", projectid);
				new RequestTask(mContext, map, "kingdom.kifp.get_project_public_info,v1.0", "正在加载...", 20,
						MSG_REQUEST_FAILED).execute(mHandler);
			}

			if (!"-1".equals(customerid)) {
				pro_detail_team_login.setVisibility(View.GONE);
				team_list.setVisibility(View.VISIBLE);
				Map<String, String> map = new HashMap<String, String>();
				map.put("project_id", projectid);
				new RequestTask(mContext, map, "kingdom.kifp.get_project_team_member_by_id,v1.0", "正在加载...", 30,
						MSG_REQUEST_FAILED).execute(mHandler);
			}
			if (!"-1".equals(customerid)) {
				pro_detail_download_login.setVisibility(View.GONE);
				pro_detail_download_container.setVisibility(View.VISIBLE);
				Map<String, String> map = new HashMap<String, String>();
				map.put("project_id", projectid);
				new RequestTask(mContext, map, "kingdom.kifp.get_project_businessplan,v1.0", "正在加载...", 100,
						MSG_REQUEST_FAILED).execute(mHandler);

			}

			if (!"-1".equals(customerid)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("custid", customerid);
				map.put("objectid", projectid);
				map.put("objecttype", "1");
				new RequestTask(mContext, map, "kingdom.kifp.get_zlr_focuslist,v1.0", "正在加载...", 70,
						MSG_REQUEST_FAILED).execute(mHandler);
			}
		}

		if (requestCode == REQUEST_CODE_FOLLOW_LOGIN) {
			if (!"-1".equals(customerid)) {
				Intent intent = new Intent(mContext, ProjectInvestActivity.class);
				intent.putExtra("projectId", projectid);
				startActivityForResult(intent, REQUEST_CODE_INVEST);
			}
		}
		// Only an invest result whose extras carry investSuccess "success" closes this screen.
		if (requestCode == REQUEST_CODE_INVEST && data != null && data.getExtras() != null) {
			if ("success".equals(data.getExtras().getString("investSuccess"))) {
				/* 返回到首页，并跳转到我的页 */
				Intent it = new Intent();
				it.putExtra("investSuccess", "success");
				// The result is set before finish so the caller receives it.
				ProjectDetailActivity.this.setResult(RESULT_CODE_PROJ_DETAIL, it);
				ProjectDetailActivity.this.finish();
				CommonUtil.toMainActivityPage("me");
			}
		}
	}

	/****** 定时刷新倒计时显示 **********/
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Calendar cal = Calendar.getInstance();
			long now = cal.getTime().getTime();
			if (now >= endtime) {
				proj_detail_left_times.setText("筹集倒计时0天0小时0分0秒");
				countdownExecutor.shutdown(); // 关闭定时任务
			} else {
				long t = (endtime - now);
				long d = t / (24 * 60 * 60 * 1000);
				long h = (t / (60 * 60 * 1000) - d * 24);
				long m = (t / (60 * 1000) - d * 24 * 60 - h * 60);
				long s = (t / 1000 - d * 24 * 60 * 60 - h * 60 * 60 - m * 60);
				proj_detail_left_times.setText("筹集倒计时" + d + "天" + h + "小时" + m + "分" + s + "秒");
			}

		}
	};

	/**
	 * Advances the banner and wraps after the last image: with 3 images, index 2 goes to 0.
	 */
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentItem = (currentItem + 1) % images.size();
			imageVp.setCurrentItem(currentItem);
		}
	};

	/**
	 * Each tab login prompt opens the login screen with its own request code. The invest button
	 * logs in first when the user is logged out. Each download entry opens the file server URL
	 * plus its stored path with ACTION_VIEW.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_detail_detail_login:
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_DETAIL_LOGIN);
			break;
		case R.id.pro_detail_team_login:
			intent = new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_TEAM_LOGIN);
			break;
		case R.id.pro_detail_download_login:
			intent = new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_DOWNLOAD_LOGIN);
			break;
		case R.id.pro_detail_follow:
			if ("-1".equals(customerid)) {
				intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_FOLLOW_LOGIN);
			} else {
				intent = new Intent(mContext, ProjectInvestActivity.class);
				intent.putExtra("projectId", projectid);
				startActivityForResult(intent, REQUEST_CODE_INVEST);
			}
			break;
		case R.id.pro_detail_download_plan:
			// Empty links are ignored here; their entries are also hidden when the link is
			// missing.
			if (!StringUtil.isNullOrEmpty(pro_detail_download_plan_url)) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SdkUtil.FILE_SERVER_URL
						+ pro_detail_download_plan_url));
				startActivity(intent);
			}
			break;
		case R.id.pro_detail_download_licence:
			if (!StringUtil.isNullOrEmpty(pro_detail_download_licence_url)) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SdkUtil.FILE_SERVER_URL
						+ pro_detail_download_licence_url));
				startActivity(intent);
			}
			break;
		case R.id.pro_detail_download_tax:
			if (!StringUtil.isNullOrEmpty(pro_detail_download_tax_url)) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SdkUtil.FILE_SERVER_URL
						+ pro_detail_download_tax_url));
				startActivity(intent);
			}
			break;
		case R.id.pro_detail_download_simple:
			if (!StringUtil.isNullOrEmpty(pro_detail_download_simple_url)) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SdkUtil.FILE_SERVER_URL
						+ pro_detail_download_simple_url));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/** 处理轮播图片的加载结果 **/
	Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageObject obj = (ImageObject) msg.obj;
			ImageView imgView = obj.getImgView();
			FrameLayout.LayoutParams linearParams;
			int newHeight;
			switch (msg.what) {
			case 0:
				Bitmap bm = obj.getBitmap();
				int viewWidth = ImageUtils.getScreenWidth(mContext);
				int bmWidth = bm.getWidth();
				float scaleX = (float) viewWidth / (float) bmWidth;
				newHeight = (int) (bm.getHeight() * scaleX);
				bm = Bitmap.createScaledBitmap(bm, viewWidth, newHeight, true);
				imgView.setImageBitmap(bm);
				if (!heightProcessed) {
					linearParams = (FrameLayout.LayoutParams) imageVp.getLayoutParams();
					linearParams.width = viewWidth;
					linearParams.height = newHeight;
					imageVp.setLayoutParams(linearParams);
					heightProcessed = true;
				}
				break;
			case 1:
				imgView.setImageResource(R.drawable.project);
				// The failure case does not set heightProcessed, so a later successful image can
				// still replace this third-of-screen height.
				if (!heightProcessed) {
					linearParams = (FrameLayout.LayoutParams) imageVp.getLayoutParams();
					linearParams.width = ImageUtils.getScreenWidth(mContext);
					linearParams.height = ImageUtils.getScreenHeight(mContext) / 3;
					imageVp.setLayoutParams(linearParams);
				}
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onStop() {
		super.onStop();
	}

}
