/*
 * Lets the user change the login password. On submit it checks three things: the old password is
 * not empty, the new one matches RegisterActivity.regex, and the confirmation equals it. It then
 * sends the stored customer id and name, with both passwords passed through Des.strEnc, to a
 * background PasswordEditTask. The task reports back through mHandler to handleMessage, which
 * treats what 0 as failure and what 1 as success. All feedback goes through showDialog, and only
 * the success dialog closes the screen.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.PasswordEditTask;
import com.jalvavio.library.util.Des;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class PasswordActivity extends BaseActivity implements Handler.Callback{
	
	private Handler mHandler = null;
	private EditText trade_password_old;
	private EditText trade_password;
	private EditText trade_password0;
	private Button trade_password_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_activity);
		((TextView) findViewById(R.id.tv_top_title)).setText("修改登录密码");
		// The handler is created with this activity as its callback, so task results arrive in
		// handleMessage on the thread that ran onCreate.
		mHandler = new Handler(this);
		
		trade_password_old = (EditText) findViewById(R.id.trade_password_old);
		trade_password = (EditText) findViewById(R.id.trade_password);
		trade_password0 = (EditText)findViewById(R.id.trade_password0);
		trade_password_submit = (Button) findViewById(R.id.trade_password_submit);
		
		trade_password_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPsw = trade_password_old.getText().toString().trim();
				// The checks run in order, and the first one that fails shows its dialog and stops
				// the submit. The new password is trimmed before the regex check, so leading or
				// trailing spaces are neither counted nor sent.
				if("".equals(oldPsw)) {
					showDialog("请输入原密码", false);
					return;
				}else if(!trade_password.getText().toString().trim().matches(RegisterActivity.regex)){
					showDialog("请输入6~16位包含字母和数字密码", false);
					return;
				}
				else if(!trade_password.getText().toString().trim().equals(trade_password0.getText().toString().trim())){
					showDialog("请输入一致的密码", false);
					return;
				}else{
					// A missing custid or name is read as an empty string and is still sent.
					SharedPreferences settings = getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
					Map<String, String> param = new HashMap<String, String>();
					param.put("custid", settings.getString(LoginTask.USER_INFO_CUSTID, ""));
					// The new and old passwords are encoded the same way before they are put in
					// the request.
					param.put("npassword", Des.strEnc(trade_password.getText().toString().trim()));
					param.put("password", Des.strEnc(trade_password_old.getText().toString().trim()));
					param.put("name", settings.getString(LoginTask.USER_INFO_NAME, ""));
					String apiName = "kingdom.kifp.set_login_password,v1.0";
					new PasswordEditTask(PasswordActivity.this, param, apiName, "正在提交", 1, 0).execute(mHandler);
				}
			}
		});
		
		ImageButton ib_back = (ImageButton) findViewById(R.id.btn_Back);
        ib_back.setOnClickListener(new OnClickFinishMe(this));
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void showDialog(String strMsg, final boolean isFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(strMsg);
        // The dialog cannot be cancelled, so only the OK button closes it; with isFinish true,
        // that button also finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if(isFinish) PasswordActivity.this.finish();
                    }
                 });
        // Consumes the search key while the dialog is up and lets every other key through.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
	         @Override
	         public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
	          if(i==KeyEvent.KEYCODE_SEARCH){
	        	  return true;
	          }
	          return false;
	         }
	        });
        
        AlertDialog ad = builder.create();
        ad.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0: //Failure
				// msg.obj is cast to String when it is present; otherwise a fixed failure text is
				// shown.
				if(null != msg.obj)
					showDialog((String)msg.obj, false);
				else 
					showDialog("设置失败!",false);
				break;
			case 1: //Success
				showDialog("设置成功", true);
				break;
			default:
				break;
		}
		
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
