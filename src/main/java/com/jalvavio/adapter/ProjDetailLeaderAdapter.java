/*
 * Binds a JSON array of leader records to list rows that show an avatar, a name and a company
 * line. getView reuses recycled rows through a ViewHolder kept in the row's tag and fills the text
 * directly. It passes avatar loading to ImageUtils together with imageHandler, whose messages then
 * set the loaded bitmap or the default person drawable. The array is held by reference and shared
 * with the caller: getProjects returns it, setProjects swaps it and the add methods append to it.
 * None of these calls notifyDataSetChanged, so callers must do that afterwards.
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

public class ProjDetailLeaderAdapter extends BaseAdapter {
    /**
     * Backing rows. getItem casts each element to JSONObject, and a null element gets the
     * placeholder row.
     */
    private JSONArray items;

    // 上下文
    private Context mContext;

    private LayoutInflater cInflater;

    public ProjDetailLeaderAdapter(Context context, JSONArray listdata) {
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
     * Created while the adapter is constructed, so this no-argument Handler is bound to the Looper
     * of the constructing thread and handleMessage runs there. what 0 shows the bitmap carried in
     * the ImageObject on that object's own ImageView, what 1 shows the person drawable, and any
     * other code is ignored.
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
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied. Lookups are done once per inflated row, and recycled rows read them back from
        // the tag.
        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.proj_detail_leader_item, null);
            holder = new ViewHolder();

            holder.proj_detail_leader_image = (ImageView) convertView.findViewById(R.id.proj_detail_leader_image);
            holder.proj_detail_leader_name = (TextView) convertView.findViewById(R.id.proj_detail_leader_name);
            holder.proj_detail_leader_company = (TextView) convertView.findViewById(R.id.proj_detail_leader_company);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject item = getItem(position);
        // A reused row may still show another leader, so every view is reset here: the default
        // avatar, a cleared image tag, a fixed "none" label and a hidden company line.
        if(item == null){
            holder.proj_detail_leader_image.setImageResource(R.drawable.person);
            holder.proj_detail_leader_image.setTag(null);
            holder.proj_detail_leader_name.setText("暂无");
            holder.proj_detail_leader_company.setVisibility(View.GONE);
        }else {
            // The avatar path in "headicon" is appended to the file server base.
            String url = SdkUtil.FILE_SERVER_URL+ item.getString("headicon");// 图片id
            ImageUtils.loadImageFromUrl(url, imageHandler, holder.proj_detail_leader_image);
            holder.proj_detail_leader_name.setText(item.getString("name"));
            holder.proj_detail_leader_company.setText(item.getString("singinfo"));
            // Made visible again because the null branch may have hidden the company line on this
            // recycled row.
            holder.proj_detail_leader_company.setVisibility(View.VISIBLE);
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
        // The parameter shadows the field, so this.items is the backing array that receives every
        // element.
        this.items.addAll(items);
    }

    public JSONArray getProjects() {
        return items;
    }

    public void setProjects(JSONArray projects) {
        // Only the reference is replaced, and the previous array is left as it was.
        this.items = projects;
    }

    private class ViewHolder {
        ImageView proj_detail_leader_image;
        TextView proj_detail_leader_name;
        TextView proj_detail_leader_company;
    }

}
