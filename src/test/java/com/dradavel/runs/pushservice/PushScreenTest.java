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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushScreenTest {

	@Test
	public void checkBoxStoresPushMeAndStartsOrStopsTheService() throws Exception {
		MainActivity main = League.signIn("ann@example.com", "ann123").get();
		assertTrue(MenuPath.pick(main, R.string.Push));
		PushScreen push = MenuPath.open(shadowOf(main).getNextStartedActivity(), PushScreen.class);
		SharedPreferences prefs = push.getSharedPreferences("LoginPref", 0);

		CheckBox box = (CheckBox) push.findViewById(R.id.check_push_onOff);
		assertEquals(push.getString(R.string.allowPushYes), box.getText().toString());
		// MainActivity stores PushMe on, so the box starts checked.
		assertTrue(box.isChecked());

		box.performClick();
		assertFalse(prefs.getBoolean("PushMe", true));
		assertPushService(shadowOf(push.getApplication()).getNextStoppedService());

		box.performClick();
		assertTrue(prefs.getBoolean("PushMe", false));
		assertPushService(shadowOf(push.getApplication()).getNextStartedService());
	}

	/** The intent names the push action and the manifest resolves it to PushService. */
	static void assertPushService(Intent intent) {
		assertEquals("com.dradavel.11runs.push", intent.getAction());
		assertEquals(PushService.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name);
	}
}
