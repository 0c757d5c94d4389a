/*
 * Shows an agreement page in a WebView. The title and address come from optional intent extras.
 * When either extra is absent, it falls back to a default title or a bundled asset page.
 */
package com.jalvavio.zhelirong.reader;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.common.MyWebViewClient;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.zhelirong.R;

/**
 * 认购协议页面：显示调用方给的标题和协议地址，没有时显示认购协议书。
 */
public class BuyProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_protocol_activity);
		// A missing extra is null. An empty string is not null and is used as given.
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.tv_top_title)).setText(title == null ? "认购协议" : title);

		WebView wv_show = (WebView) findViewById(R.id.wv_show);
		wv_show.setWebViewClient(new MyWebViewClient(this));
		wv_show.loadUrl(url == null ? "file:///android_asset/html/project_buy_protocol.html" : url);

		((ImageButton) findViewById(R.id.btn_Back)).setOnClickListener(new OnClickFinishMe(this));
	}
}
