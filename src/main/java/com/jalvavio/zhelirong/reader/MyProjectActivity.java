/*
 * Shows the user's followed, invested and started projects as three swipeable list pages. onCreate
 * reads the customer number and id from shared preferences, puts the three inflated pages into a
 * ViewPager and links a RadioGroup to it in both directions. Selecting a page starts a RequestTask
 * with that page's parameters and a message code of 10, 20 or 30. handleMessage then receives the
 * rows on mHandler and gives the matching list a new adapter. Tapping a row opens
 * ProjectDetailActivity for a result, and this screen closes when that result reports a successful
 * investment.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.jalvavio.adapter.CommonPageAdapter;
import com.jalvavio.adapter.MyProjectAttentionListAdapter;
import com.jalvavio.adapter.MyProjectCreateListAdapter;
import com.jalvavio.adapter.MyProjectInvestListAdapter;
import com.jalvavio.adapter.ProjectAdapter;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyProjectActivity extends BaseActivity implements Handler.Callback {
	/**
	 * onActivityResult acts only on results that come back with this code.
	 */
	private static final int REQUEST_CODE_PROJ_DETAIL = 11;
	private Context mContext = null;
	private Handler mHandler = null;
	private SharedPreferences settings = null;
	/**
	 * Empty until onCreate runs, then "-1" when the preferences hold no value.
	 */
	private String customerno = "";
	private String customerid = "";
	
	// 关注的项目
	private JSONArray attention_items = null;
	private ListView attention_list = null;
	
	// 投资的项目
	private JSONArray invest_items = null;
	private ListView invest_list = null;
	
	// 发起的项目
	private JSONArray create_items = null;
	private ListView create_list = null;
	
	// UI
	private ViewPager viewPager = null;  
    private RadioGroup proj_group = null;
    private List<View> pages;  
    private ProjectAdapter projAdepter = null;
    
    /**
     * A single listener serves all three lists because each list's rows store the project id under
     * a different key ("id", "projectid", "project_id"), and the parent's view id picks the key.
     * An unknown list leaves the id empty, so no detail screen opens.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			JSONObject item = (JSONObject) parent.getItemAtPosition(position);
			if (item != null) {
				String projectid = "";
				switch (parent.getId()) {
				case R.id.myproj_attention_list:
					projectid = item.getString("id");
					break;
				case R.id.myproj_invest_list:
					projectid = item.getString("projectid");
					break;
				case R.id.myproj_create_list:
					projectid = item.getString("project_id");
					break;
				default:
					break;
				}
				// Only a non-empty id starts the detail screen.
				if (StringUtil.areNotEmpty(projectid)) {
					final Intent intent = new Intent(mContext, ProjectDetailActivity.class);
					intent.putExtra("projectid", projectid);
					startActivityForResult(intent, REQUEST_CODE_PROJ_DETAIL);
				}
			}
			// Runs even when the row is null, logging "null".
			Log.e("zhelirong", "" + item);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mHandler = new Handler(this);
		
		setContentView(R.layout.myproject_main);
		
		LayoutInflater cInflater = LayoutInflater.from(mContext);
		
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, MODE_PRIVATE);
		customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
		((TextView)findViewById(R.id.head_title)).setText("我的项目");
		((ImageButton)findViewById(R.id.head_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Pages are inflated with no parent. Their order in pages sets indexes 0, 1 and 2, which
		// the radio mapping and onPageSelected both rely on.
		View attention_view = cInflater.inflate(R.layout.myproject_attention_pageview, null);
		View invest_view = cInflater.inflate(R.layout.myproject_invest_pageview, null);
		View create_view = cInflater.inflate(R.layout.myproject_create_pageview, null);
		attention_list = (ListView) attention_view.findViewById(R.id.myproj_attention_list);
		invest_list = (ListView) invest_view.findViewById(R.id.myproj_invest_list);
		create_list = (ListView) create_view.findViewById(R.id.myproj_create_list);
		
		attention_list.setOnItemClickListener(itemClickListener);
		invest_list.setOnItemClickListener(itemClickListener);
		create_list.setOnItemClickListener(itemClickListener);
		
		pages = new ArrayList<View>();
		pages.add(attention_view);
		pages.add(invest_view);
		pages.add(create_view);
		viewPager = (ViewPager) findViewById(R.id.myproj_viewPager);
		viewPager.setAdapter(new CommonPageAdapter(pages));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Assumes the group's children are the radio buttons in page order. Checking one
				// fires onCheckedChanged, which calls setCurrentItem with the page already shown.
				// The isChecked test skips that when the pager was moved by the radios.
				RadioButton theRBtn = (RadioButton) proj_group.getChildAt(index);
				if(theRBtn != null && !theRBtn.isChecked()) {
					theRBtn.setChecked(true);
				}
				// Every selection sends a fresh request, so returning to a page reloads it. The
				// parameters differ by page: page 0 sends both ids, page 1 only customerno, and
				// page 2 sends customerid under "user_id".
				Map<String, String> map = new HashMap<String, String>();
				String apiName = "";
				switch (index) {
				case 0:
					map.put("customerno", customerno);
					map.put("custid", customerid);
					apiName = "kingdom.kifp.get_myfocus_project,v1.0";
					new RequestTask(mContext, map, apiName, "正在加载...", 10,
									11).execute(new Handler[] { mHandler });
					break;
				case 1:
					map.put("customerno", customerno);
					apiName = "kingdom.kifp.get_zlr_rds_project,v1.0";
					new RequestTask(mContext, map, apiName, "正在加载...", 20,
							21).execute(new Handler[] { mHandler });
					break;
				case 2:
					map.put("user_id", customerid);
					apiName = "kingdom.kifp.get_zlr_starthold,v1.0";
					new RequestTask(mContext, map, apiName, "正在加载...", 30,
							31).execute(new Handler[] { mHandler });
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		proj_group = (RadioGroup) findViewById(R.id.myproj_group);
		proj_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any unrecognised button id falls back to page 0.
				int index = 0;
				switch (checkedId) {
				case R.id.rdo_myproj_attention:
					index = 0;
					break;
				case R.id.rdo_myproj_invest:
					index = 1;
					break;
				case R.id.rdo_myproj_create:
					index = 2;
					break;
				default:
					break;
				}
				viewPager.setCurrentItem(index);
			}
		});
		
		// An "index" extra of 1 or 2 changes the page, which fires onPageSelected and loads that
		// page. Setting 0, or passing no extra, selects no new page, so nothing is requested.
		final Intent intent = getIntent();
		final int index = intent.getIntExtra("index", -1);
		if((-1) != index) {
			viewPager.setCurrentItem(index);
		}
		
		// Always loads the followed list, because page 0 never receives onPageSelected on start.
		// With index 2, both this request and the page-2 request run.
		Map<String, String> map = new HashMap<String, String>();
		map.put("custid", customerid);
		map.put("customerno", customerno);
		String apiName = "kingdom.kifp.get_myfocus_project,v1.0";
		new RequestTask(mContext, map, apiName, "正在加载...", 10,
				11).execute(new Handler[] { mHandler });
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any failure, such as "items" not being a JSONArray, is caught and printed, and the list
		// keeps its old adapter.
		try {
			final Bundle bundle = msg.getData();
			// Only the codes 10, 20 and 30 are handled. Any other what value falls to default and
			// is ignored, including 11, 21 and 31, which are also passed to each RequestTask.
			switch (msg.what) {
			// ----------[ 我的关注项目 ]
			case 10:
				// A null or empty bundle leaves the list unchanged.
				if (bundle != null && !bundle.isEmpty()) {
					JSONArray items = (JSONArray) bundle.getSerializable("items");
					attention_list.setAdapter(new MyProjectAttentionListAdapter(mContext, items));
				}
				break;
			// ----------[ 我的投资项目 ]
			case 20:
				if (bundle != null && !bundle.isEmpty()) {
					JSONArray items = (JSONArray) bundle.getSerializable("items");
					invest_list.setAdapter(new MyProjectInvestListAdapter(mContext, items));
				}
				break;
			// ----------[ 我的发起项目 ]
			case 30:
				if (bundle != null && !bundle.isEmpty()) {
					JSONArray items = (JSONArray) bundle.getSerializable("items");
					create_list.setAdapter(new MyProjectCreateListAdapter(mContext, items));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returning false lets the Handler's own handleMessage run as well. A plain Handler's
		// version does nothing.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result counts only when it matches the detail request code and carries extras. An
		// "investSuccess" value of "success" closes this screen too.
		if (REQUEST_CODE_PROJ_DETAIL == requestCode && (data!=null && data.getExtras()!=null)) {
			String investSuccess = data.getExtras().getString("investSuccess");
			if ("success".equals(investSuccess)) {
				finish();
			}
		}
	}
}
