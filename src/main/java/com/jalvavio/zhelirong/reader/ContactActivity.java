/*
 * Shows a static contact page titled 联系我们, whose back button finishes the activity through
 * OnClickFinishMe.
 */
package com.jalvavio.zhelirong.reader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.zhelirong.R;

public class ContactActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_activity);
		((TextView)findViewById(R.id.tv_top_title)).setText("联系我们");
		((ImageButton)findViewById(R.id.btn_Back)).setOnClickListener(new OnClickFinishMe(this));
	}
	
	/**
	 * Every key goes to the default handling, so Back closes the page as usual.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		return super.onKeyDown(keyCode, event);
    }


}
