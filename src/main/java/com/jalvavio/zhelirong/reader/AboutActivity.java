/*
 * Shows a fixed screen: it sets the title text and makes the back button finish the activity.
 */
package com.jalvavio.zhelirong.reader;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.zhelirong.R;

/**
 * 关于我们：静态页面
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The super call registers the activity with AppManager through BaseActivity.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		((TextView) findViewById(R.id.tv_top_title)).setText("关于我们");
		((ImageButton) findViewById(R.id.btn_Back)).setOnClickListener(new OnClickFinishMe(this));
	}
}
