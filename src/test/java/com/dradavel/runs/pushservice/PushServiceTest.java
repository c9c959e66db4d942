/*
 * Tests PushService's polling with the shared preferences written by hand instead of by a sign-in.
 * A boot broadcast starts the service only when PushMe is true. A message made through DataSync,
 * after the old ones are drained, leads the service to store PushMeMsg and open PopUpA. PopUpA
 * shows the text, plays the push sound and offers close and view buttons. The timing test rewrites
 * the service's static interval fields by reflection and restores them afterwards.
 */
package com.dradavel.runs.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.dradavel.runs.DataSync;
import com.dradavel.runs.League;
import com.dradavel.runs.MainActivity;
import com.dradavel.runs.MenuPath;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.PushNotificationResponse;
import com.dradavel.runs.segments.LoginScreen;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	@Before
	public void setUp() {
		League.server();
	}

	/** Waits for PushService to open PopUpA and returns its intent. */
	private static Intent popupStarted(final Application app) throws Exception {
		final Intent[] next = new Intent[1];
		League.await(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(app).getNextStartedActivity();
				if (i != null && PopUpA.class.getName().equals(i.getComponent().getClassName()))
					next[0] = i;
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Takes every message waiting for the account and returns the next start date then answered. */
	private static PushNotificationResponse drain(DataSync ds) {
		for (;;) {
			// Calls repeat until the first element is a PushNotificationResponse; any other first
			// element means messages were still waiting.
			Object first = ds.getNotifications().get(0);
			if (first instanceof PushNotificationResponse)
				return (PushNotificationResponse) first;
		}
	}

	private static void setInterval(String name, long ms) throws Exception {
		Field field = PushService.class.getDeclaredField(name);
		field.setAccessible(true);
		field.setLong(null, ms);
	}

	@Test
	public void noticeAtBootOpensThePopupThatPlaysTheSound() throws Exception {
		// The device boots with what cara's last sign-in and PushScreen stored; MainActivity never starts.
		// A boot is a fresh process: nothing that an earlier MainActivity loaded is left.
		MainActivity.mSoundManager = null;
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("LoginPref", 0).edit().putString("RemUs", "cara@example.com")
				.putString("RemTkn", "caraTok3").putBoolean("PushMe", true).commit();
		DataSync ds = new DataSync("cara@example.com", "caraTok3", (RunsApplication) app);
		// Draining first means only the join below can produce the notice the service finds.
		drain(ds);
		ds.joinNewPrivateCompetition("1", "704", "10");

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		PushScreenTest.assertPushService(service);
		// The service is built from the boot's own intent and is destroyed in the finally block
		// even if the popup never appears.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
		Intent shown;
		try {
			shown = popupStarted(app);
		} finally {
			push.destroy();
		}
		String message = app.getSharedPreferences("LoginPref", 0).getString("PushMeMsg", "");
		// The stored message must begin with the team's join notice and end with a newline, and
		// the popup must then show it unchanged.
		assertTrue(message, message.startsWith("Cara's Cannons joined ") && message.endsWith("\n"));

		PopUpA popup = Robolectric.buildActivity(PopUpA.class, shown).setup().get();
		assertEquals(message, ((TextView) popup.findViewById(R.id.MessageTextView)).getText().toString());
		assertEquals(popup.getString(R.string.app_name), ((TextView) popup.findViewById(R.id.FromTextView)).getText().toString());
		assertTrue(((TextView) popup.findViewById(R.id.HeaderTextView)).getText().toString().startsWith(popup.getString(R.string.new_text_at, "")));
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		// mSoundManager was cleared at the start, so reading its pool here needs a sound manager
		// created after the boot, and the push sound must have played on it.
		assertTrue(shadowOf((SoundPool) pool.get(MainActivity.mSoundManager)).wasResourcePlayed(R.raw.push_sound));

		String[] labels = popup.getResources().getStringArray(R.array.buttons_text);
		Button close = (Button) popup.findViewById(R.id.button1);
		assertEquals(labels[0], close.getText().toString());
		close.performClick();
		assertTrue(popup.isFinishing());
		assertNull(shadowOf(popup).getNextStartedActivity());

		popup = Robolectric.buildActivity(PopUpA.class, shown).setup().get();
		Button view = (Button) popup.findViewById(R.id.button3);
		assertEquals(labels[1], view.getText().toString());
		view.performClick();
		assertTrue(popup.isFinishing());
		MenuPath.open(shadowOf(popup).getNextStartedActivity(), LoginScreen.class);
	}

	@Test
	public void bootStartsNothingWhenPushMeIsOff() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("LoginPref", 0).edit().putBoolean("PushMe", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	/**
	 * The stand-in's next start date is days off; the test moves the bound of a near start (the
	 * regular interval) ten minutes either side of it and shortens the live interval, then sees
	 * whether the service polls again in time to show a message left after its first poll. The
	 * device is west of UTC, where the start date (UTC) must still read right.
	 */
	@Test
	public void startDateNearPollsAgainSoonFarDoesNot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("LoginPref", 0).edit().putString("RemUs", "bob@example.com").putString("RemTkn", "bobTok2").commit();
		DataSync ds = new DataSync("bob@example.com", "bobTok2", (RunsApplication) app);
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// toStart is the time left until the next start date, parsed as UTC before the default
		// zone changes.
		long toStart = utc.parse(drain(ds).getStartDate()).getTime() - System.currentTimeMillis();
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			setInterval("UPDATE_INTERVAL_LIVE", 300);
			// Worked example: if the start is 259,200,000 ms away, an interval of 258,600,000
			// leaves the start outside the regular interval and gives no quick repoll. An interval
			// of 259,800,000 covers it, so the 300 ms live interval polls again in time.
			assertFalse(pollsAgainSoon(app, ds, toStart - 600_000L));
			assertTrue(pollsAgainSoon(app, ds, toStart + 600_000L));
		} finally {
			TimeZone.setDefault(zone);
			// The static intervals outlive this test, so fixed values are written back whatever
			// happened.
			setInterval("UPDATE_INTERVAL_LIVE", 2 * 60 * 1000L);
			setInterval("UPDATE_INTERVAL", 30 * 60 * 1000L);
		}
	}

	private static boolean pollsAgainSoon(Application app, DataSync ds, long interval) throws Exception {
		setInterval("UPDATE_INTERVAL", interval);
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
		try {
			drain(ds);
			push.get().updateRequest();
			ds.joinNewPrivateCompetition("1", "703", "10");
			// Forty tries 50 ms apart give the service about two seconds to poll again on its own.
			for (int i = 0; i < 40; i++) {
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && PopUpA.class.getName().equals(next.getComponent().getClassName()))
					return true;
				Thread.sleep(50);
			}
			// Not polled again: the message still waits for the next poll.
			push.get().updateRequest();
			// A manual poll must then show the popup, proving the message was waiting and not
			// lost.
			assertEquals(PopUpA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			return false;
		} finally {
			push.destroy();
		}
	}
}
