/*
 * Binds a fastjson array of invested projects to list rows, with one JSONObject per row. Each row
 * is inflated once, and its five text views are cached in a holder kept as the view's tag, so
 * recycled rows skip the lookups. getView reads the name, province and city, industry, amount and
 * type keys from the row's object. The array is shared by reference: addNewItem, addNewItems and
 * getProjects all work on the caller's array, and setProjects replaces it. None of these call
 * notifyDataSetChanged, so callers must.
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

public class MyProjectInvestListAdapter extends BaseAdapter {

    private LayoutInflater cInflater;
    private Context mContext;

    /**
     * This is the caller's own array, so changes made through the caller's reference or through
     * the add methods both change what getCount reports.
     */
    private JSONArray projects;

    public MyProjectInvestListAdapter(Context context, JSONArray listdata) {
        this.mContext = context;
        cInflater = LayoutInflater.from(context);
        this.projects = listdata;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // The cast requires every element to be a JSONObject; any other element throws
        // ClassCastException here.
        return (JSONObject) projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with no parent skips the list's layout params; this runs only when there
            // is no view to recycle.
            convertView = cInflater.inflate(R.layout.myproject_invest_item, null);
            holder = new ViewHolder();
            holder.myproj_invest_name = (TextView) convertView.findViewById(R.id.myproj_invest_name);
            holder.myproj_invest_area = (TextView) convertView.findViewById(R.id.myproj_invest_area);
            holder.myproj_invest_industry = (TextView) convertView.findViewById(R.id.myproj_invest_industry);
            holder.myproj_invest_money = (TextView) convertView.findViewById(R.id.myproj_invest_money);
            holder.myproj_invest_isleader = (TextView) convertView.findViewById(R.id.myproj_invest_isleader);

            // The holder travels with the view, so a recycled view reaches the else branch with
            // its views already found.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while filling the row, such as a non-numeric amount, is printed, and the
        // money and type fields are cleared so a recycled row shows none of another project's.
        JSONObject projectJson = getItem(position);
        try {
            holder.myproj_invest_name.setText(projectJson.getString("project_name"));

            // With province "A" and city "B" the area reads "A•B"; an empty or null city leaves
            // the province alone.
            String strArea = projectJson.getString("province");
            String city = projectJson.getString("city");
            if (!StringUtil.isNullOrEmpty(city)) {
                strArea += "•" + city;
            }
            holder.myproj_invest_area.setText(strArea);

            holder.myproj_invest_industry.setText(projectJson.getString("industry"));

            String strMoney = projectJson.getString("investamount");
            if (!StringUtil.isNullOrEmpty(strMoney)) {
                // The raw amount is divided by 10000 to match the 万元 suffix, so "250000" becomes
                // 25.0 before formatNumber renders it. An empty amount skips the conversion and is
                // shown unchanged before the suffix.
                double dMoney = Double.parseDouble(strMoney) / 10000;
                strMoney = StringUtil.formatNumber(dMoney);
            }
            holder.myproj_invest_money
                    .setText(strMoney + "万元");

            holder.myproj_invest_isleader.setText(projectJson.getString("investtype"));
        } catch(Exception e) {
            e.printStackTrace();
            holder.myproj_invest_money.setText("");
            holder.myproj_invest_isleader.setText("");
        }
        return convertView;
    }

    /**
     * Holds one row's views so getView looks them up only when a row is first inflated.
     */
    private class ViewHolder {
        TextView myproj_invest_name;
        TextView myproj_invest_area;
        TextView myproj_invest_industry;
        TextView myproj_invest_isleader;
        TextView myproj_invest_money;
    }

    private void showDialog(String content) {

        new AlertDialog.Builder(new ContextThemeWrapper(mContext,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar)).setTitle("提示")
                .setMessage(content).setPositiveButton("确定", null).create().show();
    }

    /**
     * Appends to the shared array without refreshing the list.
     */
    public void addNewItem(JSONObject project) {
        projects.add(project);
    }

    public void addNewItems(JSONArray projects) {
        this.projects.addAll(projects);
    }

    public JSONArray getProjects() {
        return projects;
    }

    /**
     * Later calls read the new array, but the list redraws only after notifyDataSetChanged.
     */
    public void setProjects(JSONArray projects) {
        this.projects = projects;
    }
}
