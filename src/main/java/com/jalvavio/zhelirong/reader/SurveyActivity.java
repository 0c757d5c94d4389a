/*
 * Runs a five-question risk questionnaire and submits the answers for scoring. Each question is
 * split across two RadioGroups, and a per-question listener keeps only one of them checked. The
 * listener stores the choice as a single 1-based option number in an activity field. Submission
 * checks for a stored customer number, all five answers and the accepted disclosure in that order.
 * The scoring reply (code 1) builds a score message and starts an account-info request, and that
 * reply (code 2) shows the message. The final dialog then closes the screen, reopening
 * UserinfoActivity when launched with isNext. Either request failing reports through code 0.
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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.library.task.RiskifnoTask;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 风险测评问卷调查
 *
 */
public class SurveyActivity extends BaseActivity implements Handler.Callback {

	private CheckBox protocol;
	private TextView survey_protocol2;
	private Button survey_submit;
	/**
	 * Holds the score text between the scoring reply (case 1) and the account-info reply (case 2)
	 * that displays it.
	 */
	private String result;
	private SharedPreferences settings;

	private RadioGroup survey_age, survey_age1, survey_prop, survey_prop1, survey_assets, survey_assets1, survey_income, survey_income1, survey_long, survey_long1;

	private Handler mHandler = null;

	/**
	 * -1 marks an unanswered question; submit rejects any value below zero.
	 */
	private int age = -1, income = -1, assets = -1, agelong = -1, prop = -1;
	/**
	 * Re-entry guards, one per question: clearCheck on the sibling group calls its listener
	 * synchronously. These fields belong to the activity, so both listener instances of a question
	 * share one flag and the nested call returns without overwriting the answer.
	 */
	private boolean ageChangeed = false, incomeChangeed = false, assetsChangeed = false, longChangeed = false, propChangeed = false;
	
	private boolean isNext = false;
	private String toUserinfoFlag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.survey_activity);

		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("风险问卷调查");

		settings = getSharedPreferences(LoginTask.USER_INFO_KEY, MODE_PRIVATE);
		mHandler = new Handler(this);
		
		// Without extras, isNext stays false and the final dialog only closes this screen.
		if(getIntent().getExtras() != null){
			isNext = getIntent().getExtras().getBoolean("isNext");
			toUserinfoFlag = getIntent().getExtras().getString("toUserinfoFlag");
		}

		survey_age = (RadioGroup) findViewById(R.id.survey_age);
		survey_age1 = (RadioGroup) findViewById(R.id.survey_age1);
		survey_prop = (RadioGroup) findViewById(R.id.survey_prop);
		survey_prop1 = (RadioGroup) findViewById(R.id.survey_prop1);
		survey_assets = (RadioGroup) findViewById(R.id.survey_assets);
		survey_assets1 = (RadioGroup) findViewById(R.id.survey_assets1);
		survey_income = (RadioGroup) findViewById(R.id.survey_income);
		survey_income1 = (RadioGroup) findViewById(R.id.survey_income1);
		survey_long = (RadioGroup) findViewById(R.id.survey_long);
		survey_long1 = (RadioGroup) findViewById(R.id.survey_long1);
		// Each group gets its own listener object, but the state they change (answer and guard
		// flag) lives in the activity, so the pair acts as one question.
		survey_age.setOnCheckedChangeListener(new AgeOnCheckedChangedListener());
		survey_age1.setOnCheckedChangeListener(new AgeOnCheckedChangedListener());
		survey_income.setOnCheckedChangeListener(new IncomeOnCheckedChangedListener());
		survey_income1.setOnCheckedChangeListener(new IncomeOnCheckedChangedListener());
		survey_assets.setOnCheckedChangeListener(new AssetsCheckedOnChangedListener());
		survey_assets1.setOnCheckedChangeListener(new AssetsCheckedOnChangedListener());
		survey_long.setOnCheckedChangeListener(new LongCheckedChangedListener());
		survey_long1.setOnCheckedChangeListener(new LongCheckedChangedListener());
		survey_prop.setOnCheckedChangeListener(new PropOnCheckedChangedListener());
		survey_prop1.setOnCheckedChangeListener(new PropOnCheckedChangedListener());

		protocol = (CheckBox) findViewById(R.id.survey_protocol);

		survey_protocol2 = (TextView) findViewById(R.id.survey_protocol2);

		survey_submit = (Button) findViewById(R.id.survey_submit);
		survey_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "-1" is the default for a missing customer number, so this check fires before
				// any question check when the account was never bound.
				SharedPreferences settings = getSharedPreferences(LoginTask.USER_INFO_KEY, MODE_PRIVATE);
				String customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
				if("-1".equals(customerno)){
					showDialog("请先进入用户 信息绑定银行卡", false);
					return;
				}else if (age < 0) {
					showDialog("请选择问题1", false);
					return;
				} else if (income < 0) {
					showDialog("请选择问题2", false);
					return;
				}else if (assets < 0) {
					showDialog("请选择问题3", false);
					return;
				}else if (agelong < 0) {
					showDialog("请选择问题4", false);
					return;
				}else if (prop < 0) {
					showDialog("请选择问题5", false);
					return;
				}else if (!protocol.isChecked()) {
					showDialog("请阅读并同意《风险揭示书》", false);
					return;
				}

				Map<String, String> map = new HashMap<String, String>();
				map.put("customerno", customerno);
				// Answers go as decimal strings, e.g. an age answer of 3 is sent as "3".
				map.put("questionnaire0", age+"");
				map.put("questionnaire1", income+"");
				map.put("questionnaire2", assets+"");
				map.put("questionnaire3", agelong+"");
				map.put("questionnaire4", prop+"");
				
				String apiName = "kingdom.kifp.get_risk_estimate,v1.0";
				// Success arrives as code 1; failure as 0, which the account-info request also
				// uses.
				new RequestTask(SurveyActivity.this, map, apiName,
						"正在提交", 1,
						0).execute(mHandler);
				
			}
		});

		survey_protocol2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SurveyActivity.this, SurveyProtocolActivity.class);
				startActivity(intent);
			}
		});
		
		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new OnClickFinishMe(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog(String msg, final boolean isFinish) {

		AlertDialog.Builder builder = new AlertDialog.Builder(SurveyActivity.this);

		builder.setMessage(msg);

		builder.setCancelable(false);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// isFinish is true only for the score dialog from case 2, so validation and error
				// dialogs leave the form open.
				if (isFinish) {
					
					if(isNext){
						Intent intent = new Intent(SurveyActivity.this, UserinfoActivity.class);
						// CLEAR_TOP returns to an existing UserinfoActivity in the task by
						// finishing the activities above it rather than stacking a new copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					finish();
				}
			}

		});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 屏蔽搜索键
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

		builder.create().show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Shared failure path for both the scoring and the account-info requests; a server
			// message in msg.obj is preferred over the default text.
			if (msg.obj != null) {
				showDialog((String) msg.obj, false);
			} else {
				showDialog("设置失败!", false);
			}
			break;
		case 1:
			JSONObject item = null;
			if (msg.getData() != null) {
				JSONArray items = (JSONArray) msg.getData().getSerializable("items");
				item = items.getJSONObject(0);
			}
			// The score comes from the first item's "point" field: a value of 42 gives the text
			// ending in "42分". With no item the number part is empty.
			result = "完成   您的测评分数为：" + (item == null ? "" : item.getString("point")) + "分";
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("customerno", settings.getString(LoginTask.USER_INFO_CUSTOMERNO, ""));
			String apiName = "kingdom.kifp.get_accountinfo,v1.0";
			// The score dialog waits for this second request; only its success (code 2) shows it,
			// and its failure falls into case 0.
			new RiskifnoTask(this, map, apiName, "正在加载", 2,
					0).execute(mHandler);
			
			break;
		case 2:
			// Passes isFinish=true, so confirming this dialog closes the questionnaire.
			showDialog(result, true);
			break;

		}
		return false;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	// 第1题
	class AgeOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Returns at once when the call was triggered by the clearCheck below on the other age
			// group.
			if (ageChangeed) {
				return;
			}
			ageChangeed = true;

			View rad = group.findViewById(checkedId);
			// The checked button's position in its group drives the answer.
			int index = group.indexOfChild(rad);
			if (group == survey_age) {
				survey_age1.clearCheck();
				// The first group's index 0 becomes answer 1. The +3 offset for the second group
				// numbers its options after two in the first, so index 1 in survey_age1 yields 4.
				age = index + 1;
			} else if (group == survey_age1) {
				survey_age.clearCheck();
				age = index + 3;
			}

			ageChangeed = false;
		}// 选择事件结束

	}

	// 第2题
	class IncomeOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Same scheme as question 1: guard, clear the other group, map the index to a 1-based
			// answer.
			if (incomeChangeed) {
				return;
			}
			incomeChangeed = true;

			View rad = group.findViewById(checkedId);
			int index = group.indexOfChild(rad);
			if (group == survey_income) {
				survey_income1.clearCheck();
				income = index + 1;
			} else if (group == survey_income1) {
				survey_income.clearCheck();
				// Choosing the first option in survey_income1 stores 3.
				income = index + 3;
			}

			incomeChangeed = false;
		}// 选择事件结束
	}

	// 第3题
	class AssetsCheckedOnChangedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Guard against the nested callback from clearing the other assets group.
			if (assetsChangeed) {
				return;
			}
			assetsChangeed = true;

			View rad = group.findViewById(checkedId);
			int index = group.indexOfChild(rad);
			if (group == survey_assets) {
				survey_assets1.clearCheck();
				assets = index + 1;
			} else if (group == survey_assets1) {
				survey_assets.clearCheck();
				// Index 0 in survey_assets1 maps to answer 3, following the first group's answers
				// 1 and 2.
				assets = index + 3;
			}

			assetsChangeed = false;
		}// 选择事件结束
	}

	// 第4题
	class LongCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (longChangeed) {
				// Guard against the nested callback; the answer is stored in agelong.
				return;
			}
			longChangeed = true;

			View rad = group.findViewById(checkedId);
			int index = group.indexOfChild(rad);

			if (group == survey_long) {
				survey_long1.clearCheck();
				agelong = index + 1;
			} else if (group == survey_long1) {
				survey_long.clearCheck();
				// Second-group options are numbered from 3, e.g. index 2 gives 5.
				agelong = index + 3;
			}

			longChangeed = false;
		}// 选择事件结束
	}

	// 第5题
	class PropOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (propChangeed) {
				// Guard against the nested callback from clearing the other risk-preference group.
				return;
			}
			propChangeed = true;

			View rad = group.findViewById(checkedId);
			int index = group.indexOfChild(rad);

			if (group == survey_prop) {
				survey_prop1.clearCheck();
				prop = index + 1;
			} else if (group == survey_prop1) {
				survey_prop.clearCheck();
				// Second-group index 1 gives 4, the value sent as questionnaire4.
				prop = index + 3;
			}

			propChangeed = false;
		}// 选择事件结束
	}
}
