/*
 * Renders a fastjson JSONArray of project objects as rows with a cover, a name, a formatted target
 * amount, a phase or days-left label, a progress bar with percent text and a status badge. Tapping
 * a row opens ProjectDetailActivity with that project's id. Covers are requested through
 * ImageUtils.loadImageFromUrl with imageHandler, which receives an ImageObject and either scales
 * and rounds the bitmap or sets a fallback drawable. The array is held by reference and can be
 * grown with the add methods or swapped with setProjects; the caller refreshes the list after
 * either.
 */
package com.jalvavio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.jalvavio.obj.ImageObject;
import com.jalvavio.util.Constant;
import com.jalvavio.util.ImageUtils;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.reader.ProjectDetailActivity;

/**
 * 热门项目列表的adapter
 * 
 */
public class HotProjectAdapter extends BaseAdapter {

	private Context mContext;
    private LayoutInflater cInflater;

    private JSONArray projects;
    
	public HotProjectAdapter(Context context, JSONArray listdata){
		this.mContext = context;
		this.cInflater = LayoutInflater.from(context);
		this.projects = listdata;
	}
	

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public JSONObject getItem(int position) {
		// Every element is expected to be a JSONObject; any other element makes this cast throw
		// ClassCastException.
		return (JSONObject)projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted.
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ViewHolder holder = null;
		if (itemView == null) {
			itemView = cInflater.inflate(R.layout.hot_project_item, null);
			holder = new ViewHolder();
			
			holder.hot_proj_image = (ImageView)itemView.findViewById(R.id.hot_proj_image);
			holder.hot_proj_status_image = (ImageView)itemView.findViewById(R.id.hot_proj_status_image);
			holder.hot_proj_title = (TextView)itemView.findViewById(R.id.hot_proj_title);
			holder.hot_project_progressbar = (ProgressBar)itemView.findViewById(R.id.hot_project_progressbar);
			holder.hot_project_targetmoney = (TextView)itemView.findViewById(R.id.hot_project_targetmoney);
			holder.hot_project_retaintime = (TextView)itemView.findViewById(R.id.hot_project_retaintime);
			holder.hot_project_rate = (TextView)itemView.findViewById(R.id.hot_project_rate);

			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
        final JSONObject projectJson = getItem(position);     
        
        //项目图片
        String imageUrls = projectJson.getString("cover_image");
        // An empty cover resets the recycled ImageView to the local project drawable, so the
        // previous row's cover does not stay visible.
        if (StringUtil.isEmpty(imageUrls)) {
        	holder.hot_proj_image.setImageResource(R.drawable.project);
        	holder.hot_proj_image.setTag(null);
        } else {
        	// Any query string is dropped before the file server base is prefixed; for
        	// "a/b.jpg?w=100" only "a/b.jpg" is appended.
        	String[] arry =	imageUrls.split("\\?");
        	String url = SdkUtil.FILE_SERVER_URL + arry[0];
        	ImageUtils.loadImageFromUrl(url, imageHandler, holder.hot_proj_image);
        }
        
        //项目标题
        holder.hot_proj_title.setText(projectJson.getString("name"));
        
        //目标金额
        String total_fund=null;
        // A missing or empty total_fund becomes "0", so formatMoney always receives a value.
        if (StringUtil.isEmpty(projectJson.getString("total_fund"))) {
        	total_fund ="0";
		} else {
			total_fund = projectJson.getString("total_fund");
		}
        
        holder.hot_project_targetmoney.setText(SdkUtil.formatMoney(total_fund));
        
        // status is compared as a string against each Constant, and the first match picks a fixed
        // label. If none matches, leftdays is shown followed by 天.
        if (String.valueOf(Constant.PROJECT_STATUS_ROAD).equals(projectJson.getString("status"))) {
        	holder.hot_project_retaintime.setText("即将开始");
		} else if (String.valueOf(Constant.PROJECT_STATUS_HOT).equals(projectJson.getString("status"))) {
			holder.hot_project_retaintime.setText("敬请期待");
		} else if (String.valueOf(Constant.PROJECT_STATUS_SUCCESS).equals(projectJson.getString("status"))) {
			holder.hot_project_retaintime.setText("募集结束");
		} else {
			holder.hot_project_retaintime.setText(projectJson.getString("leftdays")+"天");
		}
        
        String rate = null;
        // A missing percent becomes "0". Otherwise the value has to be numeric, because
        // Double.parseDouble throws NumberFormatException on anything else.
        if (StringUtil.isEmpty(projectJson.getString("percent"))) {
        	rate = "0";
		} else {
			rate = projectJson.getString("percent");
		}

		// The cast truncates: "45.8" gives progress 45, while the text below still shows "45.8%".
		holder.hot_project_progressbar.setProgress((int)Double.parseDouble(rate));
        holder.hot_project_rate.setText(rate+"%");
        
        
        String status = projectJson.getString("status");
        //项目状态
		if("1".equals(status)) {
			if ("0".equalsIgnoreCase(projectJson.getString("leftdays"))) {
				holder.hot_proj_status_image.setImageResource(R.drawable.proj_status_ending);
			} else {
				holder.hot_proj_status_image.setImageResource(R.drawable.proj_status_finacing);
			}
			
		} else if ("2".equals(status)) {
			holder.hot_proj_status_image.setImageResource(R.drawable.proj_status_hot);
		} else if ("3".equals(status)) {
			holder.hot_proj_status_image.setImageResource(R.drawable.proj_status_success);
		} else if ("4".equals(status)) {
			holder.hot_proj_status_image.setImageResource(R.drawable.proj_status_road);
		} else {
			holder.hot_proj_status_image.setImageResource(R.drawable.proj_status_hot);
		}
		
		//点击事件
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProjectDetailActivity.class);
				intent.putExtra("projectid", projectJson.getString("id"));
				mContext.startActivity(intent);
			}
		});
		return itemView;
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs the adapter, and image
	 * results are applied to views on that thread.
	 */
	Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			ImageObject obj = (ImageObject) msg.obj;
			ImageView imgView = obj.getImgView();
			Bitmap bm;
			switch (msg.what) {
			case 0:
				// 按屏幕宽度等比缩放后裁出上方圆角
				bm = obj.getBitmap();
				// The image is scaled to the screen width minus 10 with its aspect kept. A 500x300
				// bitmap on a 1090-wide screen gives vw 1080, scale 2.16 and vh 648, and the top
				// corners are then rounded with radius 10.
				int vw = ImageUtils.getScreenWidth(mContext) - 10;
				int bw = bm.getWidth();
				
				float scale = (float) vw / (float) bw;
				
				
				int vh = (int) (bm.getHeight() * scale);
				bm = Bitmap.createScaledBitmap(bm, vw, vh, true);
				bm = ImageUtils.toTopRoundCorner(bm, 10);
				imgView.setImageBitmap(bm);
				break;
			case 1:
				// Message 1 replaces the target view's image with the project_corner drawable.
				imgView.setImageResource(R.drawable.project_corner);
				break;

			}
		}

	};
	
	/**
	 * Maps codes 1 to 4 to fixed labels; any other code gets the same label as code 2.
	 */
	private String getProjectStatus(String status){
		
		if("1".equals(status)) {
			return "筹资中";
		} else if ("2".equals(status)) {
			return "即将开始";
		} else if ("3".equals(status)) {
			return "完成";
		} else if ("4".equals(status)) {
			return "路演中";
		}

		return "即将开始";
		
	}
	
	/**
	 * Shows a one-button alert titled 提示 with the given message, wrapped in the Holo light
	 * no-action-bar dialog theme.
	 */
	private void showDialog(String msg){
		new AlertDialog.Builder(
				new ContextThemeWrapper(this.mContext,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
				.setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).create().show();
	}
	
    public void addNewItem(JSONObject item){
    	projects.add(item);
    }
    public void addNewItems(JSONArray items){
		projects.addAll(items);
	}

	/**
	 * Returns the live array, so changes made through it are seen by this adapter.
	 */
	public JSONArray getProjects() {
		return projects;
	}


	/**
	 * Swapping the array does not redraw the list; the caller must notify the ListView.
	 */
	public void setProjects(JSONArray projects) {
		this.projects = projects;
	}

	/**
	 * Caches the row's views in the item tag so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder {
		public ImageView hot_proj_status_image;
		public ImageView hot_proj_image;//项目图片
		public TextView hot_proj_title;//项目名称
		public ProgressBar hot_project_progressbar;//目标进度条
		public TextView hot_project_targetmoney;//目标金额
		public TextView hot_project_retaintime;//剩余时间
		public TextView hot_project_rate; //进度百分比
	}

}
