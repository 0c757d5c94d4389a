/*
 * Shows project comments from a fastjson array as rows with avatar, commenter name, time and text,
 * and indents each row by its reply level. Each bind starts an avatar load through
 * ImageUtils.loadImageFromUrl, passing it imageHandler and the row's ImageView. The handler then
 * sets the bitmap for what 0, or a default person drawable for what 1. The array is shared by
 * reference with the caller, and the add and set methods change it without refreshing the list.
 */
package com.jalvavio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.jalvavio.obj.ImageObject;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

public class ProjDetailCommentAdapter extends BaseAdapter {

    private LayoutInflater cInflater;
    private Context mContext;

    private JSONArray items;

    /**
     * Bound to the Looper of the thread that builds the adapter; msg.obj must be an ImageObject,
     * and its view is the one the load was started for, not necessarily the row it shows now.
     */
    Handler imageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			ImageObject obj = (ImageObject)msg.obj;
            ImageView imgView = obj.getImgView();
			// Any other what value leaves the image unchanged.
			switch(msg.what){
			   case 0:
				   imgView.setImageBitmap(obj.getBitmap());
				   break;
			   case 1:
				   imgView.setImageResource(R.drawable.person);
			       break;
		   }
		}
    };

    public ProjDetailCommentAdapter(Context context, JSONArray listdata) {
        this.mContext = context;
        cInflater = LayoutInflater.from(context);
        this.items = listdata;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // The cast requires each element to be a JSONObject.
        return (JSONObject) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.proj_detail_comment_item, null);
            holder = new ViewHolder();
            holder.proj_detail_comment_image = (ImageView) convertView
                    .findViewById(R.id.proj_detail_comment_image);
            holder.proj_detail_comment_name = (TextView) convertView
            		.findViewById(R.id.proj_detail_comment_name);
            holder.proj_detail_comment_date = (TextView) convertView
                    .findViewById(R.id.proj_detail_comment_date);
            holder.proj_detail_comment_content = (TextView) convertView
            		.findViewById(R.id.proj_detail_comment_content);
            holder.proj_detail_comment_container = (LinearLayout) convertView
                    .findViewById(R.id.proj_detail_comment_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject item = getItem(position);
        // The icon key is appended to the file server base, so it is expected to be a path
        // relative to that server.
        String url = SdkUtil.FILE_SERVER_URL + item.getString("custicon");
        ImageUtils.loadImageFromUrl(url, imageHandler, holder.proj_detail_comment_image);
        holder.proj_detail_comment_name.setText(item.getString("custname"));
        holder.proj_detail_comment_date.setText(item.getString("createtime"));
        String content = item.getString("content");
        if(!StringUtil.isEmpty(content)){
        	// The lazy pattern strips each tag, even one that spans lines: "<p>Hi</p>" becomes
        	// "Hi". An empty "<>" stays, because at least one character must sit between the
        	// brackets.
        	content = content.replaceAll("<(.|\n)+?>", "");
        }
        holder.proj_detail_comment_content.setText(content);
        
        String strLevel = item.getString("level");
        int space = 0;
        if (!StringUtil.isEmpty(strLevel)) {
        	// Level 1 means no indent; a non-numeric level throws NumberFormatException out of
        	// getView.
        	space=Integer.parseInt(strLevel) - 1;
        }
        // The left padding is 20 pixels per level past the first plus 5: level 3 gives 2 * 20 + 5
        // = 45, and a missing level gives 5.
        holder.proj_detail_comment_container.setPadding(space * 20 + 5, 5, 5, 5);
        return convertView;
    }

    /**
     * Caches one row's views so the lookups run only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView proj_detail_comment_image;
        TextView proj_detail_comment_name;
        TextView proj_detail_comment_date;
        TextView proj_detail_comment_content;
        LinearLayout proj_detail_comment_container;
    }

    private void showDialog(String content) {

        new AlertDialog.Builder(new ContextThemeWrapper(mContext,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar)).setTitle("提示")
                .setMessage(content).setPositiveButton("确定", null).create().show();
    }

    public void addNewItem(JSONObject project) {
        items.add(project);
    }

    public void addNewItems(JSONArray projects) {
        this.items.addAll(projects);
    }

    public JSONArray getItems() {
        return items;
    }

    /**
     * The list redraws with the new array only after notifyDataSetChanged.
     */
    public void setItems(JSONArray projects) {
        this.items = projects;
    }
}
