/*
 * Binds project JSON objects from a fastjson JSONArray to rows showing the name, province with
 * optional city, industry, and target and raised amounts in units of ten thousand (万元). ViewHolder
 * keeps the five TextViews in the row tag, so lookups happen only on inflation. The array is held
 * by reference; getItemId returns the position, and the add and set methods change the data
 * without redrawing, so the owner calls notifyDataSetChanged.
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
 * 我的项目关注项目列表adapter
 * 
 */
public class MyProjectAttentionListAdapter extends BaseAdapter {

	private Context mContext;
    private LayoutInflater cInflater;

    private JSONArray projects;
    
	public MyProjectAttentionListAdapter(Context context, JSONArray listdata){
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
		// Each element must be a JSONObject; any other element makes the cast throw
		// ClassCastException.
		return (JSONObject)projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not tied to a project.
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ViewHolder holder = null;
		if (itemView == null) {
			itemView = cInflater.inflate(R.layout.myproject_attention_item, null);
			holder = new ViewHolder();
			
			holder.myproj_attention_name = (TextView)itemView.findViewById(R.id.myproj_attention_name);
			holder.myproj_attention_area = (TextView)itemView.findViewById(R.id.myproj_attention_area);
			holder.myproj_attention_industry = (TextView)itemView.findViewById(R.id.myproj_attention_industry);
			holder.myproj_attention_money = (TextView)itemView.findViewById(R.id.myproj_attention_money);
			holder.myproj_attention_currmoney = (TextView)itemView.findViewById(R.id.myproj_attention_currmoney);

			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
        final JSONObject projectJson = getItem(position);     
        
        //项目名称
        try {
			holder.myproj_attention_name.setText(projectJson.getString("name"));
			
			//所在地区
			String area = projectJson.getString("province");
			String city = projectJson.getString("city");
			
			// When a city is present it is joined to the province with a dot: province "P" and
			// city "C" show "P•C". Without a city, only the province is shown.
			if (!StringUtil.isNullOrEmpty(city)) {
				area += "•" + city;
			}
			holder.myproj_attention_area.setText(area);
			
			
			//所在行业
			holder.myproj_attention_industry.setText(projectJson.getString("industry"));
			
			//目标金额
			String strMoney = projectJson.getString("total_fund");
			if (!StringUtil.isNullOrEmpty(strMoney)) {
				// The raw amount is divided by 10000 before formatting, so "1500000" becomes 150.0
				// before formatNumber. An empty value skips the conversion and is shown as it is
				// before the 万元 suffix.
				double doubleMoney = Double.parseDouble(strMoney) / 10000;
				
				strMoney = StringUtil.formatNumber(doubleMoney);
			}
			holder.myproj_attention_money.setText(strMoney + "万元");
			
			
			//已筹金额
			String currentMoney = projectJson.getString("current_fund");
			if (!StringUtil.isNullOrEmpty(currentMoney)) {
				// The raised amount follows the same conversion as the target: the raw figure
				// divided by 10000, then formatted.
				double doubleMoney = Double.parseDouble(currentMoney) / 10000;
				currentMoney = StringUtil.formatNumber(doubleMoney);
			}
			holder.myproj_attention_currmoney.setText(currentMoney + "万元");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
        
		return itemView;
	}

	
	/**
	 * Shows a one-button alert titled 提示 with the given message, in the Holo light no-action-bar
	 * dialog theme.
	 */
	private void showDialog(String msg){
		new AlertDialog.Builder(
				new ContextThemeWrapper(this.mContext,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
				.setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).create().show();
	}
	
    /**
     * Appends to the shared array; the ListView updates only after notifyDataSetChanged.
     */
    public void addNewItem(JSONObject item){
    	projects.add(item);
    }
    public void addNewItems(JSONArray items){
		projects.addAll(items);
	}

	/**
	 * Returns the array the adapter reads from, not a copy made here.
	 */
	public JSONArray getProjects() {
		return projects;
	}


	/**
	 * Replacing the array does not notify the ListView.
	 */
	public void setProjects(JSONArray projects) {
		this.projects = projects;
	}

	/**
	 * Caches the row's TextViews in the item tag so they are found once per inflated row.
	 */
	private class ViewHolder {
		public TextView myproj_attention_name;    //项目名称 
		public TextView myproj_attention_area;    //所在地区
		public TextView myproj_attention_industry;//所在行业
		public TextView myproj_attention_money;   //目标金额
		public TextView myproj_attention_currmoney;//已筹金额
		
	}

}
