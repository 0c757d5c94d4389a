/*
 * Runs the screen where a user binds a bank card to an account, driven by the extras the launching
 * screen passes in. onCreate picks which input rows and radio groups show from those extras, then
 * requests the branch list. The radio groups, the send-code link and the bind button all feed one
 * shared channelcode and isGetMsg state into requestBindBankCard, which checks the inputs and
 * sends them to the server. Every server reply comes back through the single Handler as a numbered
 * message that handleMessage dispatches. A successful bind stores the returned identifiers in
 * SharedPreferences and shows a result dialog; a failed call starts a name lookup followed by an
 * account lookup that repair those stored identifiers.
 */
package com.jalvavio.zhelirong.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.api.sdk.utils.StringUtil;
import com.jalvavio.event.EditChangedListener;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.library.task.RequestTask;
import com.jalvavio.util.Constant;
import com.jalvavio.util.Des;
import com.jalvavio.util.IDCard;
import com.jalvavio.zhelirong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own Handler.Callback, so each RequestTask posts its result to handleMessage under
 * the two message numbers passed to the task: the first for success and the second for failure.
 */
public class BindbankActivity extends BaseActivity implements Handler.Callback {
    private EditText bandbank_name;
    private EditText bandbank_pid;
    private EditText bandbank_acc;
    private EditText trade_password;
    private EditText trade_password0;
    private EditText capital_account;
    private EditText bandbank_bankpsw;
    private TextView check_bank;
    private TextView check_bank_info;
    private LinearLayout ll_fast_pay;
    private LinearLayout ll_third_store;

    private TextView tv_tel_message;
    private EditText tel_no;
    private EditText tel_message;

    private ImageView iv_bandbank_name;
    private LinearLayout ll_bandbank_acc;
    private LinearLayout ll_capital_account;
    private LinearLayout ll_bandbank_bankpsw;
    private LinearLayout ll_tel_no;
    private LinearLayout ll_rltel;

    /**
     * Created in onCreate with this activity as its callback and handed to every RequestTask, so
     * all replies arrive on the main thread through handleMessage.
     */
    private Handler mHandler = null;
    /**
     * Placeholder that stays in use until a code request succeeds and handleMessage case 1 stores
     * the server's appno; a bind sent before that carries this value.
     */
    private String appno = "-1000";
    /**
     * Selected bank channel, sent as channelcode and checked by requestBindBankCard and
     * showDialogGh; onCreate, the bankcode extra and the radio listener can each replace it.
     */
    private String channelcode = "1002";

    private Button btn_bind;

    private RadioGroup mGroup;

    private RadioGroup mGroup2;

    private RadioGroup mGroup3;

    /**
     * Taken from the isNext extra; decides whether the success dialog continues to SurveyActivity
     * or just returns a result to the caller.
     */
    private boolean isNext = false;

    private Spinner branch;
    /**
     * Maps each branch name shown in the spinner to its branchid, so a selection can be turned
     * back into the code sent to the server.
     */
    private Map<String, String> branchMap = new HashMap<String, String>();

    private ArrayAdapter<String> adapter;

    /**
     * Branch code sent on binding; stays at this default until the spinner reports a selection.
     */
    private String branchcode = "1110";
    private String customerno = null;
    /**
     * Branch id passed in by the caller, kept until the branch list arrives so case 3 can
     * preselect the matching spinner entry.
     */
    private String paramBranchid = null;
    /**
     * When true, the capital account row shows and requestBindBankCard requires it to be filled.
     */
    private boolean capaccountShow;
    /**
     * When true, the confirm-password field is hidden and the two-field match check in
     * requestBindBankCard is skipped.
     */
    private boolean pswCheck;
    private SharedPreferences settings;
    /**
     * Guards MyOnCheckedChangeListener against re-entry while it clears the other radio groups.
     */
    private boolean changedGroup = false;
    /**
     * True for a verification-code request and false for a bind; handleMessage reads it to word
     * failures and to tell what a success reply holds.
     */
    private boolean isGetMsg = true;

    /**
     * Sets up the form from the launch extras in a fixed order: the pay_state section first, then
     * the read-only and show flags, then the prefilled values, and only then the branch request
     * and listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindbank_activity);

        branch = (Spinner) findViewById(R.id.branch);

        TextView tv=(TextView)findViewById(R.id.tv_top_title);
        tv.setText("绑定银行卡");
        mHandler = new Handler(this);

         // The same preferences file LoginTask uses; custid is read from it for each request, and
         // the customer number and capital account are written back into it.
         settings = this.getSharedPreferences(LoginTask.USER_INFO_KEY, Context.MODE_PRIVATE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isNext = bundle.getBoolean("isNext");
        }
        bandbank_name = (EditText) findViewById(R.id.bandbank_name);
        bandbank_pid = (EditText) findViewById(R.id.bandbank_pid);
        bandbank_acc = (EditText) findViewById(R.id.bandbank_acc);
        trade_password = (EditText) findViewById(R.id.trade_password);
        trade_password0 = (EditText) findViewById(R.id.trade_password0);
        capital_account = (EditText) findViewById(R.id.capital_account);
        check_bank = (TextView) findViewById(R.id.check_bank);
        check_bank_info = (TextView) findViewById(R.id.check_bank_info);
        bandbank_bankpsw = (EditText) findViewById(R.id.bandbank_bankpsw);
        ll_tel_no=(LinearLayout) findViewById(R.id.ll_tel_no);
        ll_rltel=(LinearLayout) findViewById(R.id.ll_rltel);
        ll_third_store = (LinearLayout) findViewById(R.id.ll_third_store);
        ll_fast_pay = (LinearLayout) findViewById(R.id.ll_fast_pay);

        tv_tel_message = (TextView) findViewById(R.id.tv_tel_message);
        tel_no = (EditText) findViewById(R.id.tel_no);
        tel_message = (EditText) findViewById(R.id.tel_message);

        mGroup = (RadioGroup) findViewById(R.id.bd_check_bindbank);
        mGroup2 = (RadioGroup) findViewById(R.id.bd_check_bindbank2);
        mGroup3 = (RadioGroup) findViewById(R.id.bd_check_bindbank3);
        iv_bandbank_name = (ImageView) findViewById(R.id.iv_bandbank_name);
        iv_bandbank_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bandbank_name.setText("");
            }
        });
        // EditChangedListener is given the clear icon next to the name field, the same icon whose
        // click empties that field.
        bandbank_name.addTextChangedListener(new EditChangedListener(this, iv_bandbank_name));

        ll_capital_account = (LinearLayout) findViewById(R.id.ll_capital_account);
        ll_bandbank_acc = (LinearLayout) findViewById(R.id.ll_bandbank_acc);
        ll_bandbank_bankpsw = (LinearLayout) findViewById(R.id.ll_bandbank_bankpsw);

        // The pay state is compared with the ordinal of Constant.PayValue, so it must have been
        // put in as that ordinal; a value matching neither branch leaves both sections as laid
        // out.
        int pay_state = bundle.getInt("pay_state");
        if (pay_state == Constant.PayValue.THIRD_STORE.ordinal()) {
            ll_fast_pay.setVisibility(View.GONE);
            ll_third_store.setVisibility(View.VISIBLE);
            mGroup3.clearCheck();
        } else if (pay_state == Constant.PayValue.FAST_PAY.ordinal()) {
            ll_fast_pay.setVisibility(View.VISIBLE);
            ll_third_store.setVisibility(View.GONE);
            mGroup.clearCheck();
            mGroup2.clearCheck();
            // Fast pay preselects channel 1052 and shows the card and phone rows, since no radio
            // button in the third-party section is checked yet to do it.
            channelcode="1052";
            ll_bandbank_acc.setVisibility(View.VISIBLE);
            ll_tel_no.setVisibility(View.VISIBLE);
            ll_rltel.setVisibility(View.VISIBLE);
        }
        boolean bankReadonly = bundle.getBoolean("bank_readonly");
        boolean branchReadonly = bundle.getBoolean("branch_readonly");
        boolean chinesenameReadonly = bundle.getBoolean("chinesename_readonly");
        boolean certificatenoReadonly = bundle.getBoolean("certificateno_readonly");
        capaccountShow = bundle.getBoolean("capaccount_show");
        pswCheck = bundle.getBoolean("psw_check");

        String certificateNo = bundle.getString("certificateno");
        String branchid = bundle.getString("branchid");
        String chinesename = bundle.getString("chinesename");
        String capitalaccount = bundle.getString("capitalaccount");
        String bankcode = bundle.getString("bankcode");
        customerno = bundle.getString("customerno");
        bandbank_pid.setText(certificateNo);
        // An account passed in is filled in and locked; an empty one leaves the field editable so
        // the user can type it.
        if (capaccountShow) {
            ll_capital_account.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(capitalaccount)) {
                capital_account.setText(capitalaccount);
                capital_account.setEnabled(false);
            }
        }
        if (pswCheck) {
            trade_password0.setVisibility(View.GONE);
            trade_password.setHint("输入6位数字交易密码");
        }
        if (chinesenameReadonly) {
            bandbank_name.setEnabled(false);
        }
        if (certificatenoReadonly) {
            bandbank_pid.setEnabled(false);
        }
        // Runs after the pay_state block, so it hides the card rows even when fast pay has just
        // shown them.
        if (bankReadonly) {
            mGroup.setVisibility(View.GONE);
            mGroup2.setVisibility(View.GONE);
            check_bank.setVisibility(View.GONE);
            check_bank_info.setVisibility(View.GONE);
            ll_bandbank_acc.setVisibility(View.GONE);
            ll_bandbank_bankpsw.setVisibility(View.GONE);
        }
        if (branchReadonly) {
            branch.setEnabled(false);
        }
        if (!StringUtil.isEmpty(chinesename)) {
            bandbank_name.setText(chinesename);
        }
        // Only kept here, because the spinner has no entries until handleMessage case 3 receives
        // the branch list.
        if (!StringUtil.isEmpty(branchid)) {
            paramBranchid = branchid;
        }
        // 设置银行信息
        if (!StringUtil.isEmpty(bankcode)) {
            // Set after the pay_state block, so a bankcode extra takes priority over the fast-pay
            // default of 1052.
            channelcode = bankcode;
        }

        // 取银行开户支行
        String apiName = "kingdom.kifp.get_branchcode,v1.0";
        Map<String, String> param = new HashMap<String, String>();
        // Sends an empty parameter map; a success arrives as message 3, which fills the spinner,
        // and a failure as message 2, which hides it.
        RequestTask task = new RequestTask(BindbankActivity.this, param, apiName, "正在加载", 3, 2);
        task.execute(new Handler[]{mHandler});

        btn_bind = (Button) findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The bind button and the code link call the same method; only this flag differs,
                // and it stays set so the reply handler knows which request it belongs to.
                isGetMsg = false;
                requestBindBankCard(isGetMsg);
            }
        });

        tv_tel_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isGetMsg = true;
                requestBindBankCard(isGetMsg);
            }
        });
        mGroup.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        mGroup2.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        mGroup3.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

        ImageButton imgbutton=(ImageButton)findViewById(R.id.btn_Back);

        imgbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens SelectBankActivity with this screen's extras so the previous choices
                // carry back, and closes this one.
                Intent intent = new Intent(BindbankActivity.this, SelectBankActivity.class);
                intent.putExtras(getIntent().getExtras());
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示对话框
     *
     * @param account
     */
    private void showDialogGh(final String account) {
        // Builds the success dialog around the returned capital account; channel 1002 gets a
        // different title, a note on a further registration step, and a link to the protocol
        // screen, while other channels just show the account.
        final Dialog dialogGh = new Dialog(this, R.style.mydialog);
        dialogGh.setCancelable(false);
        View layout = getLayoutInflater().inflate(R.layout.bindbank_prompt, null);
        TextView bd_prompt_acc = (TextView) layout.findViewById(R.id.bd_prompt_acc);
        TextView bd_prompt_title = (TextView) layout.findViewById(R.id.bd_prompt_title);
        if ("1002".equals(channelcode)) {
            bd_prompt_title.setText("恭喜您，预指定成功！");
            bd_prompt_acc.setText(Html.fromHtml("您还需登录工商银行网上银行或前往工商银行自助服务机进行第三方存管注册，详询：4000-123-456 您的资金账号为：" + "<font color=\"#ffcc00\">" + account + "</font>"));
        } else {
            bd_prompt_title.setText("恭喜您，绑定成功！");
            bd_prompt_acc.setText(Html.fromHtml("您的资金账号为：" + "<font color=\"#ffcc00\">" + account + "</font>"));
        }
        Button bd_prompt_submit = (Button) layout.findViewById(R.id.bd_prompt_submit);
        bd_prompt_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGh.dismiss();
                // When isNext is true the flow moves on to SurveyActivity; otherwise the caller
                // gets UserinfoActivity.resultCode with an empty intent before this screen closes.
                if (isNext) {
                    Intent intent = new Intent(BindbankActivity.this, SurveyActivity.class);
                    intent.putExtra("isNext", true);
                    finish();
                    startActivity(intent);
                } else {
                    setResult(UserinfoActivity.resultCode, new Intent());
                }
                finish();
            }
        });
        // 预指定成功后出现协议
        if ("1002".equals(channelcode)) {
            TextView bd_prompt_help = (TextView) layout.findViewById(R.id.bd_prompt_help);
            bd_prompt_help.setVisibility(View.VISIBLE);
            bd_prompt_help.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BindbankActivity.this, BankProtocolActivity.class);
                    startActivity(intent);
                }
            });
        }

        dialogGh.setContentView(layout);
        dialogGh.show();
    }

    /**
     * 显示对话框
     *
     * @param message
     * @param isFinish
     */
    private void showDialog(String message, final boolean isFinish) {
        // Shows a message with a single confirm button that cannot be cancelled; isFinish decides
        // whether confirming also closes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isFinish) {
                    finish();
                }
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key so it cannot act on the dialog; every
                // other key returns false and is handled normally.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Dispatches on msg.what: 0 and 1 answer the bind or code request, 2 and 3 the branch list, 4
     * the name lookup, and 6 the account lookup.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Any failed bind or code request first starts a lookup by the name saved in
            // preferences, whose result goes to case 4, and then shows the server's message, or a
            // default message chosen by isGetMsg.
            case 0:
                // 请求错误
            	String name = settings.getString("name","");
            	if(!StringUtil.isEmpty(name)){
            		Map<String, String> map = new HashMap<String, String>();
                    map.put("name", name);
                    String apiName = "kingdom.kifp.get_cust_info_by_name,v1.0";
                    RequestTask task = new RequestTask(BindbankActivity.this, map, apiName, null, 4, 5);
                    task.execute(new Handler[]{mHandler});
            	}
                if (msg.obj != null) {
                    showDialog((String) msg.obj, false);
                } else {
                    if (isGetMsg) {
                        showDialog("获取验证码失败!", false);
                    } else {
                        showDialog("绑定失败!", false);
                    }
                }
                break;
            // One success code serves both request kinds: for a code request the reply supplies
            // the appno the later bind must send back, and for a bind it supplies the account
            // details.
            case 1:
            	// 提交成功
                JSONArray items = (JSONArray) msg.getData().getSerializable("items");
                if (isGetMsg) {
                    appno = items.getJSONObject(0).getString("appno");
                    // An empty appno counts as failure even though the call succeeded, because a
                    // bind needs it to match the code.
                    if ("".equals(appno)) {
                        showDialog("获取验证码失败!", false);
                    } else {
                        showDialog((String) msg.obj, false);
                    }
                } else {
                	 // Each identifier falls back step by step: reply value, then the form field
                	 // or customerno extra, then the saved preference. For example, if the reply
                	 // and the form both have an empty account but preferences hold 8801, the
                	 // dialog shows 8801.
                	 String capitalaccount="";
                	 String custno="";
                	 if(items != null){
                		 capitalaccount = items.getJSONObject(0).getString(UserinfoActivity.USER_INFO_CAPITALACCOUNT);
                		 custno = items.getJSONObject(0).getString(LoginTask.USER_INFO_CUSTOMERNO);
                	 }
                     if(StringUtil.isEmpty(capitalaccount)){
                     	capitalaccount = capital_account.getText().toString();
                     }
                     if(StringUtil.isEmpty(custno)){
                     	custno = customerno;
                     }
                     if(StringUtil.isEmpty(capitalaccount)){
                    	 capitalaccount = settings.getString(UserinfoActivity.USER_INFO_CAPITALACCOUNT,"");
                     }
                     if(StringUtil.isEmpty(custno)){
                    	 custno = settings.getString(LoginTask.USER_INFO_CUSTOMERNO,"-1");
                     }
                     if(!StringUtil.isEmpty(capitalaccount)){
                         settings.edit().putString(UserinfoActivity.USER_INFO_CAPITALACCOUNT, capitalaccount).commit();
                 	}
                     // The -1 default read from preferences means no customer number was found, so
                     // it is not written back.
                     if(!StringUtil.isEmpty(custno) && !"-1".equals(custno)){
                    		settings.edit().putString(LoginTask.USER_INFO_CUSTOMERNO, custno).commit();
                     }
                    // Shown with whatever account the fallbacks reached, which can be empty if
                    // every source was empty.
                    showDialogGh(capitalaccount);
                }

                break;
            // Without a branch list the spinner is hidden, and branchcode stays at its default for
            // the bind.
            case 2:
                // 请求失败
                branch.setVisibility(View.GONE);
                break;
            case 3:
            	// 请求银行开户支行
                JSONArray branchItems = (JSONArray) msg.getData().getSerializable("items");
                // Builds the names array in server order and the name-to-id map together, so a
                // spinner position maps back through the name to the right branchid.
                String[] branchnames = new String[branchItems.size()];
                int defaultPos = 0;
                boolean isFind = false;
                for (int i = 0; i < branchItems.size(); i++) {
                    JSONObject o = branchItems.getJSONObject(i);
                    branchMap.put(o.getString("branchname"), o.getString("branchid"));
                    branchnames[i] = o.getString("branchname");
                    // Only the first entry whose branchid matches paramBranchid is taken. If the
                    // list is [A, B, C] and paramBranchid matches B, defaultPos is 1.
                    if(!isFind && !StringUtil.isEmpty(paramBranchid) && paramBranchid.equals(o.getString("branchid"))){
                    	defaultPos = i;
                    	isFind=true;
                    }
                }
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, branchnames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                branch.setAdapter(adapter);
                // Position 0 is what a newly set adapter selects anyway, so a match at index 0 or
                // no match at all needs no call.
                if(defaultPos != 0){
                	branch.setSelection(defaultPos);
                }
                branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Also runs for the initial selection, so branchcode takes the id of the
                        // first or preselected branch without a user touch.
                        branchcode = branchMap.get(adapter.getItem(position));
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
            // Second step of the recovery chain started in case 0: the customer number found by
            // name is saved, then used with the stored custid to ask for the account, whose reply
            // arrives as case 6.
            case 4:
            	//按姓名查询客户信息成功，继续查资金账号
            	if(msg.getData()!=null && msg.getData().getSerializable("items")!=null){
            		JSONArray customerItems = (JSONArray) msg.getData().getSerializable("items");
            		String cstno = customerItems.getJSONObject(0).getString("customerno");
            		if(!StringUtil.isEmpty(cstno)){
            			settings.edit().putString(LoginTask.USER_INFO_CUSTOMERNO, cstno).commit();
            			
            			HashMap<String, String> map = new HashMap<String, String>();
    		            map.put("customerno", cstno);
    		            map.put("custid", settings.getString(LoginTask.USER_INFO_CUSTID, ""));
    		            RequestTask task = new RequestTask(BindbankActivity.this, map, "kingdom.kifp.get_zlr_accountinfo,v1.0", null, 6, 7);
    		            task.execute(new Handler[] { mHandler });
            		}
            	}
            	break;
            case 6:
            	Bundle bundle = msg.getData();
    			// Each level is checked before reading, so an empty bundle, missing items or an
    			// empty array leave preferences unchanged.
    			if (bundle != null && !bundle.isEmpty()) {
    				JSONArray accountItems = (JSONArray) msg.getData().getSerializable("items");
    				if (accountItems != null) {
    					if (accountItems.size() > 0) {
    						JSONObject accountItem = accountItems.getJSONObject(0);
    						String captaccount = accountItem.getString("capitalaccount");
    						if (!StringUtil.isEmpty(captaccount)) {
    							// Trimmed before saving, so surrounding spaces from the server do
    							// not reach later requests that read this value.
    							settings.edit().putString(UserinfoActivity.USER_INFO_CAPITALACCOUNT, captaccount.trim()).commit();
    						}
    					}
    				}
    			}
            	break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler built with this callback.
        return false;
    }

    /**
     * Checks the inputs in order and shows only the first failing message. isMessage is true for a
     * code request, which skips the verification-code check and leaves appno and vcode out of the
     * request.
     */
    private void requestBindBankCard(boolean isMessage) {
        if ("".equals(bandbank_name.getText().toString().trim())) {
            showDialog("请输入姓名", false);
        }else if("".equals(bandbank_pid.getText().toString().trim())) {
            showDialog("请输入身份证号", false);
        }else if (!new IDCard().verify(bandbank_pid.getText().toString().trim())){
            showDialog("请输入正确身份证号", false);
        }else if ((channelcode.equals("1003") || channelcode.equals("1004") || channelcode.equals("1052")) && ll_bandbank_acc.getVisibility() == View.VISIBLE && "".equals(bandbank_acc.getText().toString().trim())) {
            showDialog("请输入银行卡号", false);
        }else if (channelcode.equals("1004") && ll_bandbank_bankpsw.getVisibility() == View.VISIBLE && "".equals(bandbank_bankpsw.getText().toString().trim())) {
            showDialog("请输入电话银行密码", false);
        }else if (trade_password.getText().toString().trim().length() != 6) {
            showDialog("请输入6位数字密码", false);
        }else if (!pswCheck && !trade_password.getText().toString().trim().equals(trade_password0.getText().toString().trim())) {
            showDialog("请输入一致的6位数字密码", false);
        }else if (capaccountShow && "".equals(capital_account.getText().toString().trim())) {
            showDialog("请输入资金账号", false);
        }else if (channelcode.equals("1052") && "".equals(tel_no.getText().toString().trim())) {
            showDialog("请输入银行预留手机号", false);
        }else if (channelcode.equals("1052") && "".equals(tel_message.getText().toString().trim() )&& !isGetMsg) {
            showDialog("请输入短信验证码", false);
        } else {
            // Every field goes into the map whether or not its row is visible, so hidden rows send
            // their current text, usually empty.
            Map<String, String> map = new HashMap<String, String>();
            map.put("custid", settings.getString(LoginTask.USER_INFO_CUSTID,""));
            map.put("tradepwd", Des.strEnc(trade_password.getText().toString().trim()));
            map.put("certificatetype", "0");
            map.put("certificateno", bandbank_pid.getText().toString().trim());
            map.put("branchcode", branchcode);
            map.put("certificatename", bandbank_name.getText().toString().trim());
            map.put("channelcode", channelcode);
            map.put("bankaccount", bandbank_acc.getText().toString().trim());
            // The bank password is passed through Des.strEnc only when one was typed; otherwise an
            // empty string is sent.
            String bankpwd = "";
            if(!StringUtil.isEmpty(bandbank_bankpsw.getText().toString().trim())){
            	bankpwd = Des.strEnc(bandbank_bankpsw.getText().toString().trim());
            }
            map.put("bankpwd", bankpwd);
            map.put("tradeaccount", capital_account.getText().toString().trim());
            map.put("mobile", tel_no.getText().toString().trim());
            if (!isMessage) {
                map.put("appno", appno);
                map.put("vcode", tel_message.getText().toString().trim());
            }
            Log.e("zhelitou","调用绑定银行卡接口传入参数："+map.keySet());
            String apiName = "kifp.add_cust_acct_zj,v1.0";
            // Bind and code requests use the same API; success comes back as message 1 and failure
            // as message 0.
            RequestTask task = new RequestTask(BindbankActivity.this, map, apiName, "正在提交", 1, 0);
            task.execute(new Handler[]{mHandler});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the three radio groups acting as one choice: checking a button clears the other two
     * groups, then sets channelcode and the rows that channel needs.
     */
    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck on another group fires this same listener on that group; the flag makes
            // those nested calls return at once, so they do not repeat the clearing or reset the
            // channel.
            if (!changedGroup) {
                changedGroup = true;
                if (group == mGroup) {
                    mGroup2.clearCheck();
                    mGroup3.clearCheck();
                } else if (group == mGroup2) {
                    mGroup.clearCheck();
                    mGroup3.clearCheck();
                } else if (group == mGroup3) {
                    mGroup.clearCheck();
                    mGroup2.clearCheck();
                }
                // Only the four known ids change anything, so a cleared check (-1) leaves
                // channelcode and the rows as they were.
                switch (checkedId) {
                    case R.id.bd_check_1:
                        channelcode = "1002";
                        ll_bandbank_acc.setVisibility(View.GONE);
                        ll_bandbank_bankpsw.setVisibility(View.GONE);
                        ll_rltel.setVisibility(View.GONE);
                        ll_tel_no.setVisibility(View.GONE);
                        bandbank_bankpsw.setText("");
                        bandbank_acc.setText("");
                        break;
                    case R.id.bd_check_2:
                        channelcode = "1003";
                        ll_bandbank_acc.setVisibility(View.VISIBLE);
                        ll_bandbank_bankpsw.setVisibility(View.GONE);
                        ll_tel_no.setVisibility(View.GONE);
                        ll_rltel.setVisibility(View.GONE);
                        bandbank_bankpsw.setText("");
                        break;
                    case R.id.bd_check_3:
                        channelcode = "1004";
                        ll_bandbank_acc.setVisibility(View.VISIBLE);
                        bandbank_bankpsw.setVisibility(View.VISIBLE);
                        ll_bandbank_bankpsw.setVisibility(View.VISIBLE);
                        ll_tel_no.setVisibility(View.GONE);
                        ll_rltel.setVisibility(View.GONE);
                        break;
                    case R.id.bd_check_4:
                        channelcode = "1052";
                        ll_bandbank_acc.setVisibility(View.VISIBLE);
                        ll_bandbank_bankpsw.setVisibility(View.GONE);
                        bandbank_bankpsw.setText("");
                        ll_tel_no.setVisibility(View.VISIBLE);
                        ll_rltel.setVisibility(View.VISIBLE);
                        break;
                }
                // Reset after the switch so the user's next check is handled again.
                changedGroup = false;
            }
        }
    }

    /**
     * Both callbacks are empty; the spinner's working listener is the anonymous one set in
     * handleMessage case 3, which updates branchcode.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }
}
