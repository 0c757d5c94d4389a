/*
 * Lets the user pick one of three payment options and forwards the choice to the next screen. Each
 * option passes its Constant.PayValue ordinal as pay_state, together with every extra this screen
 * received. The third option goes to BankDeveloping and the other two go to BindbankActivity.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavio.util.Constant;
import com.jalvavio.zhelirong.R;

/**
 * 选择支付方式
 * 
 */
public class SelectBankActivity extends BaseActivity implements View.OnClickListener{
	
	// ---------------------UI组件------------------------
	private ImageButton ivBack;
	private TextView tvHead;
	private RelativeLayout rl_thirdstore,rl_fastpay ,rl_thirdpay;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectbank);

		tvHead = (TextView) findViewById(R.id.tv_top_title);
		tvHead.setText("请选择");
		
		ivBack = (ImageButton) findViewById(R.id.btn_Back);
		ivBack.setOnClickListener(this);
		
		rl_thirdstore = (RelativeLayout) findViewById(R.id.rl_thirdstore);
		rl_thirdstore.setOnClickListener(this);
		
		rl_fastpay = (RelativeLayout) findViewById(R.id.rl_fastpay);
		rl_fastpay.setOnClickListener(this);
		
		rl_thirdpay = (RelativeLayout) findViewById(R.id.rl_thirdpay);
		rl_thirdpay.setOnClickListener(this);
		
		bundle = getIntent().getExtras();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_thirdstore:
			// The ordinal depends on the declaration order of PayValue, so reordering that enum
			// changes the numbers the next screen receives.
			jump(false,Constant.PayValue.THIRD_STORE.ordinal());
			break;
		case R.id.rl_fastpay:
			jump(false,Constant.PayValue.FAST_PAY.ordinal());
			break;
		case R.id.rl_thirdpay:
			jump(true,Constant.PayValue.THIRD_PAY.ordinal());
			break;
		case R.id.btn_Back:
			finish();
			break;
		}
	}
	
	/**
	 * isNodata selects BankDeveloping instead of BindbankActivity; the received extras are copied
	 * first and pay_state is added after them.
	 */
	private void jump(boolean isNodata, int payState) {
		Intent intent = null;
		if (isNodata) {
			intent = new Intent(this, BankDeveloping.class);
		} else {
			intent = new Intent(this, BindbankActivity.class);
		}
		intent.putExtras(bundle);
		intent.putExtra("pay_state", payState);
		// Finishing before the start keeps this selection screen off the back stack.
		finish();
		startActivity(intent);
	}
}
