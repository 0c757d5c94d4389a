/*
 * Resets a login password through two chained requests. When both new-password fields pass the
 * shared password rule and match, it looks up the customer by the username from the starting
 * intent, and that reply starts the actual password change for the returned customer number. Both
 * requests report to the same Handler: message 1 carries the lookup result, 3 marks the change as
 * done, and 2 is the failure code for either step. On success the dialog leads to LoginActivity.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.event.EditChangedListener;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.library.util.Des;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

/*
 * 重置密码
 * */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {

	private ImageButton ibBack;
	private EditText etPwd1,etPwd2;
	private ImageView ivPwd1Cancel,ivPwd2Cancel;
	private Button btFinish;
	private Handler  mHandler;
	/**
	 * onCreate replaces this with the "username" extra, which is null when the intent lacks it.
	 */
	private String username = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd_layout);
		username = getIntent().getStringExtra("username");
		((TextView) findViewById(R.id.tv_top_title)).setText("重置密码");
		
		mHandler = new Handler(this);
		
		ibBack = (ImageButton) findViewById(R.id.btn_Back);
		ibBack.setOnClickListener(this);
		
		etPwd1  = (EditText) findViewById(R.id.et_pwd1);
		etPwd2  = (EditText) findViewById(R.id.et_pwd2);
		
		ivPwd1Cancel = (ImageView) findViewById(R.id.iv_pwd1_cancel);
		ivPwd1Cancel.setOnClickListener(this);
		ivPwd2Cancel = (ImageView) findViewById(R.id.iv_pwd2_cancel);
		ivPwd2Cancel.setOnClickListener(this);
		
		etPwd1.addTextChangedListener(new EditChangedListener(this, ivPwd1Cancel));
		etPwd2.addTextChangedListener(new EditChangedListener(this, ivPwd2Cancel));
		
		btFinish = (Button) findViewById(R.id.btn_finish);
		btFinish.setOnClickListener(this);
		
	}
	
	/**
	 * One listener serves the back button, both clear icons and the finish button, and the view id
	 * tells them apart.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Back:
			finish();
			break;
		case R.id.iv_pwd1_cancel:
			etPwd1.setText("");
			break;
		case R.id.iv_pwd2_cancel:
			etPwd2.setText("");
			break;
		case R.id.btn_finish:
			// This starts validation and the lookup; the password itself is sent later, from
			// resetPwd.
			getCustomerno(username);
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bundle dataCustomerno = msg.getData();
			// Expects at least one result object and reads the customer number from its
			// customerno1 field.
			JSONArray itemsCustomerno = (JSONArray) dataCustomerno.getSerializable("items");
			JSONObject object = itemsCustomerno.getJSONObject(0);
			String custid = object.getString("customerno1");
			// resetPwd reads etPwd1 again at this point, so any edit made while the lookup ran is
			// what gets sent.
			resetPwd(custid);
			break;
		case 2:
			// Both requests share code 2, so this one dialog reports either a failed lookup or a
			// failed reset.
			if(msg.obj!=null){
				showDialog((String) msg.obj,false);
			} else {
				showDialog("重置失败!",false);
			}
			break;
		case 3:
			showDialog("新密码设置完成",true);
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Sends the change request with the password passed through Des.strEnc; success comes back as
	 * message 3.
	 */
	private void resetPwd(String custid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("custid", custid);
		map.put("npassword", Des.strEnc(etPwd1.getText().toString().trim()));
		String apiName = "kingdom.kifp.set_login_password,v1.0";
		new RequestTask(ResetPwdActivity.this, map, apiName, "正在提交",3,2).execute(new Handler[] { mHandler });
	}
	
	private void getCustomerno(String username){
		// Each field is checked against RegisterActivity.regex before the two are compared, so a
		// mismatch is reported only when both are well formed.
		if(!etPwd1.getText().toString().trim().matches(RegisterActivity.regex)){
			showDialog("请输入6~16位包含字母和数字新密码", false);
		} else if(!etPwd2.getText().toString().trim().matches(RegisterActivity.regex)){
			showDialog("请输入6~16位包含字母和数字确认密码", false);
		} else if(!etPwd1.getText().toString().trim().equals(etPwd2.getText().toString().trim())){
			showDialog("密码不一致", false);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", username);
			String apiName = "kingdom.kifp.get_cust_info_by_name,v1.0";
			new RequestTask(ResetPwdActivity.this, map, apiName, "正在提交",1,2).execute(new Handler[] { mHandler });
		}
	}
	
	/**
	 * Shows a dialog that cannot be cancelled; with isFinish true, OK opens LoginActivity and a
	 * back button just closes this screen.
	 */
	private void showDialog(String msg, final boolean isFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ResetPwdActivity.this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isFinish) {
					Intent intent = new Intent(ResetPwdActivity.this,LoginActivity.class);
					// Finishing first removes this screen from the back stack behind the login
					// screen.
					finish();
					startActivity(intent);
				}
			}
		});
		if (isFinish) {
			builder.setNegativeButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
		}
		builder.create().show();
	}
	
}
