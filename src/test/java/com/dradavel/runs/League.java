/*
 * Shared helpers for the Robolectric tests, built around one polling loop. server() starts the
 * league server on first use and publishes its base URL in the runs.host system property. signIn
 * drives LoginScreen, builds the MainActivity it starts and waits for the app's data to load.
 * alert and nextStarted wait on the UI through await, which alternates idling the main looper with
 * short sleeps, so that results posted from background threads get run on the test thread.
 */
package com.dradavel.runs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dradavel.runs.segments.LoginScreen;

import java.util.concurrent.Callable;

import league.LeagueServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper: runs the stand-in league server on a free loopback port, once per JVM, and points
 * DataSync at it through the runs.host property before DataSync is loaded.
 */
public final class League {
	private static LeagueServer server;

	public static synchronized LeagueServer server() {
		// Because the method is synchronized and checks for null first, two tests calling it at
		// once still start only one server.
		if (server == null) {
			server = LeagueServer.start(0);
			System.setProperty("runs.host", server.baseUrl());
		}
		return server;
	}

	/**
	 * Signs in on LoginScreen as a user does and returns the MainActivity it starts, once that
	 * activity's background load has filled RunsApplication.
	 */
	public static ActivityController<MainActivity> signIn(String email, String password) throws Exception {
		// Called first so runs.host is set before any app code reads the host during sign-in.
		server();
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		((EditText) login.findViewById(R.id.UserValue)).setText(email);
		((EditText) login.findViewById(R.id.PassValue)).setText(password);
		login.findViewById(R.id.LoginBtn).performClick();
		// The click only records the intent LoginScreen starts; buildActivity with that intent is
		// what creates and sets up MainActivity.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
		final RunsApplication app = (RunsApplication) main.get().getApplication();
		// getAllPlayers stays null until the background load has finished, so this condition waits
		// for that load; if it never finishes, await throws after its limit.
		await(new Callable<Boolean>() {
			public Boolean call() { return app.getAllPlayers() != null; }
		});
		return main;
	}

	/** The intent of MainActivity's tab with this label, as its tab spec holds it. */
	public static Intent tab(MainActivity main, int label) {
		// The tab spec is found by using the label's string as its tag, and the intent it holds is
		// returned without starting anything.
		return shadowOf(shadowOf(main.tabHost).getSpecByTag(main.getString(label))).getContentAsIntent();
	}

	/** Waits for an alert other than the progress dialog and returns its message. */
	public static String alert() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so it is excluded here; otherwise a loading
				// spinner would be taken for the alert. A dialog that has been dismissed is also
				// skipped.
				return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
			}
		});
		// This reads the latest dialog again instead of keeping the one the condition saw; the
		// assumption is that no newer dialog appeared in between.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Runs the main looper until the condition holds, for up to 20 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 400 rounds with a 50 ms sleep make up the 20 seconds, plus whatever time each idle
		// takes.
		for (int i = 0; i < 400; i++) {
			// idle runs every task queued on the main looper so far, including callbacks that
			// background threads have posted since the last round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable pass the intent out, because it can only
		// capture final locals.
		final Intent[] next = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each round takes it off
				// the queue and a later call sees the next one.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}
}
