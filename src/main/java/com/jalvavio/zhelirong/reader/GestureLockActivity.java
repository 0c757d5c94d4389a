/*
 * Unlocks the app with the gesture stored in UserInfoMgr before opening MainActivity. The stored
 * key is handed to GestureLockView, whose finish callback reports whether the drawn gesture
 * matched. A failure count kept through UserInfoMgr is reset on success. On the fifth miss, the
 * gesture and user info are cleared and the user still passes on to MainActivity, while the edit
 * link clears them and goes to LoginActivity.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.view.GestureLockView;
import com.jalvavio.util.DoubleClickExitHelper;
import com.jalvavio.util.UserInfoMgr;
import com.jalvavio.zhelirong.R;

public class GestureLockActivity extends BaseActivity{
	
	private TextView gv_edit,gv_set_tip;
	
	private String id,title;
	
	private DoubleClickExitHelper mDoubleClickExitHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturelock_activity);
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		SharedPreferences settings = getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
		String key = UserInfoMgr.getInstance(this).getFlingerPwd();
		gv_set_tip=(TextView)findViewById(R.id.gv_set_tip);
		gv_edit=(TextView) findViewById(R.id.gv_edit);
		
		// The head icon is loaded only when one was saved; otherwise the layout's own image stays.
		String headicon = settings.getString(MeFragment.USER_INFO_HEADICON, "");
		if(!"".equals(headicon)){
			ImageView me_headicon = (ImageView) findViewById(R.id.gv_headicon);
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(me_headicon, headicon);
		}
		
		Intent intent = getIntent();
		// These extras are forwarded to MainActivity only when both are present.
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		
		GestureLockView gv = (GestureLockView) findViewById(R.id.gv);
		gv.setKey(key);
		gv.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
			
			@Override
			public void OnGestureFinish(boolean success) {
				Intent intent;
				
				boolean isNext = false;
				if(success){
					isNext = true;
					UserInfoMgr.getInstance(GestureLockActivity.this).saveFlingerOrder(0);
				}else{
					// The count is read and written through UserInfoMgr, not kept in this
					// activity. For example, the third miss gives order 3, and the tip shows 5 − 3
					// = 2 attempts left.
					int order = UserInfoMgr.getInstance(GestureLockActivity.this).getFlingerOrder() + 1;
					UserInfoMgr.getInstance(GestureLockActivity.this).saveFlingerOrder(order);
					// At 5 misses, the gesture and user info are cleared before moving on.
					if(order >= 5){
						UserInfoMgr.getInstance(GestureLockActivity.this).clearFlingerPwd();
						UserInfoMgr.getInstance(GestureLockActivity.this).clearUserInfo();
						isNext = true;
					}else{
						gv_set_tip.setVisibility(View.VISIBLE);
						gv_set_tip.setText(String.format(getResources().getString(R.string.gv_error_tip3), 5-order));
					}
				}
				
				if(isNext){
					intent = new Intent(GestureLockActivity.this, MainActivity.class);	
					if(id!=null&&title!=null){
						intent.putExtra("id", id);
						intent.putExtra("title", title);
					}
					startActivity(intent);
					finish();
				}
			}
		});
		
		gv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the stored gesture and user info, then sends the user to LoginActivity
				// instead of MainActivity.
				UserInfoMgr.getInstance(GestureLockActivity.this).clearFlingerPwd();
				UserInfoMgr.getInstance(GestureLockActivity.this).clearUserInfo();
				Intent intent = new Intent(GestureLockActivity.this, LoginActivity.class);
				finish();
				startActivity(intent);
			}
		});
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through DoubleClickExitHelper. Any other key returns true without calling
		// super, so it is consumed here.
		boolean flag=true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			flag= mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}  
		return flag;
    }
}
