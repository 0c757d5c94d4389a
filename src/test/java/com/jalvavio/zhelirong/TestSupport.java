package com.jalvavio.zhelirong;

import static org.robolectric.Shadows.shadowOf;

import java.util.Collection;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.jalvavio.standin.StandInServer;
import com.jalvavio.util.SdkUtil;

/** What the tests share: the server stand-in, the app's settings, waiting for requests. */
public class TestSupport {

	/** The server stand-in, running, with only its seed data. */
	public static StandInServer server() throws Exception {
		StandInServer s = StandInServer.start();
		s.reset();
		settings();
		// UserInfoMgr keeps the first test's application context; each test has a new one.
		java.lang.reflect.Field f = com.jalvavio.util.UserInfoMgr.class.getDeclaredField("mUserInfoMgr");
		f.setAccessible(true);
		f.set(null, null);
		return s;
	}

	/** Fills SdkUtil's settings as InitActivity does, for tests that start a later screen. */
	public static void settings() throws Exception {
		Properties p = new Properties();
		p.load(TestSupport.class.getClassLoader().getResourceAsStream("ws.koauth2.properties"));
		SdkUtil.APPSERVERURL = p.getProperty("app_server_url");
		SdkUtil.FILE_SERVER_URL = p.getProperty("file_server_url");
		SdkUtil.CLIENTID = p.getProperty("clientId");
		SdkUtil.CLIENTSECRET = p.getProperty("clientSecret");
		SdkUtil.REQUESTAPIURL = SdkUtil.APPSERVERURL + "koauth2/rest.json";
		SdkUtil.ACCESSTOKENURL = SdkUtil.APPSERVERURL + "koauth2/oauth/token";
	}

	/**
	 * Waits until no AsyncTask runs or waits and the main looper has nothing left to do now, seen five
	 * times in a row 20 ms apart. The screens' tasks go through AsyncTask's serial executor, which holds
	 * a task (mActive) from its execute until it has run and posted its result, hand-over to the pool
	 * included; its queue (mTasks) holds the ones after it.
	 */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Object serial = AsyncTask.SERIAL_EXECUTOR;
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			boolean busy;
			synchronized (serial) {
				busy = ReflectionHelpers.getField(serial, "mActive") != null
						|| !((Collection<?>) ReflectionHelpers.getField(serial, "mTasks")).isEmpty();
			}
			busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the replies of the stand-in's method until the Runnable returned is run, which puts it back. */
	public static Runnable hold(StandInServer s, String name) {
		StandInServer.Method m = s.method(name);
		java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
		s.method(name, p -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
			return m.call(p);
		});
		return () -> {
			held.countDown();
			s.method(name, m);
		};
	}

	/** Stores a logged-in customer as LoginTask does (prefs USER_INFO). */
	public static void login(String custid, String customerno, String name) {
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
				.putString("custid", custid).putString("customerno", customerno).putString("name", name).commit();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen the activity started last. */
	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The message of the alert dialog shown last. */
	public static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
