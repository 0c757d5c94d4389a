/*
 * Binds bond listings to rows showing the name, rate, term, raising time, three money amounts, a
 * funded percentage with a progress bar, a status badge and an invest button. getView reuses
 * cached views through a ViewHolder, blanks rows whose status is "77" and formats the rest. For
 * each row it derives a state of 0, 1 or 2 from status, allow-time and remaining amount, which
 * sets the badge text, the backgrounds and whether the button is enabled. The button checks the
 * login name and customer number saved in shared preferences before starting the invest screen
 * with the bond's id and name.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvavio.library.model.BondlistObject;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.reader.BondlistInvestActivity;

import java.util.ArrayList;

public class ChannelDushiAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater cInflater;
	private ArrayList<BondlistObject> articles;

	public ChannelDushiAdapter(Context context, ArrayList<BondlistObject> listdata) {
		mContext = context;
		cInflater = LayoutInflater.from(context);
		articles = listdata;
	}

	public int getCount() {
		return articles.size();
	}

	public BondlistObject getItem(int position) {
		return articles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.channel_dushi_item, null);
			holder = new ViewHolder();
			holder.bondlist_status 		= (TextView) convertView.findViewById(R.id.bondlist_status);
			holder.bondlist_title 		= (TextView) convertView.findViewById(R.id.bondlist_title);
			holder.bondlist_v01 		= (TextView) convertView.findViewById(R.id.bondlist_list_value01);
			holder.bondlist_v02 		= (TextView) convertView.findViewById(R.id.bondlist_list_value02);
			holder.bondlist_v03 		= (TextView) convertView.findViewById(R.id.bondlist_list_value03);
			holder.bondlist_v04 		= (TextView) convertView.findViewById(R.id.bondlist_list_value04);
			holder.bondlist_v05 		= (TextView) convertView.findViewById(R.id.bondlist_list_value05);
			holder.bondlist_v06 		= (TextView) convertView.findViewById(R.id.bondlist_list_value06);
			holder.bondlist_v07 		= (TextView) convertView.findViewById(R.id.bondlist_list_value07);
			holder.bondlist_bt		 	= (Button) convertView.findViewById(R.id.bondlist_list_bt);
			holder.bondlist_progressBar = (ProgressBar)convertView.findViewById(R.id.bondlist_list_progressbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final BondlistObject bondlistObj = getItem(position);
		if(bondlistObj!=null){
			String stutas = bondlistObj.getStatus();
			// Returns with the texts and progress cleared and no button listener, so a recycled row
			// shows nothing of the item it held before.
			if("77".equals(stutas)){ //状态为77的项目不填充内容
				holder.bondlist_status.setText("");
				holder.bondlist_title.setText("");
				holder.bondlist_v01.setText("");
				holder.bondlist_v02.setText("");
				holder.bondlist_v03.setText("");
				holder.bondlist_v04.setText("");
				holder.bondlist_v05.setText("");
				holder.bondlist_v06.setText("");
				holder.bondlist_v07.setText("");
				holder.bondlist_progressBar.setProgress(0);
				holder.bondlist_bt.setOnClickListener(null);
				return convertView;
			}
			holder.bondlist_title.setText(bondlistObj.getBondlistName());
			holder.bondlist_v01.setText(bondlistObj.getAnnualrate() + "%");
			// A unit of "d" in any case shows days (天), anything else shows months (个月); e.g.
			// deadline "90" with unit "D" shows "90天".
			holder.bondlist_v02.setText(bondlistObj.getDeadline()+("d".equalsIgnoreCase(bondlistObj.getDeadlineunit())?"天":"个月"));
			if("0".equals(bondlistObj.getIsraise())){
				holder.bondlist_v03.setText("无");
			}else{
				// Leftdays must parse as an integer; zero or negative counts show as 0, e.g. "-2"
				// gives "剩余0天" and "5" gives "剩余5天".
				String leftdays = (Integer.parseInt(bondlistObj.getLeftdays())>0)?bondlistObj.getLeftdays():"0";
				holder.bondlist_v03.setText("剩余"+leftdays+"天");
			}
			// The three amounts are strings parsed as doubles, so each must hold a number or
			// Double.valueOf throws NumberFormatException.
			double borrowamount = Double.valueOf(bondlistObj.getBorrowamount());//募集金额
			double leftamount = Double.valueOf(bondlistObj.getLeftamount());//剩余可投金额
			double minTenderedsum = Double.valueOf(bondlistObj.getMintenderedsum()); //起投金额
			holder.bondlist_v04.setText(SdkUtil.formatMoney(minTenderedsum));
			holder.bondlist_v05.setText(SdkUtil.formatMoney(borrowamount));
			holder.bondlist_v06.setText(SdkUtil.formatMoney(leftamount));
			//进度
			double startSum = borrowamount; //起始金额
			double endSum = leftamount; //结束金额
			// Funded share is the raised part over the total, truncated by the int cast: a total
			// of 200000 with 50000 left gives 75, so the bar is set to 75 and the text reads
			// "75%".
			double pregressSum = (startSum - endSum)/startSum*100; //已募集的百分比
			holder.bondlist_progressBar.setProgress((int)pregressSum);
			holder.bondlist_v07.setText((int)pregressSum + "%");
			
			// The listener is set on every bind, so a recycled button acts on the bond now shown,
			// captured through the final bondlistObj.
			holder.bondlist_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sp = mContext.getSharedPreferences(LoginTask.USER_INFO_KEY,Context.MODE_PRIVATE);
		        	String customername = sp.getString(LoginTask.USER_INFO_NAME, "");
		        	String customerno = sp.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");                                                   
		        	// An empty saved name, the default when nothing is stored, means not logged
		        	// in. A customer number still at its "-1" default means no bound bank card.
		        	// The invest activity opens only when both checks pass.
		        	if("".equals(customername)){
						showDialog("请登录后，再进行操作");
					}else{
						if("-1".equals(customerno)){
							showDialog("请先进入用户信息，绑定银行卡后，再进行操作");
						}else{
							Intent bondlistIntent = new Intent();
							bondlistIntent.setClass(mContext,BondlistInvestActivity.class);
							bondlistIntent.putExtra("bondlist_id", bondlistObj.getBondlistId());
							bondlistIntent.putExtra("bondlist_title", bondlistObj.getBondlistName());
							mContext.startActivity(bondlistIntent);
						}
					}
					
				}
			});
			String status = bondlistObj.getStatus();
			String allowtime = bondlistObj.getAllowTime();
			// State 0 is the default, so any status other than 3 or 5, and status 3 or 5 with an
			// allow-time outside 1 to 4, ends up shown as finished.
			int onActivity = 0;
			if("3".equals(status) || "5".equals(status)){
				if("1".equals(allowtime) || "2".equals(allowtime)){
					onActivity=1;
				}else if("3".equals(allowtime) || "4".equals(allowtime)){
					// Allow-time 3 or 4 counts as open only while money is left: status "5",
					// allow-time "3" and 1000 left gives state 2, while 0 left gives state 0.
					if(leftamount > 0){
						onActivity=2;
					}else{
						onActivity=0;
					}
				}
			}else if("4".equals(status)){
				onActivity = 0;
			}
			// Only state 2 enables the button; states 0 and 1 disable it, so the login checks
			// above run only for open bonds.
			if(onActivity==0){
				holder.bondlist_status.setText("已结束");
				holder.bondlist_status.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
				holder.bondlist_bt.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
				holder.bondlist_bt.setEnabled(false);
			}else if(onActivity==1){
				holder.bondlist_status.setText("即将开始");
				holder.bondlist_status.setBackgroundResource(R.drawable.zlt_sub_buttom_bg);
				holder.bondlist_bt.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
				holder.bondlist_bt.setEnabled(false);
			}else if(onActivity==2){
				holder.bondlist_status.setText("认购中");
				holder.bondlist_status.setBackgroundResource(R.drawable.zlt_sub_buttom_ing_bg);
				holder.bondlist_bt.setBackgroundResource(R.drawable.zlt_sub_buttom_bg);
				holder.bondlist_bt.setEnabled(true);
			}
		}
		return convertView;
	}

	private void showDialog(String msg){
		// Wraps the context in a light Holo dialog theme; the confirm button has no listener, so a
		// tap just closes the dialog.
		new AlertDialog.Builder(new ContextThemeWrapper(mContext,android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
		.setTitle("提示")
		.setMessage(msg)
		.setPositiveButton("确定", null).create()
		.show();
	}
	
	private class ViewHolder {
		TextView bondlist_status;
		TextView bondlist_title; 
		TextView bondlist_v01; 
		TextView bondlist_v02; 
		TextView bondlist_v03; 
		TextView bondlist_v04; 
		TextView bondlist_v05; 
		TextView bondlist_v06; 
		TextView bondlist_v07;
		Button	 bondlist_bt;
		ProgressBar bondlist_progressBar;
	}

	public void addNewItem(BondlistObject obj) {
		articles.add(obj);
	}
	
	public void addNewItems(ArrayList<BondlistObject> objs) {
		articles.addAll(objs);
	}
}
