/*
 * Binds a JSON array of team members to list rows that show a portrait, a name and a position.
 * Rows are recycled through a ViewHolder stored in the view's tag. getView fills the text and
 * passes the portrait to ImageUtils along with imageHandler, which applies the loaded bitmap or
 * the default person drawable on the handler's thread. The array is the caller's own object, which
 * this adapter reads, replaces and appends to in place, and nothing here calls
 * notifyDataSetChanged.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.obj.ImageObject;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

public class ProjDetailTeamAdapter extends BaseAdapter {
    private JSONArray items;

    // 上下文
    private Context mContext;

    private LayoutInflater cInflater;

    public ProjDetailTeamAdapter(Context context, JSONArray listdata) {
        this.mContext = context;
        cInflater = LayoutInflater.from(context);
        items = listdata;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Bound to the Looper of the thread that constructs the adapter. what 0 puts the ImageObject's
     * bitmap on its own ImageView, what 1 shows the person placeholder, and any other code does
     * nothing.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageObject imgObject = (ImageObject) msg.obj;
            ImageView imgView = imgObject.getImgView();
            switch (msg.what) {
                case 0:
                    imgView.setImageBitmap(imgObject.getBitmap());

                    break;
                case 1:
                    imgView.setImageResource(R.drawable.person);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are found once per inflated row and cached in the ViewHolder. The null parent
        // means the root's XML layout params are not applied.
        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.proj_detail_team_item, null);
            holder = new ViewHolder();

            holder.proj_detail_team_image = (ImageView) convertView.findViewById(R.id.proj_detail_team_image);
            holder.proj_detail_team_name = (TextView) convertView.findViewById(R.id.proj_detail_team_name);
            holder.proj_detail_team_position = (TextView) convertView.findViewById(R.id.proj_detail_team_position);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject item = getItem(position);
        // A null element shows the default avatar and no name or position.
        if(item != null){
            // The portrait path from "portrait" is appended to the file server base, and the texts
            // come from "member_name" and "position".
            String url = SdkUtil.FILE_SERVER_URL+ item.getString("portrait");// 图片id
            ImageUtils.loadImageFromUrl(url, imageHandler, holder.proj_detail_team_image);
            holder.proj_detail_team_name.setText(item.getString("member_name"));
            holder.proj_detail_team_position.setText(item.getString("position"));
        }else {
            // The tag and both texts are cleared so a recycled row does not keep the previous
            // member's data.
            holder.proj_detail_team_image.setImageResource(R.drawable.person);
            holder.proj_detail_team_image.setTag(null);
            holder.proj_detail_team_name.setText("");
            holder.proj_detail_team_position.setText("");
        }
        return convertView;
    }

    private void showDialog(String msg) {
        new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
                .setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", null).create().show();
    }

    public void addNewItem(JSONObject item) {
        items.add(item);
    }

    public void addNewItems(JSONArray items) {
        // The parameter shadows the field, hence this.items for the backing array.
        this.items.addAll(items);
    }

    public JSONArray getProjects() {
        return items;
    }

    public void setProjects(JSONArray projects) {
        // Only the reference is replaced, and the old array is left untouched.
        this.items = projects;
    }

    private class ViewHolder {
        ImageView proj_detail_team_image;
        TextView proj_detail_team_name;
        TextView proj_detail_team_position;
    }

}
