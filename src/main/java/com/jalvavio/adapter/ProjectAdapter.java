/*
 * Binds a JSON array of financing projects to rows that show a cover image, a status badge, a
 * title, money amounts, days left, a progress bar with a percent, an action button and a follow
 * label. getView recycles rows through a ViewHolder, fills every field from the project JSON and
 * asks ImageUtils to fetch the cover with imageHandler. That handler scales the bitmap to the
 * screen width on its own thread. The status code picks the badge and decides whether the button
 * shows and what it says. Both click listeners only show a toast with the row position. The add
 * and set methods change the caller's array in place and do not notify the list.
 */
package com.jalvavio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.jalvavio.obj.ImageObject;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

public class ProjectAdapter extends BaseAdapter {
    private JSONArray projects;

    // 上下文
    private Context mContext;

    private LayoutInflater cInflater;

    public ProjectAdapter(Context context, JSONArray listdata) {
        this.mContext = context;
        cInflater = LayoutInflater.from(context);
        projects = listdata;

    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Bound to the Looper of the constructing thread. what 0 scales the cover to fill the row
     * width, what 1 shows the project placeholder, and other codes are ignored.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageObject imgObject = (ImageObject) msg.obj;
            ImageView imgView = imgObject.getImgView();
            switch (msg.what) {
                case 0:
                    Bitmap bm = imgObject.getBitmap();

                    // The target width is the screen width less 10 px, and the height keeps the
                    // aspect ratio. On a 1090 px screen, a 540×300 bitmap gives width 1080, scale
                    // 2.0 and height 600.
                    int width = ImageUtils.getScreenWidth(mContext) - 10;

                    int orgWidth = bm.getWidth();

                    float scale = (float) width / orgWidth;

                    // The cast truncates, so a fractional height such as 299.7 becomes 299.
                    int height = (int) (bm.getHeight() * scale);

                    // Passing true asks for filtering, which smooths the result when the bitmap is
                    // enlarged or shrunk.
                    bm = Bitmap.createScaledBitmap(bm, width, height, true);

                    imgView.setImageBitmap(bm);

                    break;
                case 1:
                    imgView.setImageResource(R.drawable.project);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.project_item, null);
            holder = new ViewHolder();

            holder.proj_image = (ImageView) convertView.findViewById(R.id.proj_image);
            holder.proj_status_image = (ImageView) convertView.findViewById(R.id.proj_status_image);
            holder.proj_title = (TextView) convertView.findViewById(R.id.proj_title);
            holder.project_progressbar = (ProgressBar) convertView.findViewById(R.id.project_progressbar);
            holder.project_startmoney = (TextView) convertView.findViewById(R.id.project_startmoney);
            holder.project_targetmoney = (TextView) convertView.findViewById(R.id.project_targetmoney);
            holder.project_retaintime = (TextView) convertView.findViewById(R.id.project_retaintime);
            holder.project_completemoney = (TextView) convertView.findViewById(R.id.project_completemoney);
            holder.project_rate = (TextView) convertView.findViewById(R.id.project_rate);
            holder.project_operate = (Button) convertView.findViewById(R.id.project_operate);
            holder.project_attention = (TextView) convertView.findViewById(R.id.project_attention);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject projectJson = getItem(position);
        String imageUrls = projectJson.getString("cover_image");
        // With a missing or empty cover, the placeholder is shown and the tag is cleared, so a
        // reused row does not carry the previous row's tag.
        if (StringUtil.isEmpty(imageUrls)) {
            holder.proj_image.setImageResource(R.drawable.project);
            holder.proj_image.setTag(null);
        } else {
            // Only the text before the first "?" is kept, which drops any query string:
            // "p/a.jpg?w=100" becomes "p/a.jpg". Text without "?" is used whole.
            String[] arry = imageUrls.split("\\?");
            String url = SdkUtil.FILE_SERVER_URL+arry[0];// 图片id
            ImageUtils.loadImageFromUrl(url, imageHandler, holder.proj_image);
        }

        holder.proj_title.setText(projectJson.getString("name"));
        // Amounts get the 元 unit and the days-left count gets 天, all appended straight to the raw
        // JSON text.
        holder.project_startmoney.setText(projectJson.getString("start_money") + "元");
        holder.project_targetmoney.setText(projectJson.getString("total_fund") + "元");
        holder.project_retaintime.setText(projectJson.getString("leftdays") + "天");
        holder.project_completemoney.setText(projectJson.getString("current_fund") + "元");
        // An empty or missing percent becomes "0". The bar receives the truncated integer while
        // the label keeps the raw text, so "67.8" sets progress 67 and shows "67.8%". Text that is
        // not a number makes new Double throw NumberFormatException.
        String rate = StringUtil.isEmpty(projectJson.getString("percent"))?"0":projectJson.getString("percent");
        holder.project_progressbar.setProgress(new Double(rate).intValue());
        holder.project_rate.setText(rate + "%");
        String status = projectJson.getString("status");
        // "1" shows the financing badge and an invest button, "2" the hot badge, "3" the success
        // badge, and "4" the roadshow badge with a booking button. Any other value, including
        // null, falls back to the hot badge. Every branch sets the button's visibility because a
        // recycled row may carry the previous state.
        if ("1".equals(status)) {
            //融资中
            holder.proj_status_image.setImageResource(R.drawable.proj_status_finacing);
            holder.project_operate.setText("投资");
            holder.project_operate.setVisibility(View.VISIBLE);
        } else if ("2".equals(status)) {
            //热门
            holder.proj_status_image.setImageResource(R.drawable.proj_status_hot);
            holder.project_operate.setVisibility(View.GONE);
        } else if ("3".equals(status)) {
            //成功案例
            holder.proj_status_image.setImageResource(R.drawable.proj_status_success);
            holder.project_operate.setVisibility(View.GONE);
        } else if ("4".equals(status)) {
            //路演中
            holder.proj_status_image.setImageResource(R.drawable.proj_status_road);
            holder.project_operate.setText("预约");
            holder.project_operate.setVisibility(View.VISIBLE);
        } else {
            holder.proj_status_image.setImageResource(R.drawable.proj_status_hot);
            holder.project_operate.setVisibility(View.GONE);
        }

        // Both listeners are replaced on every bind, so they capture this call's position rather
        // than the position the recycled row showed before.
        holder.project_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "关注==" + position, Toast.LENGTH_SHORT).show();
            }
        });
        holder.project_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "操作" + position, Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    private void showDialog(String msg) {
        new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
                .setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", null).create().show();
    }

    public void addNewItem(JSONObject item) {
        projects.add(item);
    }

    public void addNewItems(JSONArray items) {
        // Appends every element of the given array to the shared backing array.
        projects.addAll(items);
    }

    public JSONArray getProjects() {
        return projects;
    }

    public void setProjects(JSONArray projects) {
        // Only the reference is replaced, and the old array is left as it was.
        this.projects = projects;
    }

    private class ViewHolder {
        ImageView proj_image;
        ImageView proj_status_image;
        TextView proj_title;
        TextView project_status;
        ProgressBar project_progressbar;
        TextView project_startmoney;
        TextView project_targetmoney;
        TextView project_retaintime;
        TextView project_completemoney;
        TextView project_rate;
        Button project_operate;
        TextView project_attention;
    }

}
