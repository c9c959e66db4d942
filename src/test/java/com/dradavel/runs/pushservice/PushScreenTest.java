/*
 * Checks the push switch on the Push screen. The first sign-in starts the push service and shows
 * the box checked. Clicking the box stores PushMe as false and stops the service. A relaunched
 * MainActivity keeps the box off until a second click stores true and starts the service again.
 */
package com.dradavel.runs.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.dradavel.runs.League;
import com.dradavel.runs.MainActivity;
import com.dradavel.runs.MenuPath;
import com.dradavel.runs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushScreenTest {

	@Test
	public void firstSignInStartsTheServiceAndTheBoxChoiceLastsAcrossLaunches() throws Exception {
		MainActivity main = League.signIn("ann@example.com", "ann123").get();
		// No choice is stored yet: the sign-in starts the service and the box shows it on.
		assertPushService(shadowOf(main.getApplication()).getNextStartedService());
		// PushMe lives in LoginPref, the same preferences file where the sign-in stores RemUs.
		SharedPreferences prefs = main.getSharedPreferences("LoginPref", 0);
		CheckBox box = pushBox(main);
		assertEquals(main.getString(R.string.allowPushYes), box.getText().toString());
		assertTrue(box.isChecked());

		box.performClick();
		// The default of true means only a stored false passes this check; the later check uses a
		// default of false the same way.
		assertFalse(prefs.getBoolean("PushMe", true));
		assertPushService(shadowOf(main.getApplication()).getNextStoppedService());

		// Turned off, it stays off when MainActivity starts again.
		box = pushBox(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get());
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(prefs.getBoolean("PushMe", false));
		assertPushService(shadowOf(main.getApplication()).getNextStartedService());
	}

	private static CheckBox pushBox(MainActivity main) {
		// pick must return true, proving the menu has a Push item.
		assertTrue(MenuPath.pick(main, R.string.Push));
		PushScreen push = MenuPath.open(shadowOf(main).getNextStartedActivity(), PushScreen.class);
		return (CheckBox) push.findViewById(R.id.check_push_onOff);
	}

	/** The intent names the push action and the manifest resolves it to PushService. */
	static void assertPushService(Intent intent) {
		assertEquals("com.dradavel.11runs.push", intent.getAction());
		// resolveService returns null when no service matches, and the check then fails with a
		// null pointer.
		assertEquals(PushService.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name);
	}
}
