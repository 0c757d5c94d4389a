/*
 * Shows a static guide page: it sets the layout and title, its back button finishes the activity,
 * and key handling is left to the superclass.
 */
package com.jalvavio.zhelirong.reader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.zhelirong.R;

public class BankProtocolActivity extends BaseActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_protocol_activity);
        // 显示标签
		TextView tvTabLabel[] = new TextView[1];
		tvTabLabel[0] = (TextView) findViewById(R.id.tv_top_title);
		// Only the title is set in code; the guide content comes from the bank_protocol_activity
		// layout.
		tvTabLabel[0].setText("工商银行三方存管注册指引");
		//返回按钮
        ImageButton btn_Back = (ImageButton) findViewById(R.id.btn_Back);
        btn_Back.setOnClickListener(new OnClickFinishMe(this));
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
}
