/*
 * Tests that a touch ends the splash screen. After one ACTION_DOWN the test polls for the next
 * started intent, then checks its action, that the splash is finishing and that the ApplicationOn
 * preference was written as true.
 */
package com.dradavel.runs.segments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void touchEndsTheSplashAndOpensTheEntryScreen() throws Exception {
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
		SplashScreen splash = controller.get();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent next = null;
		// Polls up to 50 times at 100 ms, about five seconds, because the next screen may start
		// later than the touch. If nothing starts, next stays null and the assertion below fails
		// with a NullPointerException.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals("com.dradavel.runs.splashscreen.11runs", next.getAction());
		assertTrue(splash.isFinishing());
		assertTrue(splash.getSharedPreferences("LoginPref", 0).getBoolean("ApplicationOn", false));
	}
}
