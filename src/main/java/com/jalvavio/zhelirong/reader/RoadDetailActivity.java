/*
 * Shows a roadshow detail page in a WebView and lets the page's JavaScript call back into the
 * activity under the name androidClient. The "roadid" extra selects the page. Through the bridge,
 * JavaScript can open another roadshow detail or a project detail, reload the current page, and
 * read the stored customer id from the login preferences.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvavio.common.MyWebChromeClient;
import com.jalvavio.common.MyWebViewClient;
import com.jalvavio.event.OnClickFinishMe;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.zhelirong.R;

import java.util.Date;

//路演详情
public class RoadDetailActivity extends BaseActivity {
	private WebView road_detail_webview;
	private SharedPreferences settings;
	private String roadid;
	/**
	 * Built once, when the class loads, from SdkUtil.APPSERVERURL.
	 */
	private static String road_detail_url = SdkUtil.APPSERVERURL+"luyandetail.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_detail_activity);
		settings = getSharedPreferences(LoginTask.USER_INFO_KEY,0);
		((TextView) findViewById(R.id.tv_top_title)).setText("路演详情");
		((ImageButton) findViewById(R.id.btn_Back)).setOnClickListener(new OnClickFinishMe(this));
		road_detail_webview = (WebView) findViewById(R.id.road_detail_webview);
		WebSettings ws = road_detail_webview.getSettings();
		
		roadid = getIntent().getStringExtra("roadid");
		
		ws.setJavaScriptEnabled(true);
		road_detail_webview.setWebViewClient(new MyWebViewClient(this));
		road_detail_webview.setWebChromeClient(new MyWebChromeClient());
		// The timestamp parameter changes on every load, so each request uses a new URL instead of
		// a cached copy.
		road_detail_webview.loadUrl(road_detail_url+"?loadshow_id="+roadid+"&v=" + new Date().getTime());
		// Exposes this activity's @JavascriptInterface methods to page scripts as
		// window.androidClient.
		road_detail_webview.addJavascriptInterface(this,"androidClient");
	}
	
	@JavascriptInterface
	public void openRoadDetail(String roadid){
		Intent intent = new Intent(this, RoadDetailActivity.class);
		intent.putExtra("roadid", roadid);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void refresh(){
		// JavaScript bridge calls arrive off the UI thread, so the reload is posted to the
		// WebView's thread.
		road_detail_webview.post(new Runnable() {
			public void run() {
				road_detail_webview.loadUrl(road_detail_url+"?loadshow_id="+roadid+"&v=" + new Date().getTime());
			}
		});
	}
	
	@JavascriptInterface
	public void openProjectDetail(String projectId){
		Intent intent = new Intent(this, ProjectDetailActivity.class);
		intent.putExtra("projectid", projectId);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public String getCustomId(){
		// Returns "-1" when no customer id has been saved in the login preferences.
		return settings.getString(LoginTask.USER_INFO_CUSTID, "-1");
	}
	

}
