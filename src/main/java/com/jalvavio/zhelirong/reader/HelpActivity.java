/*
 * Shows the frequently asked questions page from the app server in a WebView, and lets a radio
 * group switch which channel of the question list is loaded. The page first opens on channel A.
 * Each change of the checked button reloads the same WebView with channel B, channel C, or channel
 * A again.
 */
package com.jalvavio.zhelirong.reader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

public class HelpActivity extends BaseActivity{

	private WebView newsWebView;  
	/**
	 * Built when the activity is instantiated from SdkUtil.APPSERVERURL, so that static must
	 * already hold the server address before this screen is created, as InitActivity sets it at
	 * startup.
	 */
	private String url = SdkUtil.APPSERVERURL + "question/list.do?channel=A";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.help_activity);
        
   		TextView titleTv = (TextView)this.findViewById(R.id.tv_top_title);
   		titleTv.setText("常见问题");
   		
   		RadioGroup group = (RadioGroup)this.findViewById(R.id.help_check);
   		
   		newsWebView = (WebView) this.findViewById(R.id.news_webview);
   		newsWebView.loadUrl(url);
   		
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 

        	 @Override 
        	 public void onCheckedChanged(RadioGroup group, int checkedId) { 
        	        	
        		// Any checked id other than help_check_1 and help_check_2 falls back to channel A,
        		// the same list shown when the screen opens.
        		String url = SdkUtil.APPSERVERURL + "question/list.do?channel=A";
        		if (checkedId == R.id.help_check_1) {
        			url = SdkUtil.APPSERVERURL + "question/list.do?channel=B";
		  		}
 		  		else if (checkedId == R.id.help_check_2) {
 		  			url = SdkUtil.APPSERVERURL + "question/list.do?channel=C";
		  		}
		  		
        		newsWebView.loadUrl(url);
        	 }
		});
       
        ImageButton backButton = (ImageButton)this.findViewById(R.id.btn_Back);
        backButton.setOnClickListener(new OnClickFinishMe(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	 
        return super.onKeyDown(keyCode, event);
	}
	
}
