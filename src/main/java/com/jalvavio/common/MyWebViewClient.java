package com.jalvavio.common;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内点击的链接都在同一个WebView中打开（与SurveyProtocolActivity.GoWebViewClient相同）。
 */
public class MyWebViewClient extends WebViewClient {

	public MyWebViewClient(Context context) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
