/*
 * Binds stock listing objects to rows showing the title, rate, address, days left, a minimum
 * amount, two amounts in units of 万 and a raised percentage. Row views are inflated once, and
 * their text views and progress bar are kept in a ViewHolder on the view's tag. The list passed in
 * is shared with the caller and appended to by the add methods.
 */
package com.jalvavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvavio.library.model.StockListObject;
import com.jalvavio.zhelirong.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChannelPaihangAdapter extends BaseAdapter {
	private LayoutInflater cInflater;
	private ArrayList<StockListObject> articles;

	public ChannelPaihangAdapter(Context context, ArrayList<StockListObject> listdata) {
		cInflater = LayoutInflater.from(context);
		articles = listdata;
	}

	public int getCount() {
		return articles.size();
	}

	public StockListObject getItem(int position) {
		return articles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.channel_paihang_item, null);
			holder = new ViewHolder();
			holder.stocklist_list_status 	= (TextView) convertView.findViewById(R.id.stocklist_status);
			holder.stocklist_list_title 	= (TextView) convertView.findViewById(R.id.stocklist_title);
			holder.stocklist_list_v0 		= (TextView) convertView.findViewById(R.id.stocklist_list_value01);
			holder.stocklist_list_v1 		= (TextView) convertView.findViewById(R.id.stocklist_list_value02);
			holder.stocklist_list_v2 		= (TextView) convertView.findViewById(R.id.stocklist_list_value03);
			holder.stocklist_list_v3 		= (TextView) convertView.findViewById(R.id.stocklist_list_value04);
			holder.stocklist_list_v4 		= (TextView) convertView.findViewById(R.id.stocklist_list_value05);
			holder.stocklist_list_v5 		= (TextView) convertView.findViewById(R.id.stocklist_list_value06);
			holder.stocklist_list_v6 		= (TextView) convertView.findViewById(R.id.stocklist_list_value07);
			holder.stocklistProgressBar 	= (ProgressBar)convertView.findViewById(R.id.stocklist_list_progressbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StockListObject article = getItem(position);
		if(article!=null){
			holder.stocklist_list_title.setText(article.getTitle());
			
			holder.stocklist_list_v0.setText(article.getAnnualrate());
			holder.stocklist_list_v1.setText(article.getAddress());
			holder.stocklist_list_v2.setText(article.getLeftdays());
			// The minimum amount is shown as received with 万 appended, while the two amounts below
			// are reformatted.
			holder.stocklist_list_v3.setText(article.getMintenderedsum()+"万");
			// Pattern "#.00" prints two decimals and no leading zero for values under one: 1234.5
			// gives "1234.50" and 0.5 gives ".50".
			DecimalFormat df = new DecimalFormat("#.00");
			// Both amounts are parsed from strings with Double.valueOf, which throws
			// NumberFormatException on non-numeric text.
			double startSum = Double.valueOf(article.getBorrowamount());		 	//起始金额
			double endSum = Double.valueOf(article.getLeftamount()); 	//结束金额	
			holder.stocklist_list_v4.setText(df.format(startSum)+"万");
			holder.stocklist_list_v5.setText(df.format(endSum)+"万");
			// Pattern "#" rounds to a whole number with DecimalFormat's default half-even
			// rounding, so a total of 300 with 100 left gives 66.67 and shows "67%".
			DecimalFormat percentFormat = new DecimalFormat("#");
			double pregressSum = (startSum - endSum)/startSum*100;//已募集的百分比
			holder.stocklist_list_v6.setText(percentFormat.format(pregressSum) + "%");

		}
		return convertView;
	}

	private class ViewHolder {
		TextView stocklist_list_status;
		TextView stocklist_list_title; 
		TextView stocklist_list_v0; 
		TextView stocklist_list_v1; 
		TextView stocklist_list_v2; 
		TextView stocklist_list_v3; 
		TextView stocklist_list_v4; 
		TextView stocklist_list_v5; 
		TextView stocklist_list_v6; 
		TextView stocklist_list_v7;
		ProgressBar stocklistProgressBar; 
	}

	public void addNewItem(StockListObject obj) {
		// Appends without notifying the list; the rows redraw only after notifyDataSetChanged is
		// called.
		articles.add(obj);
	}
	
	public void addNewItems(ArrayList<StockListObject> objs) {
		articles.addAll(objs);
	}
	
}
