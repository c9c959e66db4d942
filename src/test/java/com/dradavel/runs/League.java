package com.dradavel.runs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import league.LeagueServer;

/**
 * Test helper: runs the stand-in league server on a free loopback port, once per JVM, and points
 * DataSync at it through the runs.host property before DataSync is loaded.
 */
public final class League {
	private static LeagueServer server;

	public static synchronized LeagueServer server() {
		if (server == null) {
			server = LeagueServer.start(0);
			System.setProperty("runs.host", server.baseUrl());
		}
		return server;
	}

	/** Runs the main looper until the condition holds, for up to 20 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}
}
