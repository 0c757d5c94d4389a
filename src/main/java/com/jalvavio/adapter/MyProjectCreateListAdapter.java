/*
 * Binds a fastjson JSONArray of project objects to rows showing the project name, province with
 * optional city, industry, and target and raised amounts in units of ten thousand (万元). The row
 * layout is inflated once, and its TextViews are cached in a ViewHolder stored as the view tag.
 * The array is shared by reference: the add methods and setProjects change what getCount and
 * getItem see, and the owner redraws with notifyDataSetChanged.
 */
package com.jalvavio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.util.StringUtil;
import com.jalvavio.zhelirong.R;

/**
 * 我的项目创建列表的adapter
 * 
 */
public class MyProjectCreateListAdapter extends BaseAdapter {

	private Context mContext;
    private LayoutInflater cInflater;

    private JSONArray projects;
    
	public MyProjectCreateListAdapter(Context context, JSONArray listdata){
		this.mContext = context;
		this.cInflater = LayoutInflater.from(context);
		this.projects = listdata;
	}
	

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public JSONObject getItem(int position) {
		// Every element is assumed to be a JSONObject; any other type throws ClassCastException
		// here.
		return (JSONObject)projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, not a project identifier.
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ViewHolder holder = null;
		if (itemView == null) {
			itemView = cInflater.inflate(R.layout.myproject_create_item, null);
			holder = new ViewHolder();
			
			holder.myproj_create_name = (TextView)itemView.findViewById(R.id.myproj_create_name);
			holder.myproj_create_area = (TextView)itemView.findViewById(R.id.myproj_create_area);
			holder.myproj_create_industry = (TextView)itemView.findViewById(R.id.myproj_create_industry);
			holder.myproj_create_money = (TextView)itemView.findViewById(R.id.myproj_create_money);
			holder.myproj_create_complete_money = (TextView)itemView.findViewById(R.id.myproj_create_complete_money);

			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
        final JSONObject projectJson = getItem(position);     
        
        //项目名称
        try {
			// The name is read from the "project_name" key.
			holder.myproj_create_name.setText(projectJson.getString("project_name"));
			
			//所在地区
			String area = projectJson.getString("province");
			String city = projectJson.getString("city");
			
			// A city, when present, is appended after a dot: "P" and "C" give "P•C". A missing
			// city leaves just the province.
			if (!StringUtil.isNullOrEmpty(city)) {
				area += "•" + city;
			}
			holder.myproj_create_area.setText(area);
			
			
			//所在行业
			holder.myproj_create_industry.setText(projectJson.getString("industry"));
			
			//目标金额
			String money = projectJson.getString("total_fund");
			if (!StringUtil.isNullOrEmpty(money)) {
				// Amounts are divided by 10000 before formatting, so "2000000" becomes 200.0 and
				// is shown with the 万元 suffix. An empty value is shown as it is.
				double doubleMoney = Double.parseDouble(money) / 10000;
				money = StringUtil.formatNumber(doubleMoney);
			}
			holder.myproj_create_money.setText(money + "万元");
			
			
			//已筹金额
			String completeMoney = projectJson.getString("current_fund");
			if (!StringUtil.isNullOrEmpty(completeMoney)) {
				// The raised amount is converted the same way as the target, from the raw amount
				// to units of ten thousand.
				double doubleMoney = Double.parseDouble(completeMoney) / 10000;
				completeMoney = StringUtil.formatNumber(doubleMoney);
			}
			holder.myproj_create_complete_money.setText(completeMoney + "万元");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return itemView;
	}

	
	/**
	 * Shows a one-button alert titled 提示 with the given message, wrapped in the Holo light
	 * no-action-bar dialog theme.
	 */
	private void showDialog(String msg){
		new AlertDialog.Builder(
				new ContextThemeWrapper(this.mContext,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
				.setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).create().show();
	}
	
    /**
     * Appends to the shared array without redrawing; the caller calls notifyDataSetChanged
     * afterwards.
     */
    public void addNewItem(JSONObject item){
    	projects.add(item);
    }
    public void addNewItems(JSONArray items){
		projects.addAll(items);
	}

	/**
	 * Exposes the live array, so changes made through it show up in this adapter.
	 */
	public JSONArray getProjects() {
		return projects;
	}


	/**
	 * Swapping in a new array does not notify the ListView.
	 */
	public void setProjects(JSONArray projects) {
		this.projects = projects;
	}

	/**
	 * Keeps the row's five TextViews in the view tag, so they are looked up only when a row is
	 * inflated.
	 */
	private class ViewHolder {
		public TextView myproj_create_name;    //项目名称 
		public TextView myproj_create_area;    //所在地区
		public TextView myproj_create_industry;//所在行业
		public TextView myproj_create_money;   //目标金额
		public TextView myproj_create_complete_money;//已筹金额
		
		
	}

}
