/*
 * Robolectric tests of the gesture lock screens: setting a pattern, unlocking, logging out after
 * repeated misses, the forgot-gesture link and locking on screen off. user() runs before each test
 * and gives it a server and a logged-in customer. mgr() reads and writes the stored pattern.
 * draw() turns dot numbers into touch events on the 3×3 grid, so each test can state patterns as
 * dot sequences.
 */
package com.jalvavio.zhelirong.reader;

import static com.jalvavio.zhelirong.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalvavio.util.UserInfoMgr;
import com.jalvavio.zhelirong.R;
import com.jalvavio.zhelirong.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	/**
	 * Runs before every test, so each one starts with a server and customer 7 logged in; the login
	 * is made only after the server is set up.
	 */
	@Before
	public void user() throws Exception {
		TestSupport.server();
		TestSupport.login("7", "1007", "zhang");
	}

	static UserInfoMgr mgr() {
		return UserInfoMgr.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Drags a finger over the given dots (1..9, row by row) of the 3×3 grid and lifts it. */
	static void draw(Activity a, int... dots) {
		View gv = a.findViewById(R.id.gv);
		// The cell side is a third of the shorter edge, so the grid is square and centred along
		// the longer edge; a 900×1200 view gives c=300 and a vertical offset of (1200-900)/2=150.
		float c = Math.min(gv.getWidth(), gv.getHeight()) / 3f;
		for (int k = 0; k < dots.length; k++) {
			// Dot d sits at column (d-1)%3 and row (d-1)/3 and is hit at its cell centre; dot 6 is
			// column 2, row 1, so in the example x = 0 + 300*2.5 = 750 and y = 150 + 300*1.5 =
			// 600.
			float x = (gv.getWidth() - 3 * c) / 2 + c * ((dots[k] - 1) % 3 + 0.5f);
			float y = (gv.getHeight() - 3 * c) / 2 + c * ((dots[k] - 1) / 3 + 0.5f);
			// The first dot starts the stroke with ACTION_DOWN and the later dots extend it with
			// ACTION_MOVE.
			gv.dispatchTouchEvent(MotionEvent.obtain(0, 0, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting the finger ends the stroke so that the screen judges the pattern.
		gv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void setGestureTwiceWithFourDotsOrMore() {
		Activity a = Robolectric.buildActivity(GestureLockEditActivity.class).setup().get();
		draw(a, 1, 2, 3);
		// Three dots are refused with the error tip, so a pattern needs at least four.
		assertEquals(a.getString(R.string.gv_error_tip), text(a, R.id.gv_set_tip));
		draw(a, 1, 2, 3, 6);
		assertEquals(a.getString(R.string.gv_set_one), text(a, R.id.gv_set));
		// A second pattern that differs from the first is refused, and nothing is stored yet.
		draw(a, 1, 2, 3, 5);
		assertEquals(a.getString(R.string.gv_error_tip2), text(a, R.id.gv_set_tip));
		assertEquals("", mgr().getFlingerPwd());
		// Repeating the first pattern stores its dot sequence as the password and closes the
		// screen.
		draw(a, 1, 2, 3, 6);
		assertEquals("1236", mgr().getFlingerPwd());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unlockOpensMainAndFiveMissesLogOut() {
		mgr().saveFlingerPwd("1478");
		mgr().saveFlingerOrder(0);
		Activity a = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
		// Drawing the stored pattern 1-4-7-8 unlocks and starts the main screen.
		draw(a, 1, 4, 7, 8);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
		// Four wrong patterns leave one try, and the user is still logged in.
		for (int i = 0; i < 4; i++) {
			draw(a, 1, 2, 3, 6);
		}
		assertEquals("密码错误，还可以再输入1次", text(a, R.id.gv_set_tip));
		assertEquals("zhang", mgr().getUserName());
		// The fifth miss logs out: the customer id goes back to -1, the stored pattern is cleared,
		// and the main screen opens.
		draw(a, 1, 2, 3, 6);
		assertEquals("-1", mgr().getCustID());
		assertEquals("", mgr().getFlingerPwd());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotGestureGoesToLogin() {
		mgr().saveFlingerPwd("1478");
		Activity a = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
		// The forgot-gesture link logs out, then sends the user to login and closes the lock.
		a.findViewById(R.id.gv_edit).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("-1", mgr().getCustID());
		assertTrue(a.isFinishing());
	}

	@Test
	public void screenOffOpensTheLock() throws Exception {
		mgr().saveFlingerPwd("1478");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Once start-up work has settled with a pattern stored, the main screen has started
		// nothing.
		TestSupport.settle();
		assertEquals(null, next(main));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The screen-off broadcast is delivered on the main looper, so the looper must be idled
		// before checking that the lock screen was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GestureLockActivity.class.getName(), next(main).getComponent().getClassName());
	}
}
