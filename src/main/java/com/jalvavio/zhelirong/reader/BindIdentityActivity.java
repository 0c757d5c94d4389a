/*
 * Takes an ID card number and passes it through a chain of server requests that decide whether,
 * and how, the bank card binding screen opens. On start, a stored customer number other than "-1"
 * triggers a lookup whose reply fills in and locks the ID field. A button press checks the number
 * locally and then asks the server whether a card record exists. A success reply starts an
 * authentication lookup, and its success starts a branch lookup. Every reply arrives in
 * handleMessage, keyed by a what code, which sends the next request or builds extras for
 * SelectBankActivity.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.jalvavio.event.EditChangedListener;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.util.IDCard;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class BindIdentityActivity extends BaseActivity  implements Handler.Callback {

	private Handler mHandler = null;
	private SharedPreferences settings;
	
	private Button btn_certificate;
	private ImageView iv_certificate_no_cancel;
	private EditText etext_certificate_no;
	
	/**
	 * Set from the authentication reply (code 21) and read when the branch reply (code 31)
	 * arrives. The branch request is sent only after they are set. custid is empty when nothing is
	 * stored.
	 */
	private String custid="", bindcustomerno=null, authstatus=null,signstatus=null,
			capitalaccount=null,bankcode=null,customerno = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindbank_identity);
		
		TextView tv_title = (TextView)findViewById(R.id.tv_top_title);
		tv_title.setText("绑定银行卡");
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_Back);
		btn_back.setOnClickListener(new OnClickFinishMe(this));
		mHandler = new Handler(this);
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
		custid = settings.getString(LoginTask.USER_INFO_CUSTID, "");
        // A missing customer number reads as "-1", which the check below treats as unbound, so no
        // prefill request is sent.
        customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		if(!"-1".equals(customerno)){
			Map<String, String> map = new HashMap<String, String>();
			map.put("customerno", customerno);
			String txid = "kingdom.kifp.api_get_cust_inverstor_info,v1.0";
			// handleMessage treats 41 as this request's success code and 40 as its failure code.
			new RequestTask(this,map,txid,"正在加载",41,40).execute(mHandler);
		}
		
		etext_certificate_no = (EditText) findViewById(R.id.certificate_no);
		
		btn_certificate = (Button) findViewById(R.id.btn_certificate);
		btn_certificate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Trimmed, so an input of only spaces counts as empty and surrounding spaces never
				// reach the format check.
				String certificateno = etext_certificate_no.getText().toString().trim();
				if ("".equals(certificateno)) {
					showDialog("请输入身份证号", false);
					return;
				}
				IDCard idCard = new IDCard();
				if (!idCard.verify(certificateno)) {
					showDialog("请输入正确身份证号", false);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("certificatetype", "0");
					map.put("certificateno", certificateno);
					String txid = "kingdom.kifp.get_check_card,v1.0";
					// In handleMessage, code 11 moves on to the authentication lookup and code 10
					// carries the server's message.
					new RequestTask(BindIdentityActivity.this,map,txid,"正在提交",11,10).execute(mHandler);
				}
			}
		});	
		iv_certificate_no_cancel = (ImageView) findViewById(R.id.iv_certificate_no_cancel);
		iv_certificate_no_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etext_certificate_no.setText("");
			}
		});
		etext_certificate_no.addTextChangedListener(new EditChangedListener(this, iv_certificate_no_cancel));
		
	}

	/**
	 * handleMessage re-reads the ID number from the field on every reply, so the field must still
	 * hold the submitted value. The map and Bundle built up front are shared by every branch that
	 * sends a follow-up request or opens SelectBankActivity.
	 */
	@Override
	public boolean handleMessage(Message arg0) {
		 String certificateno = etext_certificate_no.getText().toString().trim();
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("certificatetype", "0");
		 map.put("certificateno", certificateno);
		 //开户银行及支行的选择页面，加载并赋值
		 Intent intent = new Intent(BindIdentityActivity.this, SelectBankActivity.class);
		 Bundle b = new Bundle();
		 b.putString("certificateno", certificateno);
		 b.putBoolean("isNext", true);
		 String txid = "";
		 switch (arg0.what) {
		case 11:
			//身份证号校验账号是否存在
			txid = "kingdom.kifp.get_check_authentication,v1.0";
			new RequestTask(BindIdentityActivity.this,map,txid,"正在提交",21,20).execute(mHandler);
			break;
		case 10:
			if (arg0.obj == null) {
					showDialog("服务异常", false);
					break;
				}
				String msg = arg0.obj + "";
				// A failure message containing "不存在" (does not exist) leads to a fresh binding,
				// with every field on the next screen editable and the capital account hidden. Any
				// other message is shown as it is.
				if(msg.contains("不存在")){
					b.putBoolean("bank_readonly",false);
					b.putBoolean("branch_readonly",false);
					b.putBoolean("chinesename_readonly",false);
					b.putBoolean("certificateno_readonly",false);
					b.putBoolean("capaccount_show",false);
					b.putBoolean("psw_check",false);
					intent.putExtras(b);
					// finish() only schedules the close, so startActivity below still runs, and
					// Back will not return here.
					finish();
					startActivity(intent);
				}else{
					showDialog(arg0.obj + "", false);
				}
		    break;
		case 21:
			@SuppressWarnings("unchecked")
			JSONArray carray = (JSONArray) arg0.getData().getSerializable("items");
			JSONObject authInfo = carray.getJSONObject(0);
			
			String bindcustid = authInfo.getString("bindcustid");
			// An ID already bound to a different custid stops here. An empty bindcustid, or one
			// equal to the stored custid, goes on.
			if(!StringUtil.isEmpty(bindcustid)&&!bindcustid.equals(custid)){
				showDialog("该身份证已绑定用户", false);
				break;
			}
			
			bindcustomerno = authInfo.getString("bindcustomerno");
			authstatus = authInfo.getString("authstatus");
			signstatus = authInfo.getString("signstatus");
			capitalaccount = authInfo.getString("capitalaccount");
			bankcode = authInfo.getString("bankcode");
			// The branch lookup is keyed by this reply's customerno, added to the map that already
			// holds the ID fields.
			txid = "kingdom.kifp.get_cust_branch_info,v1.0";
			map.put("customerno", authInfo.getString("customerno"));
			new RequestTask(BindIdentityActivity.this,map,txid,"正在提交",31,30).execute(mHandler);
			break;
		case 20:
			showDialog("服务异常", false);
			break;
		case 30:
			showDialog("服务异常", false);
			break;
		case 31:
			@SuppressWarnings("unchecked")
			JSONArray items = (JSONArray) arg0.getData().getSerializable("items");
			JSONObject branchInfo = items.getJSONObject(0);
			
			String branchid = branchInfo.getString("branchid");
			String chinesename = branchInfo.getString("chinesename");
			// This local shadows the field of the same name and is passed on only when the card is
			// signed.
			String customerno = branchInfo.getString("customerno");
			// With bindcustomerno "1" and authstatus "1": a signstatus of "1" or "2" does nothing
			// and leaves this screen open; any other signstatus locks name and ID, shows the
			// capital account and leaves bank and branch editable. With bindcustomerno "1" and
			// another authstatus, everything is editable and the capital account is hidden.
			if("1".equals(bindcustomerno)){
				if("1".equals(authstatus)){
					if("1".equals(signstatus)||"2".equals(signstatus)){
					}else{
						b.putBoolean("bank_readonly",false);
						b.putBoolean("branch_readonly",false);
						b.putBoolean("chinesename_readonly",true);
						b.putBoolean("certificateno_readonly",true);
						b.putBoolean("capaccount_show",true);
						b.putBoolean("psw_check",true);
						b.putString("chinesename", chinesename);
						b.putString("branchid", branchid);
						b.putString("capitalaccount", capitalaccount);
						intent.putExtras(b);
						finish();
					    startActivity(intent);
					}
				}else{
					b.putBoolean("bank_readonly",false);
					b.putBoolean("branch_readonly",false);
					b.putBoolean("chinesename_readonly",false);
					b.putBoolean("certificateno_readonly",false);
					b.putBoolean("capaccount_show",false);
					b.putBoolean("psw_check",true);
					b.putString("chinesename", chinesename);
					b.putString("branchid", branchid);
					intent.putExtras(b);
					finish();
					startActivity(intent);
				}
			}else{
				// Without a capital account only a message is shown and no screen opens.
				if(StringUtil.isEmpty(capitalaccount)){
					showDialog("资金账号未建立，请到网点现场办理", false);
				}else{
					b.putBoolean("chinesename_readonly",true);
					b.putBoolean("certificateno_readonly",true);
					b.putBoolean("capaccount_show",true);
					b.putBoolean("psw_check",true);
					b.putString("chinesename", chinesename);
					b.putString("branchid", branchid);
					b.putString("capitalaccount", capitalaccount);
					// A sign status of "1" or "2" also locks bank and branch and passes on the
					// bank code and customer number.
					if("1".equals(signstatus)||"2".equals(signstatus)){
						b.putBoolean("bank_readonly",true);
						b.putBoolean("branch_readonly",true);
						b.putString("bankcode", bankcode);
						b.putString("customerno", customerno);
					}else{
						b.putBoolean("bank_readonly",false);
						b.putBoolean("branch_readonly",false);
					}
					intent.putExtras(b);
					finish();
					startActivity(intent);
				}				
			}
			
			break;
		case 40:
			showDialog("服务异常", false);
			break;
		case 41:
			@SuppressWarnings("unchecked")
			JSONArray itemarr = (JSONArray) arg0.getData().getSerializable("items");
		    if(itemarr!=null&&itemarr.size()>0){
		    	JSONObject item = itemarr.getJSONObject(0);
		    	String boundCertificateno = item.getString("certificateno");
			    // An empty value or "-1" leaves the field editable.
			    if(!StringUtil.isEmpty(boundCertificateno)&&!"-1".equals(boundCertificateno)){
			    	 // A lowercase x is made uppercase. The field is then disabled and its clear
			    	 // icon hidden, so the number cannot be changed.
			    	 boundCertificateno = boundCertificateno.replace("x", "X");
			         etext_certificate_no.setText(boundCertificateno);
			         etext_certificate_no.setEnabled(false);
			         iv_certificate_no_cancel.setVisibility(View.GONE);
			    }
		    }
		    break;
		}
		
		// Returning false falls through to the Handler's own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * Shows a modal message that only the OK button closes. When isFinish is true, that button
	 * also finishes the activity.
	 */
	private void showDialog(String msg, final boolean isFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isFinish) {
							BindIdentityActivity.this.finish();
						}
					}
				});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The search key is consumed while the dialog is up; other keys pass on.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		builder.create().show();
	}
}
