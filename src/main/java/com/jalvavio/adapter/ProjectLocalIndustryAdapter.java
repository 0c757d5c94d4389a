package com.jalvavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.zhelirong.R;

/**
 * 地区/行业字典列表，每行显示dict_value
 */
public class ProjectLocalIndustryAdapter extends BaseAdapter {
	private LayoutInflater cInflater;
	private JSONArray items = new JSONArray();

	public ProjectLocalIndustryAdapter(Context context) {
		cInflater = LayoutInflater.from(context);
	}

	public void setData(JSONArray items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public JSONObject getItem(int position) {
		return (JSONObject) items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.project_local_industry_view, null);
		}
		((TextView) convertView.findViewById(R.id.tv_data)).setText(getItem(position).getString("dict_value"));
		return convertView;
	}
}
