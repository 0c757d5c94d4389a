/*
 * Walks the app's start-up path under Robolectric and prints the visible text of each screen
 * instead of asserting on it. It covers InitActivity, SplashActivity on its last page, then
 * MainActivity and each of its four tabs. Each next screen is built from the intent the previous
 * one started, so the steps follow the app's own navigation. show and texts print the visible view
 * tree depth first.
 */
package com.jalvavio.zhelirong;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.jalvavio.zhelirong.reader.InitActivity;
import com.jalvavio.zhelirong.reader.MainActivity;
import com.jalvavio.zhelirong.reader.SplashActivity;

/** Starts the app from its launcher against the server stand-in and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		try {
			TestSupport.server();
		} catch (java.net.BindException e) {
			System.out.println("using the server stand-in already running");
		}
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		show("InitActivity", init);
		// Advances the main looper's clock by 1.9 s so delayed work posted by InitActivity runs
		// before its started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		// The splash screen is built from the intent InitActivity started.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(init).getNextStartedActivity()).setup().get();
		((ViewPager) splash.findViewById(R.id.splash_vp)).setCurrentItem(2);
		show("SplashActivity, last page", splash);
		// Clicking enter on the last page starts MainActivity, which is read back the same way.
		splash.findViewById(R.id.splash_enter_tv).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// The most recent alert dialog, if there is one, is printed as the update dialog.
		Dialog update = ShadowAlertDialog.getLatestAlertDialog();
		if (update != null) {
			System.out.println("== update dialog");
			texts(update.getWindow().getDecorView());
		}
		for (int tab : new int[] { R.id.rbtn_homepage, R.id.rbtn_project, R.id.rbtn_me, R.id.rbtn_more }) {
			main.findViewById(tab).performClick();
			// Lets pending work from the tab switch finish before the screen's text is printed.
			TestSupport.settle();
			show("MainActivity, tab " + ((RadioButton) main.findViewById(tab)).getText(), main);
			// getNextStartedActivity removes the intent it returns, so each started screen is
			// reported once, after the tab that opened it.
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next != null) {
				System.out.println("  (opens " + next.getComponent().getShortClassName() + ")");
			}
		}
	}

	private static void show(String screen, Activity a) {
		System.out.println("== " + screen);
		texts(a.getWindow().getDecorView());
	}

	private static void texts(View v) {
		// A view that is not shown is skipped together with everything under it.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
