/*
 * Feeds a list view from a JSON array whose elements are read as JSON objects, one row per
 * element, showing five string fields from each. getView inflates a row layout only when no
 * recycled view is offered. It caches the row's five text views in a ViewHolder stored as the
 * view's tag, then fills them from getItem for the position. The array passed to the constructor
 * is kept and shared with the caller, and the two add methods append to it in place.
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
import com.jalvavio.library.model.BondTrdInfoObject;
import com.jalvavio.zhelirong.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BondTrdInfoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater cInflater;
	private JSONArray items;

	public BondTrdInfoAdapter(Context context, JSONArray listdata) {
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

		// Only a freshly inflated row pays for the five findViewById lookups; a recycled row
		// reuses the holder cached in its tag.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.my_business_sub_first_item, null);
			holder = new ViewHolder();
			holder.value01 = (TextView) convertView.findViewById(R.id.my_business_first_value01);
			holder.value02 = (TextView) convertView.findViewById(R.id.my_business_first_value02);
			holder.value03 = (TextView) convertView.findViewById(R.id.my_business_first_value03);
			holder.value04 = (TextView) convertView.findViewById(R.id.my_business_first_value04);
			holder.value05 = (TextView) convertView.findViewById(R.id.my_business_first_value05);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject userObj = getItem(position);
		if(userObj!=null){
			holder.value01.setText(userObj.getString("project_name"));
			// The amount field gets the 元 suffix appended, e.g. "1200" shows as "1200元".
			holder.value02.setText(userObj.getString("smrjg")+"元");
			holder.value03.setText(userObj.getString("sbrq"));
			holder.value04.setText(userObj.getString("sbsj"));
			holder.value05.setText(userObj.getString("status"));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView value01;
		TextView value02;
		TextView value03;
		TextView value04;
		TextView value05;
		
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

	public void addNewItem(BondTrdInfoObject obj) {
		// Appends without notifying the list; the visible rows refresh only after
		// notifyDataSetChanged is called.
		items.add(obj);
	}
	
	public void addNewItems(ArrayList<BondTrdInfoObject> objs) {
		items.addAll(objs);
	}
}
