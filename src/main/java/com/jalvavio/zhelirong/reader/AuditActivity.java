/*
 * Lets a logged-in user apply for investor rights of type 21 or type 20. A radio group picks the
 * type and also swaps the explanatory HTML text. Submitting requires a stored customer number and
 * a checked protocol box, then posts the type with the stored token. The reply comes back through
 * the Handler to handleMessage, which shows a dialog. A dialog whose text contains 风险 opens
 * SurveyActivity on confirm, so a server refusal that mentions it leads straight to the risk
 * survey.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

public class AuditActivity extends BaseActivity implements Handler.Callback {
	private Handler mHandler = null;

	private CheckBox protocol;
	
	/**
	 * Starts at "21", matching item_0, which is shown first; the radio listener sets "21" or "20"
	 * and the submit handler reads it.
	 */
	private String applytype = "21";//投资者类型，21:甲类,20:乙类
	/**
	 * Request code passed to startActivityForResult when a dialog sends the user to
	 * SurveyActivity.
	 */
	private static final int REQUEST_CODE_SURVEY           = 11;  //风险测试问卷
    
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audit_activity);
        // 显示标签
		TextView tvTabLabel[] = new TextView[1];
		tvTabLabel[0] = (TextView) findViewById(R.id.tv_top_title);
		tvTabLabel[0].setText("投资者权限申请");
		mHandler = new Handler(this);
		protocol = (CheckBox) findViewById(R.id.audia_protocol);
		
		RadioGroup group = (RadioGroup) findViewById(R.id.help_check);
		final TextView help_item_0 = (TextView) findViewById(R.id.help_item_0);
		String sitem = "<b>甲类合格个人投资者投资范围：</b><br />" +
				"　　1．企业股权；<br />" +
				"　　2．私募债券；<br />" +
				"　　3．股权项目（不限投资金额）；<br />" +
				"　　4．本中心认可的其他权益产品。<br /><br />" +
				"<b>符合以下条件的可申请浙江股权交易中心甲类合格个人投资者权限：</b><br />" +
				"　　1．具有完全民事行为能力；<br />" +
				"　　2．愿意接受投资风险，且风险承受能力评估得分不低于80分；<br />" +
				"　　3．承诺个人名下各类金融资产总额不低于人民币30万元。<br />" +
				"金融资产包括：银行存款、股票、股权、基金、期货权益、债券、黄金、理财产品（计划）；除了自住房产以外拥有的其他房产；最近三年内认购的价值超过人民币20万元的汽车，以及本中心认可的其他金融资产。";
		final Spanned item_0 = Html.fromHtml(sitem);
		
		String sitem_1 = "<b>乙类合格个人投资者投资范围：</b><br />" +
				"　　小额互联网股权融资项目及其他本中心认可的低风险权益产品。<br />" +
				"　　乙类合格个人投资者参与认购互联网股权融资项目，" +
				"单个互联网股权融资项目投资金额不得超过2.5万元。<br /><br />" +
				"<b>符合以下条件的可申请浙江股权交易中心乙类投资者权限：</b><br />" +
				"　　1．具有完全民事行为能力；<br />" +
				"　　2．愿意接受投资风险，且风险承受能力评估得分不低于80分；<br />" +
				"　　3．个人名下各类金融资产总额不足人民币30万元。<br />" +
				"金融资产包括：银行存款、股票、股权、基金、期货权益、债券、黄金、理财产品（计划）；除了自住房产以外拥有的其他房产；最近三年内认购的价值超过人民币20万元的汽车，以及本中心认可的其他金融资产。";
		final Spanned item_1 = Html.fromHtml(sitem_1);
		
		help_item_0.setText(item_0);
		RadioGroup.OnCheckedChangeListener checkedHandler = new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves both the text and applytype unchanged.
				if (checkedId == R.id.audit_check_0) {
					help_item_0.setText(item_0);
					applytype = "21";
				} else if (checkedId == R.id.audit_check_1) {
					help_item_0.setText(item_1);
					applytype = "20";
				}
			}
		};
		group.setOnCheckedChangeListener(checkedHandler);
		Button btn = (Button)findViewById(R.id.audit_submit);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences(LoginTask.USER_INFO_KEY, Context.MODE_PRIVATE);
				// "-1" means no customer number is stored; the user is told to bind a card and no
				// request is sent.
				String customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
				final String token = settings.getString(LoginTask.USER_INFO_TOKEN, "");
				if ("-1".equals(customerno)) {
					showDialog("请先进入用户 信息绑定银行卡", false);
				} else {
					// Checked after the customer number, so a user without one sees the binding
					// message even with the box unchecked; neither message contains 风险, so
					// confirming only dismisses.
					if (!protocol.isChecked()) {
						showDialog("我已阅读并同意", false);
					} else {
						Map<String,String> postData = new HashMap<String,String>();
						postData.put("custid", customerno);
						postData.put("custname", "");
						postData.put("applytype", applytype);
						postData.put("token", token);
						
						String apiName = "kifp.api_apply_right_audit,v1.0";
						// handleMessage treats code 1 as success and code 0 as failure.
						RequestTask reqTask = new RequestTask(AuditActivity.this, postData, apiName, "正在提交",
								1,
								0);
						reqTask.execute(new Handler[] { mHandler });
					}
				}
			}
			
		});
		//返回按钮
        ImageButton btn_Back = (ImageButton) findViewById(R.id.btn_Back);
        btn_Back.setOnClickListener(new OnClickFinishMe(this)); 
    }

	private void showDialog(String msg, final boolean isFinish) {
		// 创建提示对话框
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// 提示中含“风险”时，确定后进入风险测试
		final boolean isSurvey = msg.indexOf("风险") > -1;
		// 设置对话框消息
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		// 添加选择按钮并注册监听
		alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
				if (isFinish) {
					finish();
				} else {
					if (isSurvey) {
						//风险测试
						Intent intent = new Intent(AuditActivity.this, SurveyActivity.class);
						startActivityForResult(intent,REQUEST_CODE_SURVEY);
					}
				}
			}
		});
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;

			}
		});
		alertDialog.show();
	}
	
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 0: 
		{
			if (msg.obj != null) {
				// Shows the server's message when present, otherwise a generic failure; the screen
				// stays open.
				showDialog((String) msg.obj, false);
			} else {
				showDialog("设置失败!", false);
			}
		}
		break;
		case 1: 
		{
			// isFinish true closes the activity once the user confirms.
			showDialog("交易权限申请成功", true);
		}
		break;
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only defers to the superclass, so a finished survey returns here with no extra handling
		// and the user submits again by hand.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
