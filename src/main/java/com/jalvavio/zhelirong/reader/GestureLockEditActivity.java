/*
 * Records a new unlock gesture in two passes. The first drawing becomes the view's key, and the
 * second must match it before it is saved through UserInfoMgr with the failure count reset to 0.
 */
package com.jalvavio.zhelirong.reader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavio.library.view.GestureLockView;
import com.jalvavio.util.UserInfoMgr;
import com.jalvavio.zhelirong.R;

public class GestureLockEditActivity extends BaseActivity{
	private TextView gv_set,gv_set_tip;
	private boolean gvOne = true;
	
	public static String USER_PWD_KEY = "USER_PWD" ;
	public static String USER_GV_ORDER = "user_gv_order" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturelock_edit_activity);
		gv_set = (TextView) findViewById(R.id.gv_set);
		gv_set_tip = (TextView) findViewById(R.id.gv_set_tip);
		GestureLockView gv = (GestureLockView) findViewById(R.id.gv);
		// The key starts empty, and the first pass ignores success and only reads the drawn key.
		gv.setKey("");
		gv.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
			
			@Override
			public void OnGestureFinish(boolean success) {
				String curKey = gv.getCurKey();
				// A key shorter than 4 characters is rejected on either pass without using up the
				// first pass.
				if(curKey == null || curKey.length()<4){
					gv_set_tip.setText(getResources().getString(R.string.gv_error_tip));
					gv_set_tip.setTextColor(getResources().getColor(R.color.d63e5f));
					return;
				}
				
				if(gvOne){
					gvOne = false;
					gv.setKey(curKey);
					gv_set.setText(R.string.gv_set_one);
					gv_set_tip.setText(getResources().getString(R.string.gv_set_tip));
					gv_set_tip.setTextColor(getResources().getColor(R.color.cc222_library_black));
				}else{
					// Here success means the drawing matched the first one. A mismatch only shows
					// an error and keeps the first key, so the user can try again.
					if(success){
						UserInfoMgr.getInstance(GestureLockEditActivity.this).saveFlingerPwd(curKey);
						UserInfoMgr.getInstance(GestureLockEditActivity.this).saveFlingerOrder(0);
						Toast.makeText(GestureLockEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						gv_set_tip.setText(R.string.gv_error_tip2);
						gv_set_tip.setTextColor(getResources().getColor(R.color.d63e5f));
					}
				}
			}
		});
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
    }
}
