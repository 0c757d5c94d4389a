/*
 * Bottom popup where the user builds a project filter from a location, an industry and one of four
 * sort orders. Location and industry are picked in a child DataSelectWindow that this window opens
 * and holds in dataSelectWindow. The child reports back through the ILocalIndustryUpdate
 * callbacks, which store the chosen key and show its label. Clear icons reset a key to an empty
 * string, and the sort labels set the sort field and highlight only the tapped label. Tapping the
 * ll_filter_project view hands the three current values to IUpdateProject, and dismissing this
 * window also dismisses any open child window.
 */
package com.jalvavio.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavio.event.ILocalIndustryUpdate;
import com.jalvavio.event.IUpdateProject;
import com.jalvavio.zhelirong.R;

public class FilterProjectWindow extends PopupWindow implements View.OnClickListener,ILocalIndustryUpdate{
	private View mMenuView;
	private LinearLayout ll_filter_project;
	private RelativeLayout rl_local_click;
	private RelativeLayout rl_industry_click;
	private TextView tv_local;
	private TextView tv_industry;
	private TextView tv_sort1;
	private TextView tv_sort2;
	private TextView tv_sort3;
	private TextView tv_sort4;
	private ImageView iv_local_cancel;
	private ImageView iv_industry_cancel;
	private ImageView iv_close;
	
	/**
	 * At most one child list popup at a time; replaced on each location or industry tap and closed
	 * in dismiss.
	 */
	private DataSelectWindow dataSelectWindow;
	private Context context;
	private IUpdateProject updateProject;
	/**
	 * These three start as null until chosen; a cleared key becomes "" rather than null, so
	 * receivers of updateProject may see either.
	 */
	private String localKey;
	private String industryKey;
	private String sort;
	
	public FilterProjectWindow(Context context,IUpdateProject updateProject){
		super(context);
		
		this.context = context;
		this.updateProject = updateProject;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.filter_project_view, null);
		
		ll_filter_project = (LinearLayout)mMenuView.findViewById(R.id.ll_filter_project);
		rl_local_click = (RelativeLayout)mMenuView.findViewById(R.id.rl_local_click);
		rl_industry_click = (RelativeLayout)mMenuView.findViewById(R.id.rl_industry_click);
		tv_local = (TextView)mMenuView.findViewById(R.id.tv_local);
		tv_industry = (TextView)mMenuView.findViewById(R.id.tv_industry);
		tv_sort1 = (TextView)mMenuView.findViewById(R.id.tv_sort1);
		tv_sort2 = (TextView)mMenuView.findViewById(R.id.tv_sort2);
		tv_sort3 = (TextView)mMenuView.findViewById(R.id.tv_sort3);
		tv_sort4 = (TextView)mMenuView.findViewById(R.id.tv_sort4);
		iv_local_cancel = (ImageView)mMenuView.findViewById(R.id.iv_local_cancel);
		iv_industry_cancel = (ImageView)mMenuView.findViewById(R.id.iv_industry_cancel);
		iv_close = (ImageView)mMenuView.findViewById(R.id.iv_close);
		
		tv_sort1.setOnClickListener(this);
		tv_sort2.setOnClickListener(this);
		tv_sort3.setOnClickListener(this);
		tv_sort4.setOnClickListener(this);
		rl_local_click.setOnClickListener(this);
		rl_industry_click.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_local_cancel.setOnClickListener(this);
		iv_industry_cancel.setOnClickListener(this);
		ll_filter_project.setOnClickListener(this);
		
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting a finger above the top of rl_tip closes this popup, and every touch that
				// reaches the root view is consumed here.
				int height = mMenuView.findViewById(R.id.rl_tip).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_filter_project:
			// Sends the current selections without closing this window; any of the three may still
			// be null if never set.
			updateProject.updateProject(localKey, industryKey, sort);
			break;
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.rl_local_click:
			// Any earlier child popup is closed and dropped first, so only one list shows at a
			// time and only the newest one calls back here.
			if(dataSelectWindow != null){
				dataSelectWindow.dismiss();
				dataSelectWindow = null;
			}
			// "D00003" makes the child call updateLocal, so this branch fills in the location.
			dataSelectWindow = new DataSelectWindow(context,"D00003",this);
			// The child is anchored through the hosting Activity's ll_filter_project view, so
			// context must be an Activity or the cast throws ClassCastException.
			dataSelectWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.ll_filter_project), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_local_cancel:
			// Clearing restores the default label and grey colour and hides the clear icon until a
			// new location is chosen.
			localKey = "";
			tv_local.setText(context.getResources().getString(R.string.local_default));
			tv_local.setTextColor(context.getResources().getColor(R.color.c999999));
			iv_local_cancel.setVisibility(View.GONE);
			break;
		case R.id.rl_industry_click:
			if(dataSelectWindow != null){
				dataSelectWindow.dismiss();
				dataSelectWindow = null;
			}
			// "D00002" routes the child's pick to updateIndustry.
			dataSelectWindow = new DataSelectWindow(context,"D00002",this);
			dataSelectWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.ll_filter_project), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_industry_cancel:
			industryKey = "";
			tv_industry.setText(context.getResources().getString(R.string.industry_default));
			tv_industry.setTextColor(context.getResources().getColor(R.color.c999999));
			iv_industry_cancel.setVisibility(View.GONE);
			break;
		case R.id.tv_sort1:
			// Each sort label sets its own sort field and highlights itself while the other three
			// are reset, so only one is ever highlighted; e.g. tapping tv_sort3 sets sort to
			// "leftdays" and restores the unselected look on tv_sort1, tv_sort2 and tv_sort4.
			sort = "percent";
			setSortSelect(tv_sort1);
			resetSortSelect(tv_sort2);
			resetSortSelect(tv_sort3);
			resetSortSelect(tv_sort4);
			break;
		case R.id.tv_sort2:
			sort = "total_fund";
			setSortSelect(tv_sort2);
			resetSortSelect(tv_sort1);
			resetSortSelect(tv_sort3);
			resetSortSelect(tv_sort4);
			break;
		case R.id.tv_sort3:
			sort = "leftdays";
			setSortSelect(tv_sort3);
			resetSortSelect(tv_sort2);
			resetSortSelect(tv_sort1);
			resetSortSelect(tv_sort4);
			break;
		case R.id.tv_sort4:
			sort = "current_fund";
			setSortSelect(tv_sort4);
			resetSortSelect(tv_sort2);
			resetSortSelect(tv_sort3);
			resetSortSelect(tv_sort1);
			break;
		default:
			break;
		}
	}
	
	private void setSortSelect(TextView tv){
		// Selected look: light grey background with red text, the same red used for a chosen
		// location or industry.
		tv.setBackgroundColor(Color.rgb(219, 219, 219));
		tv.setTextColor(Color.rgb(221, 21, 37));
	}
	
	private void resetSortSelect(TextView tv){
		// Unselected look: white background with dark grey text.
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextColor(Color.rgb(99, 99, 99));
	}

	@Override
	public void updateLocal(String localKey, String localValue) {
		// Called by the child popup after a location row is picked; the key is kept for the next
		// updateProject call, the label turns red and the clear icon appears.
		this.localKey = localKey;
		tv_local.setText(localValue);
		tv_local.setTextColor(Color.rgb(221, 21, 37));
		iv_local_cancel.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateIndustry(String industryKey, String industryValue) {
		this.industryKey = industryKey;
		tv_industry.setText(industryValue);
		tv_industry.setTextColor(Color.rgb(221, 21, 37));
		iv_industry_cancel.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void dismiss(){
		// An open child list is closed first so it never stays on screen after this window is
		// gone.
		if(dataSelectWindow != null){
			dataSelectWindow.dismiss();
			dataSelectWindow = null;
		}
		super.dismiss();
	}
}
