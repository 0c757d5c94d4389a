/*
 * Shows a two-page swipe screen with a top radio bar. The first page lists bond rows filtered by
 * three category buttons and paged by a load-more footer; the second lists transfer rows with its
 * own footer and a button to MyProjectActivity. Background tasks are started with MyHandler, and
 * each result returns as a message whose what code decides how lists, adapters, the loading dialog
 * or the message icon change. Page counters and adapter fields are shared by listeners and the
 * handler: nulling an adapter before a request makes the next result rebuild that list instead of
 * appending. The top bar and the ViewPager keep each other in step, and selecting a page reloads
 * it from page 1.
 */
package com.jalvavio.zhelirong.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.adapter.ChannelDushiAdapter;
import com.jalvavio.adapter.ChannelWanbenAdapter;
import com.jalvavio.library.model.BondlistObject;
import com.jalvavio.library.model.TransferListObject;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.NovelClassTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.library.task.TransferListTask;
import com.jalvavio.library.view.LoadingDialog;
import com.jalvavio.util.Constant;
import com.jalvavio.zhelirong.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProjectFragmentOld extends Fragment {

	// 主布局
	private View vgMain;
	/**
	 * Receives every task result; created in onCreate, which runs before onCreateView, so it
	 * exists when tasks are first given it.
	 */
	private MyHandler myHandler;
	/**
	 * One loading dialog, created lazily by showLoadingDialog and reused; onDestroyView dismisses
	 * and clears it.
	 */
	private LoadingDialog mDialog;
	/**
	 * Null means the next case-0 result replaces the first page's list; non-null means that result
	 * is appended.
	 */
	private ChannelDushiAdapter c_dushi_shehui_adapter = null;
	/**
	 * Same rule for the second page and case-1 results.
	 */
	private ChannelWanbenAdapter c_wanben_adapter = null;

	private ViewPager viewPager; // viewPager
	private ArrayList<View> pageViews; // 每个页面内容区
	private View v_type; // 总布局容器，分类页
	private Context mContext;
	private ListView lvClassify;
	private RadioGroup rgclassify;
	private View listFooterView;
	private View wanbenFooterView;
	/**
	 * 1-based page numbers sent with each request; the load-more footer increments them, and a new
	 * category, page selection or onStart resets them to 1.
	 */
	private int dushi_page = 1;
	private int wanben_page = 1;
	/**
	 * True from onActivityCreated until onResume, so only the start that follows activity creation
	 * reloads in onStart.
	 */
	private boolean isReCreate = false;
	private RadioGroup rgtopnav;
	private ListView lvChannelWanben;
	/**
	 * Copy of the rows shown on the first page; the item click looks the tapped row up here by
	 * position.
	 */
	private ArrayList<BondlistObject> bondlistArrayList;
	/**
	 * Category code of the checked classify button, 1, 2 or 3, resent with every first-page
	 * request, including load-more.
	 */
	private int curPageCode = 1;
	private TextView userNameBt;
	private ImageButton main_head_massage;
	private Button gotoMyProjectBt;
	/**
	 * Holds the cached news "count" and "time" read in onCreateView and written by case 7.
	 */
	private SharedPreferences cacheTmp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets the onStart that follows reload the first page.
		isReCreate = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		dushi_page = 1;
		wanben_page = 1;
		// Returning from another activity calls onStart without onActivityCreated, so no reload
		// happens then.
		if (isReCreate) {
			NovelClassTask refreshTask = new NovelClassTask(mContext, myHandler,
					1, 1, dushi_page, 0, 3, 4);
			refreshTask.start();

			if (viewPager != null) {
				// Registered here rather than in onCreateView; onDestroyView removes it again.
				viewPager.setOnPageChangeListener(new GuidePageChangeListener());
			}

			if (rgtopnav != null) {
				// Checking the first top tab makes its listener move the pager to page 0.
				RadioButton radio = (RadioButton) rgtopnav.getChildAt(0);
				radio.setChecked(true);
			}

		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The host activity serves as context for every task, dialog and intent below.
		mContext = getActivity();

		vgMain = inflater.inflate(R.layout.bookstore, null);
		TextView headTitle = (TextView) vgMain.findViewById(R.id.main_head_title);
		headTitle.setText(R.string.project_name);

		userNameBt = (TextView) vgMain.findViewById(R.id.main_head_login);

		// Both pages are inflated once and kept in pageViews; GuidePageAdapter adds and removes
		// these same instances, so list state survives swiping.
		v_type = inflater.inflate(R.layout.bookstore_type, null);
		View v_wanben = inflater.inflate(R.layout.bookstore_wanben, null);

		pageViews = new ArrayList<View>();
		pageViews.add(v_type);
		pageViews.add(v_wanben);

		rgtopnav = (RadioGroup) vgMain.findViewById(R.id.rg_top_nav);
		viewPager = (ViewPager) vgMain.findViewById(R.id.guidePages);
		viewPager.setAdapter(new GuidePageAdapter());

		rgclassify = (RadioGroup) v_type.findViewById(R.id.rgclassify);

		// The three branches differ only in curPageCode; each clears the shared rows, nulls the
		// adapter so the result rebuilds the list, and requests page 1 with the dialog shown.
		rgclassify
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rdo_dushi) {
							dushi_page = 1;
							if (bondlistArrayList != null) {
								bondlistArrayList.clear();
							}
							curPageCode = 1;
							showLoadingDialog();
							c_dushi_shehui_adapter = null;
							group.setEnabled(true);
							NovelClassTask refreshTask = new NovelClassTask(
									mContext, myHandler, curPageCode, 1,
									dushi_page, 0, 3, 4);
							refreshTask.start();
						} else if (checkedId == R.id.rdo_shehui) {
							dushi_page = 1;
							if (bondlistArrayList != null) {
								bondlistArrayList.clear();
							}
							curPageCode = 2;
							showLoadingDialog();
							c_dushi_shehui_adapter = null;
							group.setEnabled(true);
							NovelClassTask refreshTask = new NovelClassTask(
									mContext, myHandler, curPageCode, 1,
									dushi_page, 0, 3, 4);
							refreshTask.start();
						} else if (checkedId == R.id.rdo_short) {
							dushi_page = 1;
							if (bondlistArrayList != null) {
								bondlistArrayList.clear();
							}
							curPageCode = 3;
							showLoadingDialog();
							c_dushi_shehui_adapter = null;
							group.setEnabled(true);
							NovelClassTask refreshTask = new NovelClassTask(
									mContext, myHandler, curPageCode, 1,
									dushi_page, 0, 3, 4);
							refreshTask.start();
						}
						// Redraws every tab; arguments run left, top, right, bottom, so the
						// checked tab gets the separator on the right plus a triangle below with
						// zero padding, and the rest get only the separator.
						for (int i = 0; i < rgclassify.getChildCount(); i++) {
							RadioButton tab = (RadioButton) v_type
									.findViewById(rgclassify.getChildAt(i)
											.getId());
							if (checkedId == rgclassify.getChildAt(i).getId()) {
								tab.setPadding(0, 0, 0, 0);
								tab.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										getResources().getDrawable(
												R.drawable.hsplit),
										getResources()
												.getDrawable(
														R.drawable.ic_triangle));
							} else {
								tab.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										getResources().getDrawable(
												R.drawable.hsplit), null);
							}
						}
					}
				});

		lvClassify = (ListView) v_type.findViewById(R.id.lv_classify);

		// Footers are inflated once and added or removed per result in MyHandler; a tap at
		// position equal to the adapter count is a footer tap.
		listFooterView = inflater.inflate(R.layout.channel_dushi_footer, null);

		lvChannelWanben = (ListView) v_wanben.findViewById(R.id.lv_wanben);
		wanbenFooterView = inflater
				.inflate(R.layout.channel_wanben_footer, null);
		gotoMyProjectBt = (Button) v_wanben
				.findViewById(R.id.goto_my_transfer_bt);
		gotoMyProjectBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				mContext.getSharedPreferences(LoginTask.USER_INFO_KEY,
						Context.MODE_PRIVATE).getString(
						LoginTask.USER_INFO_CUSTOMERNO, "");
				// Login is judged by a non-empty stored name; an empty or missing name shows a
				// prompt and stops here.
				String nickName = mContext
						.getSharedPreferences(LoginTask.USER_INFO_KEY,
								Context.MODE_PRIVATE).getString(
								LoginTask.USER_INFO_NAME, "");

				if ("".equals(nickName)) {
					new AlertDialog.Builder(
							new ContextThemeWrapper(
									mContext,
									android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
							.setTitle("提示").setMessage("请登录后，再进行操作")
							.setPositiveButton("确定", null).create().show();

					return;
				}
				Intent intent = new Intent(getActivity(),
						MyProjectActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// Maps the checked tab to a page: item2 gives 1, any other id gives 0.
		rgtopnav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				int checkedindex = 0;

				if (checkedId == R.id.rb_top_nav_item1) {
					checkedindex = 0;
				} else if (checkedId == R.id.rb_top_nav_item2) {
					checkedindex = 1;
				}

				viewPager.setCurrentItem(checkedindex);

			}
		});

		// The classify group stays disabled until the first case-0 result re-enables it; the load
		// itself is started in onStart.
		showLoadingDialog();
		c_dushi_shehui_adapter = null;
		rgclassify.setEnabled(false);

		main_head_massage = (ImageButton) vgMain
				.findViewById(R.id.main_head_massage);
		main_head_massage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, NewsActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// A stored count of 0, or none stored, sends the news request with the last stored time (0
		// if none); a positive count shows the highlighted icon without a request.
		cacheTmp = mContext.getSharedPreferences(Constant.cacheTempKey,
				Context.MODE_PRIVATE);

		int count = cacheTmp.getInt("count", 0);
		long time = cacheTmp.getLong("time", 0);
		if (count == 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("time", "" + time);
			String apiName = "kifp.get_news_notify,v1.0";
			RequestTask task = new RequestTask(mContext, params, apiName,
					"正在提交", 7, 8);
			task.execute(myHandler);
		} else if (count > 0) {
			main_head_massage.setImageDrawable(getResources().getDrawable(
					R.drawable.frame_icon_message_over));
		}

		return vgMain;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag stops later onStart calls from reloading until the activity is created
		// again.
		isReCreate = false;

		// 显示用户信息
		String userName = getActivity()
				.getSharedPreferences(LoginTask.USER_INFO_KEY,
						Context.MODE_PRIVATE).getString(
						LoginTask.USER_INFO_NAME, "");
		// A stored name is shown as a disabled label; otherwise the label reads "登录" and opens
		// LoginActivity.
		if (!"".equals(userName)) {

			userNameBt.setText(userName);
			userNameBt.setEnabled(false);
		} else {
			userNameBt.setText("登录");
			userNameBt.setEnabled(true);
			userNameBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext, LoginActivity.class);
					getActivity().startActivity(intent);
				}
			});
		}

	}

	@Override
	public void onDestroyView() {
		// The pager listener is removed and the dialog dismissed so neither outlives the destroyed
		// view.
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
			viewPager = null;
		}

		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler takes this fragment through a weak reference, so queued messages do not keep
		// it alive.
		myHandler = new MyHandler(this);
	}

	class MyHandler extends Handler {
		WeakReference<ProjectFragmentOld> mFragment;

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			final ProjectFragmentOld theFragment = mFragment.get();
			if (mFragment == null) {
				return;
			}

			// Only case 7 reads the bundle; the list cases read msg.obj.
			Bundle bundle = msg.getData();

			switch (msg.what) {
			// 处理成功
			case 0:

				// The footer is removed, then added back only when the last row's rownum differs
				// from rowscount; for example rownum 20 against rowscount 45 keeps the footer, 45
				// against 45 drops it.
				ArrayList<BondlistObject> bondlistList = (ArrayList<BondlistObject>) msg.obj;

				lvClassify.removeFooterView(listFooterView);
				if (bondlistList != null && bondlistList.size() > 0) {
					BondlistObject bond = bondlistList.get(bondlistList.size() - 1);

					if (!bond.getRownum_().equals(bond.getRowscount())) {
						lvClassify.addFooterView(listFooterView, null, true);
					}
				}

				// A null adapter means a fresh load: the shared rows are reset and a new adapter
				// and click listener are installed.
				if (theFragment.c_dushi_shehui_adapter == null) {

					if (bondlistArrayList != null) {
						bondlistArrayList.clear();
					} else {
						bondlistArrayList = new ArrayList<BondlistObject>();
					}

					bondlistArrayList.addAll(bondlistList);
					theFragment.c_dushi_shehui_adapter = new ChannelDushiAdapter(
							theFragment.mContext, bondlistList);
					lvClassify
							.setAdapter(theFragment.c_dushi_shehui_adapter);

					lvClassify
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// The footer sits after the rows, so with 20 rows positions 0
									// to 19 are rows and 20 is the footer, which requests the next
									// page in the same category.
									if (arg2 == theFragment.c_dushi_shehui_adapter
											.getCount()) {
										// 点击加载更多

										theFragment.dushi_page++;

										showLoadingDialog();
										NovelClassTask refreshTask = new NovelClassTask(
												theFragment.mContext,
												theFragment.myHandler,
												curPageCode, 1, dushi_page,
												0, 3, 4);
										refreshTask.start();
									} else {
										Intent intent = new Intent(
												theFragment.getActivity(),
												BondlistInfoActivity.class);
										// bondlistArrayList grows in the same order as the
										// adapter, so the list position finds the tapped row,
										// whose id and title go to the detail screen.
										BondlistObject bObj = bondlistArrayList
												.get(arg2);
										intent.putExtra("id",
												bObj.getBondlistId());
										intent.putExtra("title",
												bObj.getBondlistName());
										theFragment.getActivity()
												.startActivity(intent);
									}
								}
							});

				} else {
					bondlistArrayList.addAll(bondlistList);
					theFragment.c_dushi_shehui_adapter
							.addNewItems(bondlistList);// 往集合中添加新的数据
					theFragment.c_dushi_shehui_adapter.notifyDataSetChanged();
				}

				// Any first-page result re-enables the classify group disabled in onCreateView.
				theFragment.rgclassify.setEnabled(true);
				cancelLoadingDialog();

				break;

			case 1:
				// Second-page result; the same rownum against rowscount rule decides whether the
				// footer stays.
				ArrayList<TransferListObject> transferList = (ArrayList<TransferListObject>) msg.obj;

				lvChannelWanben.removeFooterView(wanbenFooterView);
				if (transferList != null && transferList.size() > 0) {
					TransferListObject transfer = transferList.get(transferList
							.size() - 1);
					if (!transfer.getRownum_().equals(transfer.getRowscount())) {
						lvChannelWanben
								.addFooterView(wanbenFooterView, null, true);
					}
				}

				if (theFragment.c_wanben_adapter == null) {
					theFragment.c_wanben_adapter = new ChannelWanbenAdapter(
							theFragment.mContext, transferList);
					lvChannelWanben
							.setAdapter(theFragment.c_wanben_adapter);

					lvChannelWanben
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// Only the footer reacts; taps on ordinary rows do nothing.
									if (arg2 == theFragment.c_wanben_adapter
											.getCount()) {
										// 点击加载更多

										wanben_page++;

										showLoadingDialog();
										TransferListTask refreshTask = new TransferListTask(
												theFragment.mContext,
												theFragment.myHandler, 4,
												wanben_page, 1,
												3,
												4);
										refreshTask.start();
									}
								}
							});
					// The project button shows while the list is idle and hides while scrolling;
					// onScroll also hides it when the last item is visible, e.g. first 10 plus 5
					// visible equals 15 total.
					lvChannelWanben.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								gotoMyProjectBt.setVisibility(View.VISIBLE);
							} else {
								gotoMyProjectBt.setVisibility(View.GONE);
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							if (firstVisibleItem + visibleItemCount == totalItemCount) {
								gotoMyProjectBt.setVisibility(View.GONE);
							}
						}
					});
				} else {
					theFragment.c_wanben_adapter.addNewItems(transferList);// 往集合中添加新的数据
				}

				// Runs for both a new adapter and appended rows.
				theFragment.c_wanben_adapter.notifyDataSetChanged();
				cancelLoadingDialog();

				break;
			// Cases 3 and 4 are failure results: both close the dialog, then a toast or an alert
			// tells the user.
			case 3:
				cancelLoadingDialog();
				Toast.makeText(theFragment.mContext, "数据解析异常",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				cancelLoadingDialog();
				theFragment.showMsg("网络异常！");
				break;
			// News result: count and time come from the first element of "items", and storing them
			// decides whether onCreateView requests again next time.
			case 7:
				JSONArray items = (JSONArray) bundle.get("items");
				JSONObject newsCount = items.getJSONObject(0);
				int count = newsCount.getIntValue("count");
				long time = newsCount.getLong("time");
				if (count > 0) {
					main_head_massage.setImageDrawable(getResources()
							.getDrawable(R.drawable.frame_icon_message));
					main_head_massage.setImageDrawable(getResources()
							.getDrawable(R.drawable.frame_icon_message_over));
				}
				cacheTmp.edit().putInt("count", count).putLong("time", time)
						.commit();

				break;
			}

		}

		/**
		 * Holds the fragment weakly; handleMessage resolves it with get() on each message.
		 */
		MyHandler(ProjectFragmentOld fragment) {
			mFragment = new WeakReference<ProjectFragmentOld>(fragment);
		}
	}

	/**
	 * Serves the two fixed views in pageViews; getCount is 2.
	 */
	private class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView(pageViews.get(position));
		}

		/**
		 * Adds the stored view rather than inflating, matching destroyItem which removes that same
		 * instance.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));

			return pageViews.get(position);
		}

		/**
		 * Returns null, so no pager state is saved.
		 */
		public Parcelable saveState() {

			return null;
		}

		public void startUpdate(View arg0) {
		}

		public void finishUpdate(View arg0) {
		}
	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * The isChecked guard checks the tab only when it differs, so the top bar follows swipes
		 * without extra checks.
		 */
		@Override
		public void onPageSelected(int arg0) {
			RadioButton theRBtn = (RadioButton) rgtopnav.getChildAt(arg0);

			if (theRBtn != null && !theRBtn.isChecked()) {
				theRBtn.setChecked(true);
			}
			switch (arg0) {
			case 0:

				// Reloads page 1 in the current category; curPageCode is kept, and the nulled
				// adapter makes case 0 clear the old rows.
				dushi_page = 1;
				c_dushi_shehui_adapter = null;
				showLoadingDialog();
				NovelClassTask refreshTask = new NovelClassTask(mContext,
						myHandler, curPageCode, 1, dushi_page,
						0, 3, 4);
				refreshTask.start();

				break;
			case 1:
				// Same reset for the second page; the null adapter makes case 1 build a new
				// adapter.
				wanben_page = 1;
				c_wanben_adapter = null;
				showLoadingDialog();
				TransferListTask refreshWanbenTask = new TransferListTask(
						mContext, myHandler, 4, wanben_page, 1,
						3, 4);
				refreshWanbenTask.start();
				break;

			}

		}
	}

	/**
	 * Shows a modal message whose single "确定" button only closes it.
	 */
	private void showMsg(String strMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(mContext,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		builder.setMessage(strMsg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); // 关闭dialog
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * Creates the dialog on first use; if it is already showing it is dismissed and shown again,
	 * so repeated calls leave one dialog.
	 */
	private void showLoadingDialog() {
		if (mDialog == null) {
			mDialog = new LoadingDialog(mContext,
					R.style.cc222_library_loading_dialog);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.show();
		mDialog.setMsg("正在加载");
	}

	/**
	 * Does nothing if the dialog was never created.
	 */
	private void cancelLoadingDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * onDestroyView usually has already cleared mDialog, so the null check covers that case.
	 */
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

}
