/*
 * Shows the registration agreement. It loads a page from the configured app server into a WebView
 * under a fixed title, with a back button that finishes the activity.
 */
package com.jalvavio.zhelirong.reader;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.common.MyWebViewClient;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

/**
 * 注册协议页面
 */
public class RegisterProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_protocol_activity);
		((TextView) findViewById(R.id.tv_top_title)).setText("浙里融注册协议");

		WebView newsWebView = (WebView) findViewById(R.id.news_webview);
		newsWebView.setWebViewClient(new MyWebViewClient(this));
		// The page name is appended directly to SdkUtil.APPSERVERURL, so that value must end with
		// a slash for the address to be well formed.
		newsWebView.loadUrl(SdkUtil.APPSERVERURL + "reg_protocol.html");

		((ImageButton) findViewById(R.id.btn_Back)).setOnClickListener(new OnClickFinishMe(this));
	}
}
