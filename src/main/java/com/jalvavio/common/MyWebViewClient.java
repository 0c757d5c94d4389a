package com.jalvavio.common;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads every clicked link in this same WebView. Returning true tells the WebView the load was
 * handled here.
 */
public class MyWebViewClient extends WebViewClient {

	public MyWebViewClient(Context context) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		//重写这个方法实现跳转
		view.loadUrl(url);
		return true;
	}
}
