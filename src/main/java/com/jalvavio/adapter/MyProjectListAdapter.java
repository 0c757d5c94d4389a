/*
 * Shows BondholdObject items as list rows with rate, repayment date, amounts, payment mode and an
 * action button. The button's label and enabled state come from the item's status through
 * Constant.checktag. A click on an enabled button first checks that a customer number is saved in
 * the login preferences. After that, a button whose text matches status "8"'s label sends a cancel
 * request through RequestTask, and any other enabled button opens MyProjectTransferActivity for a
 * result. myHandler is passed to that task: it treats what 0 as failure and what 1 as success, and
 * on success it relabels curBut, the button that sent the latest cancel.
 */
package com.jalvavio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavio.library.model.BondholdObject;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.util.Constant;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.reader.MyProjectTransferActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyProjectListAdapter extends BaseAdapter{
    
    private ArrayList<BondholdObject> articles; 
    private LayoutInflater cInflater;
    private Context mContext;
    
    /**
     * getView resets lunit and sunit at the start of each row, so their values here never carry
     * from one row to the next.
     */
    private long lunit          = 10000;    //金额单位 : 万元
    private String sunit        = "万元";   //金额单位 : 万元

    public MyProjectListAdapter(Context context, ArrayList<BondholdObject> listdata) {
        this.mContext = context;
        cInflater = LayoutInflater.from(context);
        // The caller's list is kept as is, so later changes to it show up in getCount.
        this.articles=listdata;
    }
    
    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public BondholdObject getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when items are inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered; the holder stored as the
            // tag lets later binds skip the lookups.
            convertView = cInflater.inflate(R.layout.myproject_item_layout,null);
            holder = new ViewHolder();
            
            holder.subSectionLayout = convertView.findViewById(R.id.my_project_sub_layout);
            holder.myProjectValue01 =  (TextView)convertView.findViewById(R.id.my_project_value01);
            holder.myProjectValue02 =  (TextView)convertView.findViewById(R.id.my_project_value02);
            holder.myProjectValue03 =  (TextView)convertView.findViewById(R.id.my_project_value03);
            holder.myProjectValue04 =  (TextView)convertView.findViewById(R.id.my_project_value04);
            holder.myProjectValue05 =  (TextView)convertView.findViewById(R.id.my_project_value05);
            holder.myProjectValue07 =  (TextView)convertView.findViewById(R.id.my_project_value07);
            holder.myProjectValue08 =  (TextView)convertView.findViewById(R.id.my_project_value08);
            holder.myProjectValue09 =  (TextView)convertView.findViewById(R.id.my_project_value09);
            holder.myPrjectBt = (Button)convertView.findViewById(R.id.my_project_bt);
            holder.myProjectImage = (ImageView)convertView.findViewById(R.id.my_project_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item returns the view untouched, so a recycled view keeps whatever it showed
        // before.
        BondholdObject bondlistObj =  getItem(position);
        
        if(bondlistObj != null){
            
            // Hidden on every bind because a recycled row may have had it shown.
            holder.subSectionLayout.setVisibility(View.GONE);
            
            holder.myProjectValue01.setText(bondlistObj.getBhTitle());
            holder.myProjectValue02.setText(bondlistObj.getBhAnnualrate()+"%");
            holder.myProjectValue03.setText(bondlistObj.getBhRepaydate());
            double total = Double.valueOf(bondlistObj.getBhInvestamount());
            // Amounts up to and including 10000 are shown in 元 and larger ones in 万元: 8000 gives
            // 8000 with 元, 10000 gives 10000 with 元, and 50000 gives 5 with 万元.
            lunit = 10000;
            sunit = "万元";
            if(total<=lunit){
                lunit = 1;
                sunit = "元";
            }
            holder.myProjectValue04.setText(SdkUtil.doubleToMoney(total/lunit)+sunit);
            // The payment mode code is trimmed before lookup, so stray spaces around the code
            // still match a key.
            holder.myProjectValue05.setText(Constant.paymentmode.get(bondlistObj.getBhPaymentmode().trim()));
            double value = Double.valueOf(bondlistObj.getBhRealamount());
            // The real amount uses the unit chosen from the invested amount, not from its own
            // size.
            holder.myProjectValue07.setText(SdkUtil.doubleToMoney(value/lunit)+sunit);
            value = Double.valueOf(bondlistObj.getBhHasinterest());
            // Both interest figures are always shown in 元, whatever the unit above.
            holder.myProjectValue08.setText(SdkUtil.doubleToMoney(value)+"元");
            value = Double.valueOf(bondlistObj.getBhRecievedinterest());
            holder.myProjectValue09.setText(SdkUtil.doubleToMoney(value)+"元");
            holder.myPrjectBt.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // This listener is created again on every bind and captures this row's item,
                    // so a recycled button acts on its current row.
                    SharedPreferences preferences = mContext
                            .getSharedPreferences(LoginTask.USER_INFO_KEY,
                                    android.content.Context.MODE_PRIVATE);
                    String customerno = preferences
                            .getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
                    // "-1" is the default returned when no customer number is saved, meaning the
                    // user has not bound a card yet.
                    if ("-1".equals(customerno)) {
                        Toast.makeText(mContext, "请先进入用户信息，绑定银行卡后，再进行操作", Toast.LENGTH_LONG).show();
                    }else{
                        Button but = (Button)v;
                        // The label was set from the status below, so a status "8" button sends a
                        // cancel and a status "7" button opens the transfer screen.
                        if(but.getText().toString().equals(Constant.checktag.get("8"))){
                            Map<String, String> requestParams = new HashMap<String, String>();

                            requestParams.put("customerno", customerno); // 客户号
                            requestParams.put("borrowid", bondlistObj.getBhId()); // 借款id
                            requestParams.put("onlyid", bondlistObj.getOnlyId()); // 借款别名
                            requestParams.put("appsheetserialno", bondlistObj.getAppsheetserialno()); // 申请单号
                            String apiName = "kingdom.kifp.api_bondTransfer_cancel,v1.0";
                            // Only one button is tracked, so the reply relabels whichever button
                            // started the latest cancel.
                            curBut = (Button)v;
                            // 请求网络数据
                            RequestTask task = new RequestTask(mContext, requestParams, apiName,
                                    "正在提交",1,0);
                            task.execute(myHandler);

                        }else{
                            Intent intent = new Intent();
                            intent.setClass(mContext, MyProjectTransferActivity.class);
                            // 把项目信息存入Intent
                            intent.putExtra("title", bondlistObj.getBhTitle());
                            intent.putExtra("onlyid", bondlistObj.getOnlyId());
                            intent.putExtra("borrowid", bondlistObj.getBhId());
                            ((Activity) mContext).startActivityForResult(intent, 0);
                        }
                    }
                }
            });
            if("5".equals(bondlistObj.getStatus())){
                // The status "5" label is a format pattern whose placeholder is filled with the
                // trimmed transfer limit.
                holder.myPrjectBt.setText(String.format(Constant.checktag.get(bondlistObj.getStatus()),bondlistObj.getBtransferlimit().trim()));    
            }else{
                holder.myPrjectBt.setText(Constant.checktag.get(bondlistObj.getStatus()));
            }
            //只有状态7、8可以点击。
            if(!"7".equals(bondlistObj.getStatus()) && !"8".equals(bondlistObj.getStatus())){
                // Both states are set in every bind because a recycled button keeps the enabled
                // state and background of its previous row.
                holder.myPrjectBt.setEnabled(false);
                holder.myPrjectBt.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
            }else{
                holder.myPrjectBt.setEnabled(true);
                holder.myPrjectBt.setBackgroundResource(R.drawable.zlt_sub_buttom_bg);
            }

            holder.myProjectImage.setImageResource(R.drawable.downup);

        }
        return convertView;
    }
    
    private static class ViewHolder {
        public View      subSectionLayout;
        
        
        TextView myProjectValue01;
        TextView myProjectValue02;
        TextView myProjectValue03;
        TextView myProjectValue04;
        TextView myProjectValue05;
        TextView myProjectValue07;
        TextView myProjectValue08;
        TextView myProjectValue09;
        Button myPrjectBt;
        ImageView myProjectImage;
    }
    
    private Button curBut = null;
    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so the adapter
     * must be created on a thread that has one.
     */
    private Handler myHandler = new Handler(){
        
        public void handleMessage (Message msg) {//此方法在ui线程运行
            super.handleMessage(msg);
            switch(msg.what) {
                case  0:
                    // The fallback text is used when the failure message carries no text.
                    String msgs = "撤单失败";
                    if(msg.obj != null)
                        msgs = (String)msg.obj;
                    Toast.makeText(mContext, msgs, Toast.LENGTH_LONG).show();
                    break;
                case  1:
                    // On success the button shows status "7"'s label, so its next click opens the
                    // transfer screen instead of cancelling again.
                    curBut.setText(Constant.checktag.get("7"));
                    Toast.makeText(mContext, "已撤单", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Appends without notifyDataSetChanged; the caller must refresh the list.
     */
    public void addNewItem(BondholdObject project) {
        articles.add(project);
    }

    public void addNewItems(ArrayList<BondholdObject> projects) {
        this.articles.addAll(projects);
    }
}
