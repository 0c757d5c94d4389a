/*
 * Lets a logged-in user subscribe to one project, named by the bondlist_id extra, in whole units
 * of 10,000. onCreate sends two requests, one for project details and one for account balances,
 * and their replies come back to mHandler; onResume repeats the balance request. The amount lives
 * in investMoney and is kept in step with the edit field by the text watcher, the plus and minus
 * buttons and setInvestTextsValue, which redraws the amount, its share of the project and its
 * Chinese wording. The confirm button checks the amount, password and agreement tick, then sends
 * the deal, and the handler shows the outcome in a dialog.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.util.Des;
import com.jalvavio.util.NumberToCN;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.util.StringUtil;
import com.jalvavio.zhelirong.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 投资项目
 * 
 */
public class BondlistInvestActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Toast mToast;

    private TextView invest_Proj_stock_radio, invest_chinese_money, invest_money;
    private TextView invest_Proj_start_money;
    private TextView buy_protolor;
    private TextView invest_Proj_total_money;
    private TextView invest_Proj_current_money;
    private TextView invest_Proj_person_count;
    private TextView invest_Proj_remain_days;

    private TextView valueHint;
    private TextView invest_rate;

    private TextView invest_user_total_money;
    private TextView invest_user_canuse_money;

    private TextView sunit_text;

    private Button addBt, subBt;

    private EditText moneyEt;

    private EditText passwdEt;

    private Button confirmBt;
    
    private Button supplementBt;

    private Button checkBt;

    private String projectId;
    
    private ImageButton rebackBt;
    
    /**
     * Money per unit in the edit field and per button click. The field holds units, so 5 means
     * investMoney 50000, which matches the minimum unit of 1万元 in the hint.
     */
    private long lunit = 10000;
    /**
     * startMoney is the project's subscription floor, taken from the project reply. investMoney is
     * the amount being bought, in the same money as startMoney.
     */
    private long startMoney = 0, investMoney = 0;
    /**
     * Both come from the project reply and stay 0 until it arrives. setInvestTextsValue divides by
     * totalMoney only when it is non-zero.
     */
    private double totalMoney = 0, stockRate = 0;
    
    /**
     * Read from the login preferences in onCreate, falling back to "-1" when not stored, and sent
     * with the balance and deal requests.
     */
    private String customerno;
	private String customerid; // 用户ID		
	private SharedPreferences settings;
	
    /**
     * Receives request replies keyed by msg.what: 10 for project details, 20 for balances, and 0
     * and 1 for deal outcomes. Any exception in a case, such as a non-numeric start_money, is
     * caught at the end, so the fields after the failing line stay unset.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            try {
                switch (msg.what) {
                case 0:
                    // Pressing OK on this dialog finishes the activity and leaves the subscription
                    // page.
                    showDialog(true, msg.obj + "", 0);
                    break;

                case 1:
                    String ret = (String) msg.obj;
                    // Two server messages are recognised by substring and routed to the permission
                    // application page through channel 1. Any other text is shown as it is, and
                    // the page stays open.
                    if (ret != null && ret.indexOf("没有交易权限") > -1) {
                        showDialog(false, "您没有交易权限，确定进入权限申请", 1);
                    } else if (ret != null && ret.indexOf("没有无限融资交易权限") > -1) {
                        showDialog(false, "您交易权限不足，确定进入申请甲类交易权限", 1);
                    } else {
                        showDialog(false, ret, 0);
                    }

                    break;

                case 10:
                    if (bundle != null) {
                        if (!bundle.isEmpty()) {
                            JSONArray items = (JSONArray) bundle.getSerializable("items");
                            if (items != null && items.size() > 0) {
                                JSONObject item = items.getJSONObject(0);
                                
                                // sell_shares is the project's share percentage. When it is empty,
                                // stockRate keeps its previous value, but the label still shows
                                // the raw text plus %.
                                String shares = item.getString("sell_shares");
                                if(!StringUtil.isNullOrEmpty(shares))
                                	stockRate = NumberUtil.parseDouble(shares);
                                
                                invest_Proj_stock_radio.setText(shares + "%");
                                
                                String strStartMoney = item.getString("start_money");
                                // Long.parseLong throws on a missing or non-numeric start_money.
                                // The catch below then leaves the remaining project fields unset.
                                startMoney = Long.parseLong(strStartMoney);
                                invest_Proj_start_money.setText(SdkUtil.formatMoney(strStartMoney));
                                valueHint.setText("(认购起点" + SdkUtil.formatMoney(strStartMoney) + "元，最小认购单位1万元)");
                                
                                String totalfund = item.getString("total_fund");
                                totalMoney = NumberUtil.parseDouble(totalfund);
                                investMoney = startMoney;
                                // Integer division turns the floor into units: start_money 50000
                                // shows 5, and the watcher then sets investMoney to 5 × 10000.
                                moneyEt.setText(investMoney / lunit + "");
                                setInvestTextsValue();
                                
                                invest_Proj_total_money.setText(SdkUtil.formatMoney(totalfund));
                                invest_Proj_current_money.setText(SdkUtil.formatMoney(item.getString("current_fund")));

                                invest_Proj_person_count.setText(item.getString("invest_account") + "人");
                                invest_Proj_remain_days.setText(item.getString("left_days") + "天");
                            }
                        }
                    }
                    break;
                case 20:
                    if (bundle != null) {
                        if (!bundle.isEmpty()) {
                            JSONArray items = (JSONArray) bundle.getSerializable("items");
                            if (items != null && items.size() > 0) {
                                JSONObject item = items.getJSONObject(0);
                                
                                // Empty zzc or ky values are shown as 0 instead of being left
                                // blank.
                                String zzc = StringUtil.isNullOrEmpty(item.getString("zzc")) ? "0" : item.getString("zzc");
                                String ky = StringUtil.isNullOrEmpty(item.getString("ky")) ? "0" : item.getString("ky");

                                invest_user_total_money.setText(SdkUtil.formatMoney(zzc));
                                invest_user_canuse_money.setText(SdkUtil.formatMoney(ky));
                            }
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Share of the project bought = investMoney × stockRate / totalMoney. For example, 50000 × 20
     * / 1000000 gives 1, shown as "1%". Until project data arrives totalMoney is 0, and share stays 0
     * instead of becoming NaN.
     */
    private void setInvestTextsValue() {
        invest_money.setText(SdkUtil.formatMoney("" + investMoney));
        
        double share = 0;
        if(totalMoney != 0)
        	share = investMoney * stockRate / totalMoney;
        
        invest_rate.setText(StringUtil.formatNumber(share) + "%");
        
        invest_chinese_money.setText(NumberToCN.number2CNMontrayUnit(new BigDecimal(investMoney)));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bondlist_invest_layout);
        // 保存上下文
        mContext = this;

        mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

        Intent intent = getIntent();
        projectId = intent.getStringExtra("bondlist_id");
        // Mode 0 is MODE_PRIVATE. The "-1" fallback for customerno is what the supplement button
        // treats as no bound bank card.
        settings = getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
        customerno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
		customerid = settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
        
        ((TextView) this.findViewById(R.id.head_title)).setText(intent.getStringExtra("bondlist_title"));

        //项目信息
        invest_Proj_stock_radio = (TextView) findViewById(R.id.invest_Proj_stock_radio);
        invest_Proj_start_money = (TextView) findViewById(R.id.invest_Proj_start_money);
        invest_Proj_total_money = (TextView) findViewById(R.id.invest_Proj_total_money);
        invest_Proj_current_money = (TextView) findViewById(R.id.invest_Proj_current_money);
        invest_Proj_person_count = (TextView) findViewById(R.id.invest_Proj_person_count);
        invest_Proj_remain_days = (TextView) findViewById(R.id.invest_Proj_remain_days);

        //用户信息
        invest_user_total_money = (TextView) findViewById(R.id.invest_user_total_money);
        invest_user_canuse_money = (TextView) findViewById(R.id.invest_user_canuse_money);

        valueHint = (TextView) findViewById(R.id.bondlist_invest_hint);

        invest_rate = (TextView) findViewById(R.id.invest_rate);

        invest_money = (TextView) findViewById(R.id.invest_money);
        invest_chinese_money = (TextView) findViewById(R.id.invest_chinese_money);

        buy_protolor = (TextView) findViewById(R.id.buy_protolor);

        sunit_text = (TextView) findViewById(R.id.bondlist_invest_sunit);

        addBt = (Button) findViewById(R.id.bondlist_invest_add_bt);
        subBt = (Button) findViewById(R.id.bondlist_invest_sub_bt);
        addBt.setOnClickListener(this);
        subBt.setOnClickListener(this);

        moneyEt = (EditText) findViewById(R.id.bondlist_invest_edit_tv);
        moneyEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty field counts as 0, so clearing it sets investMoney to 0 and the share
				// to 0%.
				String amountText = StringUtil.isNullOrEmpty(moneyEt.getText().toString()) ? "0" : moneyEt.getText().toString();
				
				// Drops one leading zero. setText re-enters this method, so "007" becomes "07" and
				// then "7". The outer pass still parses amountText to the same number.
				if(amountText.length() > 1 && amountText.startsWith("0")){
					moneyEt.setText(amountText.substring(1));
				}
				
				// The typed value is in units, so "3" gives investMoney 30000.
				investMoney = NumberUtil.parseLong(amountText) * lunit;

		        setInvestTextsValue();
			}
		});

        buy_protolor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(BondlistInvestActivity.this, BuyProtocolActivity.class);
                intent.putExtra("id", projectId);
                startActivity(intent);
            }
        });

        passwdEt = (EditText) findViewById(R.id.bondlist_invest_passwd_et);

        confirmBt = (Button) findViewById(R.id.bondlist_invest_confirm);
        confirmBt.setOnClickListener(this);
        
        supplementBt = (Button) findViewById(R.id.invest_supplement);
        supplementBt.setOnClickListener(this);
        
        checkBt = (Button) findViewById(R.id.bondlst_invest_check_bt);
        // Starts selected, so the agreement counts as accepted until the user clicks it off.
        checkBt.setSelected(true);
        checkBt.setOnClickListener(this);
        
        rebackBt = (ImageButton) findViewById(R.id.head_back);
        rebackBt.setOnClickListener(this);

        
        Map<String, String> map;
        map = new HashMap<String, String>();
        map.put("project_id", projectId);

        // Project request. The 10 matches the handler's case 10, which fills the project fields
        // and the default amount.
        new RequestTask(mContext, map, "kingdom.kifp.get_all_invest,v1.0", "正在加载...", 10, 1).execute(mHandler);

        HashMap<String, String> accountParams = new HashMap<String, String>();
        accountParams.put("customerno", customerno);
        accountParams.put("custid", customerid);

        // Balance request, paired with the handler's case 20.
        new RequestTask(mContext, accountParams, "kingdom.kifp.get_zlr_accountinfo,v1.0", "正在加载...", 20, 1).execute(mHandler);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again each time the page returns to the foreground, so the shown
        // balances are requested afresh every time.
        super.onResume();
        
        HashMap<String, String> accountParams = new HashMap<String, String>();
        accountParams.put("customerno", customerno);
        accountParams.put("custid", customerid);
        new RequestTask(mContext, accountParams, "kingdom.kifp.get_zlr_accountinfo,v1.0", "正在加载...", 20, 1).execute(mHandler);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any supplement-button toast still on screen once the page is no longer visible.
        mToast.cancel();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.bondlist_invest_sub_bt:
            // The guard keeps the amount from dropping below 0; from 10000, one click gives 0.
            if (investMoney > 0) {
                investMoney -= lunit;
                // setText also runs the watcher, which recomputes investMoney from the field to
                // the same value.
                moneyEt.setText(investMoney / lunit + "");
                setInvestTextsValue();
            }
            break;
        case R.id.bondlist_invest_add_bt:
            investMoney += lunit;
            moneyEt.setText(investMoney / lunit + "");
            setInvestTextsValue();
            break;
        // Toggles the agreement tick that the confirm button requires.
        case R.id.bondlst_invest_check_bt:
        	if(checkBt.isSelected())
        		checkBt.setSelected(false);
        	else
        		checkBt.setSelected(true);
        	
        	break;    
        case R.id.bondlist_invest_confirm:{
        	String strMoney = moneyEt.getText().toString();
            String password = passwdEt.getText().toString();

            if (SdkUtil.isBlank(strMoney)) {
                showMessage("请输入认购金额");
                break;
            }
            
            // The units in the field times lunit are checked against the floor: "3" gives 30000,
            // which fails against a start_money of 50000.
            long money = Long.parseLong(strMoney) * lunit;
            if(money < startMoney){
            	showMessage("认购本金不能小于：" + startMoney);
                break;
            }
            
            // The checks run in order: amount present, floor, password, then tick. The first
            // failure shows a toast and stops the submission.
            if (SdkUtil.isBlank(password)) {
                showMessage("请输入交易密码");
                break;
            }
            
            if(!checkBt.isSelected()){
            	showMessage("请勾选遵守《示例公司股债权认购协议》");
            	break;
            }
            
            // The password is passed through Des.strEnc before it is sent. The request is tagged
            // 0, the handler case that shows the result and closes the page.
            String passwd = Des.strEnc(passwdEt.getText().toString());
            Map map = new HashMap<String, String>();
            map.put("customerno", customerno);
            map.put("applicationamount", investMoney + "");
            map.put("dealtype", "10001");
            map.put("projectid", projectId);
            map.put("dealpassword", passwd);
            map.put("investtype", 2);
            new RequestTask(mContext, map, "kingdom.kifp.add_zlr_deal,v1.0", "正在加载...", 0, 1).execute(mHandler);

            break;
        }
        case R.id.invest_supplement:
        	
    		// An empty customerid shows the login prompt, and a customerno still at its "-1"
    		// default shows the bank card prompt. AmountActivity opens only when neither holds.
    		if ("".equals(customerid)) {
    			mToast.setText("请先登录");
    			mToast.show();
    		} else if ("-1".equals(customerno)) {
    			mToast.setText("请先进入用户信息绑定银行卡");
    			mToast.show();
    		} else {
    			Intent intentAmount = new Intent(mContext,
    					AmountActivity.class);
    			startActivity(intentAmount);
    		}
        	
        	break;
        case R.id.head_back:
            finish();
            break;
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * 提示
     * 
     * @param isFinish
     * @param message
     * @param channel  0:直接提示信息；1，跳转到权限申请
     */
    public void showDialog(final boolean isFinish, final String message, final int channel) {
        // Builds a one-button dialog. OK finishes the page when isFinish is true and also opens
        // AuditActivity for channel 1, so one press can do both.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar));

        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isFinish)
                    finish();
                if (channel == 1) {
                    Intent intent = new Intent(BondlistInvestActivity.this, AuditActivity.class);
                    startActivity(intent);
                }
            }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
        
    }
}
