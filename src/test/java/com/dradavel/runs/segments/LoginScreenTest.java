/*
 * Tests LoginScreen against League.server(). A correct sign-in stores the email, starts
 * MainActivity with its three tabs, and loads teams, buy-ins, the start date and players. Stored
 * credentials skip the form on the next launch. Other tests cover an email with a plus sign, a
 * league with no competitions, a wrong password and an empty field.
 */
package com.dradavel.runs.segments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dradavel.runs.League;
import com.dradavel.runs.MainActivity;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.FantasyTeam;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Before
	public void setUp() {
		League.server();
	}

	/**
	 * Fills both fields and clicks sign in without waiting; callers then use League.nextStarted or
	 * League.alert for the outcome.
	 */
	private LoginScreen signIn(String email, String password) {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		((EditText) login.findViewById(R.id.UserValue)).setText(email);
		((EditText) login.findViewById(R.id.PassValue)).setText(password);
		login.findViewById(R.id.LoginBtn).performClick();
		return login;
	}

	@Test
	public void signInReachesTheTabsAndLoadsTheLeague() throws Exception {
		LoginScreen login = signIn("ann@example.com", "ann123");
		// The started intent must target MainActivity, and the email must be stored as RemUs.
		Intent next = League.nextStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ann@example.com", login.getSharedPreferences("LoginPref", 0).getString("RemUs", null));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int tab : new int[] {R.string.competitions, R.string.team_sort, R.string.play_now_tab})
			assertNotNull(shadowOf(main.tabHost).getSpecByTag(main.getString(tab)));
		final RunsApplication app = (RunsApplication) main.getApplication();
		// The player map is awaited as the sign that the load has ended, before the other fields
		// are checked.
		League.await(new Callable<Boolean>() {
			public Boolean call() { return app.getAllPlayers() != null; }
		});
		assertFalse(app.getTeams().isEmpty());
		assertEquals(4, app.getBuyins().size());
		assertTrue(app.getParsedDate().getTime() > System.currentTimeMillis());
		// Each listed key must map to a non-empty player list.
		for (String key : new String[] {"k00", "k10", "k20", "k30", "k40", "k50", "k60"})
			assertFalse(key, app.getAllPlayers().get(key).isEmpty());

		// Opened again with the credentials stored, the screen goes straight to the tabs.
		Activity again = Robolectric.buildActivity(LoginScreen.class).setup().get();
		assertNotNull(shadowOf(again).getNextStartedActivity());
		assertTrue(again.isFinishing());
	}

	@Test
	public void anEmailWithAPlusSignLoadsItsTeamsAfterSignIn() throws Exception {
		RunsApplication app = (RunsApplication) League.signIn("fay+runs@example.com", "fay123").get().getApplication();
		// The first team loaded must belong to this exact address, plus sign included.
		assertEquals("Fay's Flyers", ((FantasyTeam) app.getTeams().get(0)).info.getValue("fantasyTeamName"));
	}

	@Test
	public void noCompetitionAtSignInStillRunsTheLoadToItsEnd() throws Exception {
		// The flag is cleared in the finally block so that later tests see competitions again even
		// if this one fails.
		League.server().noCompetitions = true;
		try {
			final MainActivity main = Robolectric.buildActivity(MainActivity.class,
					League.nextStarted(signIn("ann@example.com", "ann123"))).setup().get();
			// The push service starts after the competitions are read.
			League.await(new Callable<Boolean>() {
				public Boolean call() { return shadowOf(main.getApplication()).getNextStartedService() != null; }
			});
		} finally {
			League.server().noCompetitions = false;
		}
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginScreen login = signIn("ann@example.com", "wrong");
		assertEquals("Wrong email or password.", League.alert());
		assertFalse(login.isFinishing());
		// A failed sign-in must not store a token, so the next launch still shows the form.
		assertFalse(login.getSharedPreferences("LoginPref", 0).contains("RemTkn"));
	}

	@Test
	public void emptyFieldShowsTheAlert() throws Exception {
		// An empty password gets the app's please_enter text instead of a server message.
		LoginScreen login = signIn("ann@example.com", "");
		assertEquals(login.getString(R.string.please_enter), League.alert());
		assertFalse(login.isFinishing());
	}
}
