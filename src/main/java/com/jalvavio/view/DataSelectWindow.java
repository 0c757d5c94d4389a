/*
 * Bottom popup that fetches one dictionary list from the server and lets the user pick an entry.
 * The constructor builds the view, wires the list adapter and starts the request at once, so the
 * list stays empty until the handler callback delivers the "items" array. Picking a row closes the
 * popup and reports that row's dict_key and dict_value to the listener. A dictID of "D00002" goes
 * to updateIndustry, "D00003" goes to updateLocal, and any other ID reports nothing. A request
 * error shows a toast and closes the popup.
 */
package com.jalvavio.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.adapter.ProjectLocalIndustryAdapter;
import com.jalvavio.event.ILocalIndustryUpdate;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class DataSelectWindow extends PopupWindow implements View.OnClickListener,Handler.Callback{
	private View mMenuView;
	private ListView lv_data;
	private TextView tv_title;
	private ImageView iv_back;
	private Context mContext;
	private Handler mHandler;
	private ProjectLocalIndustryAdapter adapter;
	private static final int ERRORCODE = 0;
	private static final int SUCCESSCODE = 1;
	/**
	 * Rows as last received from the server; the click listener indexes into this array by list
	 * position, so it must line up with what the adapter shows.
	 */
	private JSONArray items;
	private ILocalIndustryUpdate updateInterface;
	
	public DataSelectWindow(final Context context,final String dictID,ILocalIndustryUpdate updateInterface){
		super(context);
		
		this.mContext = context;
		this.updateInterface = updateInterface;
		// Bound to this window's handleMessage, which is where RequestTask's reply is handled.
		mHandler = new Handler(this);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.data_select_view, null);
		
		iv_back = (ImageView)mMenuView.findViewById(R.id.iv_back);
		tv_title = (TextView)mMenuView.findViewById(R.id.tv_title);
		lv_data = (ListView)mMenuView.findViewById(R.id.lv_data);
		
		iv_back.setOnClickListener(this);
		
		adapter = new ProjectLocalIndustryAdapter(context);
		lv_data.setAdapter(adapter);
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String dict_key = ((JSONObject) items.get(position)).getString("dict_key");
				String dict_vaule = ((JSONObject) items.get(position)).getString("dict_value");
				// The popup is closed before the listener is told, so the listener runs with this
				// window already gone from the screen.
				dismiss();
				if("D00002".equals(dictID)){
					updateInterface.updateIndustry(dict_key, dict_vaule);
				}else if("D00003".equals(dictID)){
					updateInterface.updateLocal(dict_key, dict_vaule);
				}
			}
		});
		
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches above the top of the rl_tip view count as outside the panel; e.g. with
				// rl_tip's top at 400px, lifting a finger at y=250 closes the popup, while lifting
				// at y=450 does not.
				int height = mMenuView.findViewById(R.id.rl_tip).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root view, so it does not
				// fall through to whatever lies underneath.
				return true;
			}
		});
		
		requestData(dictID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	private void requestData(String dictID){
		// 请求字典数据
		Map<String, String> map = new HashMap<String, String>();
		map.put("dict_id", dictID);
		String api="kingdom.kifp.get_dict,v1.0";
		// handleMessage treats what == SUCCESSCODE (1) as a reply carrying an "items" array in its
		// Bundle and what == ERRORCODE (0) as a failure with its text in obj.
		new RequestTask(mContext, map, api,"正在加载", SUCCESSCODE, ERRORCODE).execute(mHandler);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case ERRORCODE:
			Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT)
			.show();
			dismiss();
			break;
		case SUCCESSCODE:
			if (bundle != null && !bundle.isEmpty()) {
				items = (JSONArray) bundle.getSerializable("items");
				// An empty array leaves the adapter untouched, so the list keeps showing nothing.
				if (items.size() > 0) {
					adapter.setData(items);
				}
			}
			break;
		}
		// Returning false marks the message as not consumed, so Handler then runs its own
		// handleMessage, which does nothing by default.
		return false;
	}
}
