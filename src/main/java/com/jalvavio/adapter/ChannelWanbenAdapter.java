/*
 * Binds transfer listings to rows that show the title, annual rate, term in days, remaining hours
 * and base price, and lets the user open an invest screen for a row. getView reuses rows through a
 * ViewHolder stored in the view's tag and fills the fields from the item. It also attaches a click
 * handler that reads the saved login name and customer number from shared preferences before
 * starting TransferInvestActivity with the item's ids. A debt status of "3" disables the button
 * and zeroes the hours, and any other status re-enables it, which matters because rows are
 * recycled.
 */
package com.jalvavio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalvavio.library.model.TransferListObject;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.reader.TransferInvestActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChannelWanbenAdapter extends BaseAdapter {
	private LayoutInflater cInflater;
	/**
	 * The list is held by reference, so addNewItem and addNewItems change the caller's list as
	 * well. Neither calls notifyDataSetChanged, so the caller must call it for the list to redraw.
	 */
	private ArrayList<TransferListObject> articles;
	private Context mContext;

	public ChannelWanbenAdapter(Context context, ArrayList<TransferListObject> listdata) {
		mContext = context;
		cInflater = LayoutInflater.from(context);
		articles = listdata;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public TransferListObject getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id here, while the other adapters use the article's own
		// id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflation and view lookups happen only for new rows. Recycled rows get their holder back
		// from the tag set below.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.transferlist_list_item, null);
			holder = new ViewHolder();

			holder.transferList_title = (TextView) convertView.findViewById(R.id.transfer_title);
			holder.transferList_v01 = (TextView) convertView.findViewById(R.id.transfer_list_value01);
			holder.transferList_v02 = (TextView) convertView.findViewById(R.id.transfer_list_value02);
			holder.transferList_v03 = (TextView) convertView.findViewById(R.id.transfer_list_value03);
			holder.transferList_v04 = (TextView) convertView.findViewById(R.id.transfer_list_value04);
			holder.tranferListBt = (Button) convertView.findViewById(R.id.transfer_list_bt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TransferListObject article = getItem(position);
		if (article != null) {
			holder.transferList_title.setText(article.getBorrowtitle());
			holder.transferList_v01.setText(article.getYqannualrate() + "%");
			holder.transferList_v02.setText(article.getDebtlimit() + "天");
			// remaining time in seconds, shown as whole hours
			String djs=""+Math.abs(Integer.parseInt(article.getDjs().trim()))/3600;
			holder.transferList_v03.setText(djs+"小时");
			// getAuctionbaseprice must parse as a double, and getDecimal then formats it for
			// display.
			double basePrice = Double.valueOf(article.getAuctionbaseprice());
			holder.transferList_v04.setText(getDecimal(basePrice) + "元");
			// A new listener is set on every bind, so a recycled button always acts on the article
			// and djs captured for the current row.
			holder.tranferListBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SharedPreferences sp = mContext.getSharedPreferences(LoginTask.USER_INFO_KEY, Context.MODE_PRIVATE);
					String name = sp.getString(LoginTask.USER_INFO_NAME, "");
					// "-1" is the default when no customer number has been saved. The checks run
					// in order, so a missing name is reported before a missing customer number.
					String customerno = sp.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
					if ("".equals(name)) {
						showDialog("请登录后，再进行操作");
					} else if (customerno.equals("-1")) {
						showDialog("请先进入用户信息，绑定银行卡后，再进行操作");
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, TransferInvestActivity.class);
						intent.putExtra("product_id", article.getTransferId());
						intent.putExtra("onlyid", article.getId());
						intent.putExtra("appsheetserialno", article.getAppsheetserialno());
						intent.putExtra("repaydate", SdkUtil.simpleDateFormat(article.getRepaydate()));
						// The next screen receives the whole-hour text computed above, not the raw
						// seconds.
						intent.putExtra("djs", djs);
						mContext.startActivity(intent);
					}

				}
			});
			String status = article.getDebtstatus();
			// Both branches set the text, background and enabled state, so a recycled row never
			// keeps the previous row's button state.
			if ("3".equals(status)) {
				holder.transferList_v03.setText("0小时");
				holder.tranferListBt.setText("已转让");
				holder.tranferListBt.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
				holder.tranferListBt.setEnabled(false);
			} else {
				holder.tranferListBt.setText("投资");
				holder.tranferListBt.setBackgroundResource(R.drawable.zlt_buttom_bg);
				holder.tranferListBt.setEnabled(true);
			}

		}
		return convertView;
	}

	private class ViewHolder {
		TextView transferList_title;
		TextView transferList_v01;
		TextView transferList_v02;
		TextView transferList_v03;
		TextView transferList_v04;
		TextView transferList_status;
		Button tranferListBt;
	}

	private void showDialog(String msg) {
		// Wrapping the context in a ContextThemeWrapper applies the light Holo dialog theme
		// whatever the host's theme is. The positive button has no listener, so it only dismisses
		// the dialog.
		new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar)).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).create().show();
	}

	private String getDecimal(double value) {
		String data;
		// Zero prints as plain "0". Other values get digit grouping and exactly two decimals, so
		// 1234567.5 gives "1,234,567.50" and 0.5 gives "0.50".
		if (value == 0) {
			data = "0";
		} else {
			DecimalFormat df = new DecimalFormat("###,###,##0.00");
			data = df.format(value);
		}
		return data;
	}

	public void addNewItem(TransferListObject item) {
		articles.add(item);
	}

	public void addNewItems(ArrayList<TransferListObject> items) {
		articles.addAll(items);
	}
}
