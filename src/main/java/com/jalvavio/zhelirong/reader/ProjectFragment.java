/*
 * Shows project lists in a ViewPager of five ListViews, one for each status radio button plus one
 * without a status filter. All pages share one adapter, one page counter and one query status.
 * Changing the page or the radio button keeps the two in step, resets paging and starts a name
 * search. The filter window calls updateProject to start a classified search by region, industry
 * and sort. Both searches run as RequestTask and report through mHandler to handleMessage. That
 * method either replaces the current list's adapter or appends to it. It also shows a footer while
 * more rows remain, and tapping the footer loads the next page with the search type sent last.
 */
package com.jalvavio.zhelirong.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.adapter.HotProjectAdapter;
import com.jalvavio.event.IUpdateProject;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.view.FilterProjectWindow;
import com.jalvavio.zhelirong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectFragment extends Fragment implements Handler.Callback, IUpdateProject{
	
	/**
	 * Number of rows asked for in each request.
	 */
	private static final int LIST_PAGE_SIZE = 5;
	/** Pager pages: one list for each of the four status buttons and one for no status. */
	private static final int PAGE_COUNT = 5;
	/**
	 * Tags for the two request types, compared in handleMessage to decide between appending and
	 * replacing.
	 */
	private static final int CLASSIFIED_SEARCH = 1000;
	private static final int COMMEN_SEARCH = 1001;
	
	private View proj_fragment;
	private LinearLayout ll_filter_project;
	private RelativeLayout proj_header_container;
	private LinearLayout proj_search_container;	
	private Context mContext;
	private ListView projListView;
	private HotProjectAdapter projAdepter;
	private RadioGroup proj_group;
	private String queryStatus;
	private TextView userNameBt;
	private LinearLayout proj_search;
	private EditText et_query_proj_name;
	private TextView proj_search_cancel;
	/**
	 * This handler is replaced on every page change, so tasks started earlier still hold the old
	 * one and fail the target check in handleMessage.
	 */
	private Handler mHandler = null;
	private ViewPager viewPager;
	private List<View> pages;
	/**
	 * One-based page number of the list; the footer increments it and every new query resets it to
	 * 1.
	 */
	private int listPage = 1;
	/**
	 * currentSearchType is set when a request is sent, and lastSearchType when its response
	 * arrives. A mismatch makes that response rebuild the list instead of appending to it.
	 */
	private int lastSearchType = COMMEN_SEARCH;
	private int currentSearchType = COMMEN_SEARCH;
	private View listFooterView;
	private FilterProjectWindow menuWindow;

	/**
	 * Filter values from updateProject, kept so the footer can request later pages of the same
	 * classified search.
	 */
	private String localKey;
	private String industryKey;
	private String sort;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mHandler = new Handler(this);
		
		proj_fragment = inflater.inflate(R.layout.project_fragment, container, false);
		
		proj_search = (LinearLayout) proj_fragment.findViewById(R.id.proj_search);
		proj_header_container = (RelativeLayout) proj_fragment.findViewById(R.id.proj_header_container);
		proj_search_container = (LinearLayout) proj_fragment.findViewById(R.id.proj_search_container);
		ll_filter_project = (LinearLayout) proj_fragment.findViewById(R.id.ll_filter_project);
		proj_search_cancel = (TextView)proj_fragment.findViewById(R.id.proj_search_cancel);
		et_query_proj_name = (EditText)proj_fragment.findViewById(R.id.query_proj_name);
		
        ll_filter_project.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuWindow = new FilterProjectWindow(mContext, ProjectFragment.this);
				// The popup is placed at the bottom centre of the window, using the activity's
				// filter view as parent.
				menuWindow.showAtLocation((View) ((Activity) mContext).findViewById(R.id.ll_filter_project), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				
			}
		});
        
		proj_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proj_header_container.setVisibility(View.GONE);
				proj_search_container.setVisibility(View.VISIBLE);
			}
		});
		
		proj_search_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				et_query_proj_name.setText("");
				proj_header_container.setVisibility(View.VISIBLE);
				proj_search_container.setVisibility(View.GONE);
				// Clearing the adapter makes the next response replace the list rather than append
				// to it.
				projAdepter = null;
				listPage = 1;
				queryProjects(queryStatus, listPage, "");
			}
		});
		
		et_query_proj_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView text, int actionId, KeyEvent event) {
				// Runs on the keyboard's Done action or on an Enter key event; event is null for
				// keyboard actions, hence the null check.
				if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					projAdepter = null;
					listPage = 1;
					queryProjects(queryStatus, listPage, text.getText().toString());
				}
				return false;
			}
		});
		
		listPage = 1;
		pages = new ArrayList<>();
		// Every page gets its own ListView, but item clicks read projAdepter, which holds only the
		// rows of the page last loaded.
		for(int i=0; i<PAGE_COUNT; i++) {
			ListView lv = new ListView(mContext);
			lv.setScrollingCacheEnabled(false);
			lv.setDivider(new ColorDrawable(0xffeeeeee));
			// Divider height and padding are 10 dp in pixels; for example, a density of 2.0 gives
			// 20 px.
			float density = CommonUtil.getDensity(ProjectFragment.this.getActivity());
			lv.setDividerHeight((int)(10 * density));
			int padding = (int)(10 * density);
			lv.setPadding(padding, padding, padding, padding);
			lv.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 @Override
				 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 JSONArray linkProjs = projAdepter.getProjects();
					 Intent it = new Intent();
					 it.setClass(mContext, ProjectDetailActivity.class);
					 it.putExtra("projectid", linkProjs.getJSONObject(position).getString("id"));
					 mContext.startActivity(it);
				 }
			 });
			pages.add(lv);
		}
		// Page 0 is the list that responses fill until the page changes.
		projListView = (ListView)pages.get(0);
		
		viewPager = (ViewPager) proj_fragment.findViewById(R.id.project_viewPager);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		projAdepter = null;
		// Status "1" matches the financing button and page 0.
		queryStatus = "1";
		proj_group = (RadioGroup)proj_fragment.findViewById(R.id.proj_group);
		proj_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the four buttons selects page 4, the list without a
				// status filter.
				int index = 4;
				switch(checkedId) {
					case R.id.rdo_financing_proj:	//融资中项目
						index = 0;
						break;
					case R.id.rdo_road_proj:	//小路演项目
						index = 1;
						break;
					case R.id.rdo_prestart_proj: //即将开始项目
						index = 2;
						break;
					case R.id.rdo_success_proj: //已成功项目
						index = 3;
						break;
				}
				
				viewPager.setCurrentItem(index);
			}
		});
		
		listFooterView=inflater.inflate(R.layout.list_footer, null);
		listFooterView.setBackgroundColor(0xffeeeeee);
		listFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is incremented before the call, so the request asks for the next page.
				// A classified search reuses the stored filters.
				if(currentSearchType == COMMEN_SEARCH) {
					queryProjects(queryStatus, ++listPage, et_query_proj_name.getText().toString());
				}else if(currentSearchType == CLASSIFIED_SEARCH) {
					queryProjects(queryStatus, ++listPage, localKey,industryKey,sort);
				}
			}
		});
		return proj_fragment;
	}
	
	//分类查询　
	private void queryProjects(String queryStatus,int listPage,String local_key, String industry_key, String sort) {
		// Marks the request type before sending it; handleMessage compares this mark with
		// lastSearchType.
		currentSearchType = CLASSIFIED_SEARCH;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("status", queryStatus);
		param.put("province", local_key);//地区
		param.put("industry", industry_key);//行业
		param.put("pageNumber", listPage);
		param.put("pageSize", LIST_PAGE_SIZE);
		// A null sort falls back to percent, and " desc" is always appended; for example, a sort
		// value x is sent as "x desc".
		param.put("sort", (sort == null ? "percent" : sort) + " desc");//排序
		String apiName = "kingdom.kifp.get_project_list_info,v1.0";
		// handleMessage treats what 10 as the list result and what 11 as an error message.
		new RequestTask(mContext, param, apiName, "正在加载...", 10, 11).execute(mHandler);
	}

	private void queryProjects(String queryStatus, int page, String proj_name) {
		currentSearchType = COMMEN_SEARCH;
		Map<String, Object> param = new HashMap<String,Object>();
		param.put("status", queryStatus);
		// The name may be an empty string, as it is after a search is cancelled.
		param.put("search_project", proj_name);
		param.put("pageNumber", page);
		param.put("pageSize", LIST_PAGE_SIZE);
		param.put("sort", "percent desc");
		String apiName = "kingdom.kifp.get_project_list_info,v1.0";
		new RequestTask(mContext, param, apiName, "正在加载...", 10, 11).execute(mHandler);
	}

	/**
	 * Uses the same status codes that onPageSelected assigns by page index; any other id gives
	 * null.
	 */
	private String getProjectStatus(int checkedId) {
		String status = null;
		switch(checkedId) {
			case R.id.rdo_financing_proj:	//融资中项目
				status = "1";
				break;
			case R.id.rdo_road_proj:	//小路演项目
				status = "4";
				break;
			case R.id.rdo_prestart_proj: //即将开始项目
				status = "2";
				break;
			case R.id.rdo_success_proj: //已成功项目
				status = "3";
				break;
		}		
		return status;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Tasks started before a page change post to the handler that was replaced, so their late
		// results are dropped here.
		if(msg.getTarget() != mHandler) {	//切换页面前发出的请求
			return false;
		}
		Bundle	bundle = msg.getData();
		switch(msg.what) {
			case 10:	// 查询项目列表
				// A missing or empty bundle clears the current list with an empty adapter and no
				// footer.
				if(null == bundle || bundle.isEmpty()) {
					projListView.removeFooterView(listFooterView);
					projAdepter = new HotProjectAdapter(mContext, new JSONArray());
					projListView.setAdapter(projAdepter);
				} else {
					JSONArray projectArr = (JSONArray) bundle.getSerializable("items");
					// The footer comes off first and goes back only when the last row's rownum_ is
					// present and differs from rowscount. For example, "5" of "12" keeps the
					// footer, and "12" of "12" hides it.
					projListView.removeFooterView(listFooterView);
					if(projectArr != null && projectArr.size()>0){
						JSONObject lastItem = (JSONObject) projectArr.get(projectArr.size() - 1);
						if(lastItem.getString("rownum_") != null &&
								!lastItem.getString("rownum_").equals(lastItem.getString("rowscount"))){
							projListView.addFooterView(listFooterView,null,true);
						}
					}

					//查询类型变化时重置projAdepter ＝ null
					if(lastSearchType != currentSearchType) {
						// Also resets the page count, so later footer taps continue from page 1 of
						// the new search.
						projAdepter = null;
						listPage = 1;
					}

					lastSearchType = currentSearchType;

					// A null adapter means this is a first page, so the list is replaced;
					// otherwise the rows are appended to it.
					if(projAdepter == null) {
						projAdepter = new HotProjectAdapter(mContext, projectArr);
						projListView.setAdapter(projAdepter);
					} else {
						projAdepter.addNewItems(projectArr);
						projAdepter.notifyDataSetChanged();
					}
				}
				break;
			case 11:
				// msg.obj is turned into text by concatenation, and the dialog appears only when
				// that text is not empty.
				String strMsg = msg.obj+"";
				if(!StringUtil.isNullOrEmpty(strMsg)) {
					CommonUtil.showDialog(mContext, msg.obj+"");
				}
				break;
		}
		return false;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads page 1 of the current status with the current search text, as a name
		// search.
		projAdepter = null;
		queryProjects(queryStatus, listPage = 1, et_query_proj_name.getText().toString());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// menuWindow stays null until the filter button is first tapped.
		if(menuWindow != null) {
			menuWindow.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
	
	
	/**
	 * Serves the prebuilt ListViews: instantiateItem adds the view for a position and returns it
	 * as its key, and destroyItem removes it.
	 */
	private class GuidePageAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {			
			return pages.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));			
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}


		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}
		
		@Override
		public void startUpdate(View arg0) {}

		@Override
		public void finishUpdate(View container) {}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

	}
	
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// The single footer view is taken off the outgoing list before another list becomes
			// current.
			projListView.removeFooterView(listFooterView);
			projListView = (ListView)pages.get(index);
			mHandler = new Handler(ProjectFragment.this);
			// Radio buttons are matched to pages by child index; when no child exists at that
			// index, the radios are left unchanged.
			RadioButton theRBtn = (RadioButton)proj_group.getChildAt(index);
			if(theRBtn != null && !theRBtn.isChecked()) {
				theRBtn.setChecked(true);
			}
			projAdepter = null;
			listPage = 1;
			// Status code for each page; page 4 sends null, meaning no status filter.
			switch(index) {
				case 0:
					queryStatus = "1";
					break;
				case 1:
					queryStatus = "4";
					break;
				case 2:
					queryStatus = "2";
					break;
				case 3:
					queryStatus = "3";
					break;
				default:
					queryStatus = null;
					break;
			}
			queryProjects(queryStatus, listPage, et_query_proj_name.getText().toString());
			
		}
	}
	
	private void showMsg(String strMsg) {
		// A plain message dialog in the Holo light dialog theme, closed by its OK button.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		builder.setMessage(strMsg);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                 });
        AlertDialog ad = builder.create();
        ad.show();
   }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void updateProject(String localKey,String industryKey, String sort){

		// The popup is open here, because this callback comes from the window created when the
		// filter was tapped.
		menuWindow.dismiss();
		this.localKey = localKey;
		this.industryKey = industryKey;
		this.sort = sort;
		// Dropping the adapter makes the first classified page replace the current list.
		if(projAdepter != null){
             projAdepter = null;
        } 
		listPage = 1;
        queryProjects(queryStatus, listPage, localKey,industryKey,sort);
	}
}
