/*
 * Shows the app server's news list in a WebView, sends the header button and the device back key
 * through its history before closing, and on open stores a read count of zero with the current
 * time.
 */
package com.jalvavio.zhelirong.reader;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.common.MyWebViewClient;
import com.jalvavio.util.Constant;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.util.Date;

/**
 * 新闻公告显示页面
 */
public class NewsActivity extends BaseActivity {

	private WebView newsWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);

		TextView title = (TextView) this.findViewById(R.id.tv_top_title);
		title.setText("新闻公告");

		newsWebView = (WebView) this.findViewById(R.id.news_webview);
		newsWebView.loadUrl(SdkUtil.APPSERVERURL + "news/list.do");
		// 设置网页在WebView内打开
		newsWebView.setWebViewClient(new MyWebViewClient(this));
		ImageButton btnBack = (ImageButton) this.findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newsWebView.canGoBack()) {
					newsWebView.goBack();
				} else {
					finish();
				}
			}
		});

		// 设置标志进行新消息的提示
		SharedPreferences cacheTemp = this.getSharedPreferences(Constant.cacheTempKey, 0);
		//将页面新闻读取标志、时间设置
		cacheTemp.edit()
				.putInt("count", 0)
				.putLong("time", (new Date()).getTime())
				.commit();
	}

	// 点击返回上一页面而不是退出浏览器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The repeat-count check makes a held back key step back only once.
		if (newsWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			newsWebView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
