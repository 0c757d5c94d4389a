/*
 * Shows a customer's transactions on two swipeable pages, one for bond trades and one for fund
 * movements, each with a start and end date button and a query button. onCreate inflates both
 * pages into a ViewPager and links the top RadioGroup to it both ways: checking a tab queries that
 * page and moves the pager, and swiping checks the matching tab. Every query builds the same
 * parameter map and runs a RequestTask with myHandler, whose message codes 10 and 20 fill the bond
 * and fund lists. initDate must run after the date buttons are found, since it sets their text and
 * click listeners, and it sends the first bond query when the stored customer number is not the
 * default -1.
 */
package com.jalvavio.zhelirong.reader;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.jalvavio.adapter.BondTrdInfoAdapter;
import com.jalvavio.adapter.CapitalInfoAdapter;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.zhelirong.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的交易Activity
 */
public class MyBusinessActivity extends BaseActivity implements OnClickListener{

	// 上下文信息
	private Context mContext;
	// Toast信息提示
	private Toast mToast;
	
	// 用于标识当前所属客户的ID
	private String customerno = "-1";
	
	/************************头导航部分**************************/
	// 返回按钮
	private ImageButton rebackBt;
	// 顶部分组按钮
	private RadioGroup topGroup;
	// 分页组件
	private ViewPager viewPager;
	
	
	/*********************分页相关的组件******************************/
	// 存储分页组件的容器
	private ArrayList<View> pageViews;
	
	// 分别是时间选择按钮、查询按钮
	private Button startDateFirst, endDateFirst, startDateSecond, endDateSecond, checkInfoBt01, checkInfoBt02;
	
	/**
	 * One date-set listener per date button; each writes the picked date back to its own button as
	 * yyyy-MM-dd.
	 */
	private DatePickerDialog.OnDateSetListener startTimeFirst, endTimeFirst, startTimeSecond, endTimeSecond;
	/**
	 * Dialogs 1 to 4 belong to bond start, bond end, fund start and fund end, in that order, and
	 * are built once in initDate.
	 */
	private DatePickerDialog dpDialog1, dpDialog2, dpDialog3, dpDialog4;
	// 添加ListView
	private ListView firstListView, secondListView;
	
	// ****************************回调处理**************************************************************
	private Handler myHandler = new Handler(){
		// Code 10 fills the bond list and code 20 the fund list; there is no case for other codes,
		// such as 11 and 21 also handed to RequestTask, so those messages change nothing here.
		public void handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();
				// Starting from an empty array means a missing or empty bundle still sets a fresh
				// adapter, clearing the list instead of keeping old rows.
				JSONArray items = new JSONArray();
				switch (msg.what) {
				case 10:
					if(null != bundle && !bundle.isEmpty()){
						items = (JSONArray)bundle.getSerializable("items");
					}
					firstListView.setAdapter(new BondTrdInfoAdapter(MyBusinessActivity.this, items));
					break;
				case 20:
					if(null != bundle && !bundle.isEmpty()){
						items = (JSONArray)bundle.getSerializable("items");
					}
					secondListView.setAdapter(new CapitalInfoAdapter(MyBusinessActivity.this, items));
					break;
				}
			} catch (Exception e) {
				// A failure such as a bad cast is only printed, and the list keeps its previous
				// adapter.
				e.printStackTrace();
			}
			
		}
	};
	
	// ****************************方法**************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_business_layout);
		// 修改Title
		TextView reportTitle = (TextView) findViewById(R.id.head_title);
		reportTitle.setText("我的交易");
		
		mContext = this;
		// Falls back to "-1" when no customer number is saved under the LoginTask keys; initDate
		// checks for that value before its automatic query.
		customerno = getSharedPreferences(LoginTask.USER_INFO_KEY,0).getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		
		// 导航栏部分
		rebackBt = (ImageButton) findViewById(R.id.head_back);
		rebackBt.setOnClickListener(this);
		topGroup = (RadioGroup) findViewById(R.id.my_business_top_nav);
		
		viewPager = (ViewPager) findViewById(R.id.my_business_pages);
		
		// 页面内容部分
		pageViews = new ArrayList<View>();
		
		// 债券交易部分内容
		View firstPageView = getLayoutInflater().inflate(R.layout.my_business_sub_first_layout, null);
		// 初始化页面
		// 获取时间选择按钮
		startDateFirst = (Button) firstPageView.findViewById(R.id.start_time_first);
		endDateFirst = (Button) firstPageView.findViewById(R.id.end_time_first);
		checkInfoBt01 = (Button)firstPageView.findViewById(R.id.frist_bt);
		firstListView = (ListView)firstPageView.findViewById(R.id.first_list);
		
		checkInfoBt01.setOnClickListener(this);
		
		// 资金交易部分内容
		View secondPageView = getLayoutInflater().inflate(R.layout.my_business_sub_second_layout, null);
		// 获取时间选择按钮
		startDateSecond = (Button) secondPageView.findViewById(R.id.start_time_second);
		endDateSecond = (Button) secondPageView.findViewById(R.id.end_time_second);
		checkInfoBt02 = (Button)secondPageView.findViewById(R.id.second_bt);
		checkInfoBt02.setOnClickListener(this);
		secondListView = (ListView)secondPageView.findViewById(R.id.second_list);
		
		pageViews.add(firstPageView);
		pageViews.add(secondPageView);

		// The adapter reads pageViews, so both pages must be added before it is set.
		viewPager.setAdapter(new BusinessPageAdapter());
		viewPager.setOnPageChangeListener(new BusinessPageChangeListener());
		
		topGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads all four date buttons although each tab uses only one pair; the text is
				// yyyy-MM-dd from initDate or a picker, and removing the dashes gives yyyyMMdd for
				// the request.
				String dateStart01 = startDateFirst.getText().toString()==null?"":startDateFirst.getText().toString();
				String dateEnd01 = endDateFirst.getText().toString()==null?"":endDateFirst.getText().toString();
				
				String dateStart02 = startDateSecond.getText().toString()==null?"":startDateSecond.getText().toString();
				String dateEnd02 = endDateSecond.getText().toString()==null?"":endDateSecond.getText().toString();
				// 处理时间
				dateStart01 = dateStart01.replace("-", "");
				dateEnd01 = dateEnd01.replace("-", "");
				dateStart02 = dateStart02.replace("-", "");
				dateEnd02 = dateEnd02.replace("-", "");
				
				String serviceMethod = "";
				Map<String, Object> params = new HashMap<String, Object> ();
				// Asks for page 1 with a page size of 10000, so no further pages are ever
				// requested.
				params.put("page", 1);
				params.put("pageSize", 10000);
				params.put("customerno", customerno);
				int index = 0;
				// Unlike the query buttons, this path sends the dates without checking that start
				// is not after end.
				if(checkedId == R.id.my_business_top_nav_item1){
					index = 0;
					// 债券交易
					params.put("startdate", dateStart01);
					params.put("enddate", dateEnd01);
					serviceMethod = "kingdom.kifp.get_stock_trdinfo,v1.0";
					new RequestTask(mContext, params, serviceMethod, "正在加载...", 10, 11).execute(myHandler);
				}else if(checkedId == R.id.my_business_top_nav_item2){
					index = 1;
					// 资金交易
					params.put("startdate", dateStart02);
					params.put("enddate", dateEnd02);
					serviceMethod = "kingdom.kifp.get_capitalinfo,v1.0";
					new RequestTask(mContext, params, serviceMethod, "正在加载...", 20, 21).execute(myHandler);
				}
				// Moving the pager fires onPageSelected, whose isChecked guard stops this listener
				// from being triggered again.
				viewPager.setCurrentItem(index);
			}
		});
		
		// Runs last because it needs the date buttons and myHandler's list views found above.
		initDate();
		
	}
	
	/**
	 * 功能：加载时间
	 */
	private void initDate() {
		
		// DatePicker months start at zero, hence month+1; zero padding keeps the text fixed-width,
		// so month index 2 and day 5 give "-03-05", which keeps the later string comparison in
		// date order.
		startTimeFirst = new OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				StringBuilder sb = new StringBuilder(year+"-");
				if(month+1<10){
					sb.append("0"+(month+1)+"-");
				}else{
					sb.append((month+1)+"-");
				}
				if(dayOfMonth<10){
					sb.append("0"+dayOfMonth);
				}else{
					sb.append(""+dayOfMonth);
				}
				startDateFirst.setText(sb.toString());
			}
		};
		
		// Same formatting as startTimeFirst, written to the bond end date button.
		endTimeFirst = new OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				StringBuilder sb = new StringBuilder(year+"-");
				if(month+1<10){
					sb.append("0"+(month+1)+"-");
				}else{
					sb.append((month+1)+"-");
				}
				if(dayOfMonth<10){
					sb.append("0"+dayOfMonth);
				}else{
					sb.append(""+dayOfMonth);
				}
				endDateFirst.setText(sb.toString());
			}
		};
		
		// Same formatting, written to the fund start date button.
		startTimeSecond = new OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				StringBuilder sb = new StringBuilder(year+"-");
				if(month+1<10){
					sb.append("0"+(month+1)+"-");
				}else{
					sb.append((month+1)+"-");
				}
				if(dayOfMonth<10){
					sb.append("0"+dayOfMonth);
				}else{
					sb.append(""+dayOfMonth);
				}
				startDateSecond.setText(sb.toString());
			}
		};
		
		// Same formatting, written to the fund end date button.
		endTimeSecond = new OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				StringBuilder sb = new StringBuilder(year+"-");
				if(month+1<10){
					sb.append("0"+(month+1)+"-");
				}else{
					sb.append((month+1)+"-");
				}
				if(dayOfMonth<10){
					sb.append("0"+dayOfMonth);
				}else{
					sb.append(""+dayOfMonth);
				}
				endDateSecond.setText(sb.toString());
			}
		};
		
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca = Calendar.getInstance();
		int mYear = ca.get(Calendar.YEAR);
		int mMonth = ca.get(Calendar.MONTH);
		int mDay = ca.get(Calendar.DATE);
		
		// 设置显示的默认日期
		// 设定结束时间为当前时间
		String dateEnd = sf.format(ca.getTime());
		
		// 设定开始时间 比结束时间早一个月
		ca.add(Calendar.MONTH, -1);
		// Going back one month and then forward one day makes the default range end today and
		// start the day after the same day last month, so from the 15th the start is the 16th of
		// the previous month.
		ca.add(Calendar.DATE, 1);
		String dateStart = sf.format(ca.getTime());
		
		startDateFirst.setText(dateStart);
		endDateFirst.setText(dateEnd);
		startDateSecond.setText(dateStart);
		endDateSecond.setText(dateEnd);
		
		// Read after the shift so dialogs 1 and 3 open on the default start date, while dialogs 2
		// and 4 use the values captured before it.
		int startYear = ca.get(Calendar.YEAR);
		int startMonth = ca.get(Calendar.MONTH);
		int startDay = ca.get(Calendar.DATE);
		
		// 初始化默认日期
		dpDialog1 = new DatePickerDialog(this,startTimeFirst,startYear,startMonth,startDay);
		dpDialog2 = new DatePickerDialog(this,endTimeFirst, mYear, mMonth, mDay);
		dpDialog3 = new DatePickerDialog(this,startTimeSecond,startYear,startMonth,startDay);
		dpDialog4 = new DatePickerDialog(this,endTimeSecond, mYear, mMonth, mDay);
		
		startDateFirst.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dpDialog1.show();
			}
		});
		endDateFirst.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dpDialog2.show();
			}
		});
		startDateSecond.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dpDialog3.show();
			}
		});
		endDateSecond.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dpDialog4.show();
			}
		});
		
		// 处理时间
		dateEnd = dateEnd.replace("-", "");
		dateStart = dateStart.replace("-", "");
		
		String serviceMethod = "";
		Map<String, Object> params = new HashMap<String, Object> ();
		params.put("page", 1);
		params.put("pageSize", 10000);
		params.put("customerno", customerno);
		// Only the bond page loads on its own, and only when a customer number is stored; the fund
		// page waits for its tab or query button.
		if(!"-1".equals(customerno)){
			params.put("startdate", dateStart);
			params.put("enddate", dateEnd);
			serviceMethod = "kingdom.kifp.get_stock_trdinfo,v1.0";
			new RequestTask(mContext, params, serviceMethod, "正在加载...", 10, 11).execute(myHandler);
		}
		
	}
	
	/**
	 * Shared by the back button and both query buttons, so the dates are read and the map is built
	 * even for a back press.
	 */
	@Override
	public void onClick(View v) {
		String dateStart01 = startDateFirst.getText().toString()==null?"":startDateFirst.getText().toString();
		String dateEnd01 = endDateFirst.getText().toString()==null?"":endDateFirst.getText().toString();
		
		String dateStart02 = startDateSecond.getText().toString()==null?"":startDateSecond.getText().toString();
		String dateEnd02 = endDateSecond.getText().toString()==null?"":endDateSecond.getText().toString();
		// 处理时间
		dateStart01 = dateStart01.replace("-", "");
		dateEnd01 = dateEnd01.replace("-", "");
		dateStart02 = dateStart02.replace("-", "");
		dateEnd02 = dateEnd02.replace("-", "");
		
		String serviceMethod = "";
		Map<String, Object> params = new HashMap<String, Object> ();
		params.put("page", 1);
		params.put("pageSize", 10000);
		params.put("customerno", customerno);
		switch (v.getId()) {
		case R.id.head_back:
			this.finish();
			break;
		// Both dates are eight zero-padded digits, so comparing the strings orders them like
		// dates; a start after the end shows a toast and sends nothing.
		case R.id.frist_bt:
			// 查询按钮
			if(dateStart01.compareTo(dateEnd01)>0){
				mToast = Toast.makeText(this, "开始时间不能晚于结束时间", Toast.LENGTH_LONG);
				mToast.show();
			}else{
				params.put("startdate", dateStart01);
				params.put("enddate", dateEnd01);
				serviceMethod = "kingdom.kifp.get_stock_trdinfo,v1.0";
				new RequestTask(mContext, params, serviceMethod, "正在加载...", 10, 11).execute(myHandler);
			}
			break;
		// Same check as the bond query, but it calls the fund service and uses codes 20 and 21, so
		// myHandler fills secondListView.
		case R.id.second_bt:
			// 查询按钮
			if(dateStart02.compareTo(dateEnd02)>0){
				mToast = Toast.makeText(this, "开始时间不能晚于结束时间", Toast.LENGTH_LONG);
				mToast.show();
			}else{
				params.put("startdate", dateStart02);
				params.put("enddate", dateEnd02);
				serviceMethod = "kingdom.kifp.get_capitalinfo,v1.0";
				new RequestTask(mContext, params, serviceMethod, "正在加载...", 20, 21).execute(myHandler);
			}
			break;
		}
	}
	
	
	/**
	 * Serves the two prebuilt views from pageViews, adding one to the container when it is
	 * instantiated and removing it when it is destroyed.
	 */
	private class BusinessPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so identity is the
			// right test.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * No pager state is kept; the pages are rebuilt in onCreate each time.
		 */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public Parcelable saveState() {
			// Returning null pairs with the empty restoreState above.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
		
	}
	
	/**
	 * Keeps the top tabs in step with swipes.
	 */
	private class BusinessPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Relies on the RadioGroup's children being in page order; the null check covers a
			// position with no matching child.
			RadioButton theRBtn = (RadioButton) topGroup.getChildAt(position);
			if(null != theRBtn){
				// Checking a button fires the tab listener, which sends a new query for that page
				// and sets the pager to the page it already shows.
				if(!theRBtn.isChecked()){
					theRBtn.setChecked(true);
				}
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
