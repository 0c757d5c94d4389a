/*
 * Lists records from a JSON array, one row per element, showing four string fields read by key
 * exactly as received, with no formatting. Rows are inflated only when no recycled view is
 * offered. Their four text views are cached in a ViewHolder kept in the view's tag and refilled on
 * each bind. The constructor's array is shared with the caller, and the add methods append JSON
 * objects to it in place.
 */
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

import java.text.DecimalFormat;

public class CapitalInfoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater cInflater;
	private JSONArray items;

	public CapitalInfoAdapter(Context context, JSONArray listdata) {
		mContext = context;
		cInflater = LayoutInflater.from(context);
		// Keeps the caller's array by reference, so appends made here or by the caller change what
		// getCount and getItem report.
		items = listdata;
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
		ViewHolder holder;

		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.my_business_sub_second_item, null);
			holder = new ViewHolder();
			holder.value01 = (TextView) convertView.findViewById(R.id.my_business_second_value01);
			holder.value02 = (TextView) convertView.findViewById(R.id.my_business_second_value02);
			holder.value03 = (TextView) convertView.findViewById(R.id.my_business_second_value03);
			holder.value04 = (TextView) convertView.findViewById(R.id.my_business_second_value04);
			
			convertView.setTag(holder);
		} else {
			// Reusing the tagged holder relies on every recycled view having come from this
			// adapter's own inflate branch.
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject userObj = getItem(position);
		if(userObj!=null){
			holder.value01.setText(userObj.getString("transactiondate"));
			holder.value02.setText(userObj.getString("confirmedamount"));
			holder.value03.setText(userObj.getString("lastamount"));
			holder.value04.setText(userObj.getString("afteramount"));
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView value01;
		TextView value02;
		TextView value03;
		TextView value04;
	}
	
	private String getDecimal(double d){
		String returnValue;
		if(d==0){
			returnValue="0.00";
		}else {
			DecimalFormat df=new DecimalFormat("###,###,##0.00");
			returnValue=df.format(d);
		}
		return returnValue;
	}

	public void addNewItem(JSONObject obj) {
		items.add(obj);
	}
	
	public void addNewItems(JSONArray objs) {
		// Appends every element of objs in order; the list redraws only after notifyDataSetChanged
		// is called.
		items.addAll(objs);
	}
}
