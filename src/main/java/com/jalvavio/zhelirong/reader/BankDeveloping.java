/*
 * Shows a placeholder bind-card page with its title; its back button opens SelectBankActivity with
 * this activity's extras and then closes itself.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.zhelirong.R;

/**
 * 
 *绑定银行卡
 *
 */
public class BankDeveloping extends BaseActivity {
	
	private TextView tvHead;
	private ImageButton ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_no_data);
		tvHead = (TextView) findViewById(R.id.tv_top_title);
		tvHead.setText("绑定银行卡");
		ivBack= (ImageButton) findViewById(R.id.btn_Back);

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BankDeveloping.this,
						SelectBankActivity.class);
				// Forwards the caller's extras unchanged; the Intent is already built, so calling
				// finish first does not stop the launch.
				intent.putExtras(getIntent().getExtras());
				BankDeveloping.this.finish();
				startActivity(intent);
			}
		});
	}

}
