/*
 * Shows the risk disclosure text as a web page, loaded from the app server into a WebView that is
 * handled by MyWebViewClient. The header carries the disclosure title, and the back button closes
 * the screen.
 */
package com.jalvavio.zhelirong.reader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.common.MyWebViewClient;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

/**
 * 风险测评协议页面
 *
 */
public class SurveyProtocolActivity extends BaseActivity {

	private WebView newsWebView;//webview

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.survey_protocol_activity);

		TextView tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setText("《风险揭示书》");

		newsWebView = (WebView)findViewById(R.id.news_webview);
        
        // The server base is joined with the file name and no separator added, so the base value
        // has to supply its own trailing slash.
        newsWebView.loadUrl(SdkUtil.APPSERVERURL+"protocol_3.html");
        newsWebView.setWebViewClient(new MyWebViewClient(this));
        
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new OnClickFinishMe(this));
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
}
