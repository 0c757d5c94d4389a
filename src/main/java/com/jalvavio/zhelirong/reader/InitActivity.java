/*
 * Runs the launch screen. It shows a fullscreen layout, loads server settings from a properties
 * resource into SdkUtil and starts push, then after a delay opens the next screen and finishes.
 * With both id and title extras the wait is 900 ms; otherwise message 0 arrives after 1000 ms and
 * the 900 ms delay follows, about 1.9 seconds in all. sendIntent chooses the splash screen on a
 * new version code, the gesture lock when a gesture password is stored, and the main screen
 * otherwise, and forwards id and title.
 */
package com.jalvavio.zhelirong.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.fennovik.kingdom.CommonOperation.CommonAction;
import com.umeng.message.PushAgent;
import com.jalvavio.library.task.LoginTask;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.SdkUtil;
import com.jalvavio.util.UserInfoMgr;
import com.jalvavio.zhelirong.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class InitActivity extends BaseActivity implements Handler.Callback 
{
	/**
	 * Optional extras from the launching intent; they are passed on only when both are present.
	 */
	private String id,title;
	private Handler mHandler = null; 
	@Override
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.initscreen);
		
		Intent intent = getIntent();
		id    = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		
		mHandler = new Handler(this);
		Log.e("InitActivity=", id == null? "":id);
		if(id != null && title != null){ 
			startActivity();
		}
		else{
			mHandler.sendEmptyMessageDelayed(0,1000);
		}
		
		//加载客户端的类
		Thread.currentThread().setContextClassLoader(CommonAction.class.getClassLoader());
		//获取CommonAction实例
		CommonAction.getInstance();
		
		try 
		{
			// The context class loader set just above is the one that looks up this resource, so
			// it has to be set first.
			InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("ws.koauth2.properties");
        	Properties p = new Properties();
        	p.load(is);
        	is.close();

        	// These static settings feed URLs built later from SdkUtil, such as the help page
        	// address, so they must be in place before those screens are created.
        	SdkUtil.APPSERVERURL = p.getProperty("app_server_url");
        	SdkUtil.FILE_SERVER_URL = p.getProperty("file_server_url");
        	SdkUtil.CLIENTID = p.getProperty("clientId");
        	SdkUtil.CLIENTSECRET = p.getProperty("clientSecret");
        	SdkUtil.REQUESTAPIURL = SdkUtil.APPSERVERURL + "koauth2/rest.json";
        	SdkUtil.ACCESSTOKENURL = SdkUtil.APPSERVERURL + "koauth2/oauth/token";
		} 
		catch (IOException e1)
		{
			// If reading fails, the SdkUtil fields are not assigned here and startup continues.
			e1.printStackTrace();
		}
		
		
		PushAgent mPushAgent = PushAgent.getInstance(this); // 启动推送服务 
		mPushAgent.enable();
	}
	
	@Override
	public boolean handleMessage(Message msg) 
	{
		switch(msg.what)
		{
			case 0:
				startActivity();
			break;
		}
		return false;
	}
	
	private void startActivity()
	{
		mHandler.postDelayed(new Runnable() 
		{  
            public void run() 
            {
                // The navigation runs on the main thread through mHandler, 900 ms after
                // startActivity is called.
                sendIntent();
            }
    }, 900);
	}
	
	private void sendIntent()
	{
		SharedPreferences settings = getSharedPreferences(LoginTask.USER_INFO_KEY, 0);
        String customerNo = settings.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
        
        SharedPreferences splashSettings = getSharedPreferences("splash", 0);
        PackageInfo      packageInfo = CommonUtil.getPackageInfo(this);
        String           newVersion = "";
        if(packageInfo != null){
       	   newVersion = packageInfo.versionCode + "";
        }
       
        String oldVersion = splashSettings.getString("version", "");
        Intent intent;
        // A version code that differs from the stored one, as after an install or update, opens
        // the splash screen once and records the new code with commit.
        if(!newVersion.equals(oldVersion)){
        	splashSettings.edit().putString("version", newVersion).commit();
	        intent = new Intent(this, SplashActivity.class);
        }
        else if (!"".equals(UserInfoMgr.getInstance(this).getFlingerPwd())) {
      	   intent = new Intent(this, GestureLockActivity.class);
        } else {
      	   intent = new Intent(this, MainActivity.class); 
        }
	    
        if(id != null && title != null){
        	intent.putExtra("id",id);
		    intent.putExtra("title",title);
        }
        
		startActivity(intent);

	    // Finishing removes the launch screen from the back stack, so Back does not return to it.
	    finish();
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		// Back while waiting: the next screen no longer opens.
		mHandler.removeCallbacksAndMessages(null);
	}
}
