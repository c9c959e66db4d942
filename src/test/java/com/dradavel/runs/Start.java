/*
 * Walks the app's start-up path and prints each screen to the console. The splash screen is
 * tapped; the login screen it starts is filled in from the account property; and after sign-in the
 * main screen's three tab activities are built from their tab specs and dumped. Every wait is done
 * by pumping the main looper through League.await. Screen contents are printed by a recursive walk
 * of each decor view that prints visible text and the app's own custom views.
 */
package com.dradavel.runs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradavel.runs.segments.SplashScreen;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app in Robolectric, its host, against the stand-in league server. It
 * launches SplashScreen, follows what the app starts, signs in with the account given as
 * -Daccount=email:password and prints what each screen shows. Not part of the test run: README
 * gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		System.out.println("league server: " + League.server().baseUrl());
		// The split limit of 2 keeps any further colon in the password: "a:b:c" gives "a" and
		// "b:c". A value with no colon leaves a one-element array, and then account[1] throws.
		String[] account = System.getProperty("account", "ann@example.com:ann123").split(":", 2);

		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		show(splash);
		// A bare ACTION_DOWN at 0,0 is enough to move the splash screen on; the intent it starts
		// is then followed to the login screen.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		final Activity login = follow(League.nextStarted(splash));
		show(login);
		System.out.println("signing in as " + account[0]);
		((EditText) login.findViewById(R.id.UserValue)).setText(account[0]);
		((EditText) login.findViewById(R.id.PassValue)).setText(account[1]);
		login.findViewById(R.id.LoginBtn).performClick();
		Intent next = null;
		// The loop stops when another activity is started, when login finishes, or after 200
		// rounds of one idle and a 50 ms sleep, which is about 10 seconds.
		for (int i = 0; i < 200 && next == null && !login.isFinishing(); i++) {
			// With an always-true condition, await just idles the main looper once and returns.
			League.await(new Callable<Boolean>() { public Boolean call() { return true; } });
			next = shadowOf(login).getNextStartedActivity();
			Thread.sleep(50);
		}
		if (next == null) {
			// With no next activity, the walk prints the latest alert's message as the reason and
			// stops.
			System.out.println("sign-in refused: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			return;
		}
		final Activity main = follow(next);
		final RunsApplication app = (RunsApplication) main.getApplication();
		League.await(new Callable<Boolean>() {
			public Boolean call() { return app.getAllPlayers() != null; }
		});
		TabHost tabs = ((MainActivity) main).tabHost;
		// The tabs are looked up by their label strings used as tags, in the same way League.tab
		// does.
		for (int tag : new int[] {R.string.competitions, R.string.team_sort, R.string.play_now_tab}) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(main.getString(tag));
			System.out.println("== tab " + shadowOf(spec).getIndicatorLabel());
			// Each tab's activity class is taken from the component of its content intent, and the
			// tab is built with that same intent.
			Activity tab = Robolectric.buildActivity(
					Class.forName(shadowOf(spec).getContentAsIntent().getComponent().getClassName()).asSubclass(Activity.class),
					shadowOf(spec).getContentAsIntent()).setup().get();
			League.await(new Callable<Boolean>() { public Boolean call() { return true; } });
			// The one-second sleep between two looper idles gives the tab's background loads time
			// to post their results before the screen is printed.
			Thread.sleep(1000);
			League.await(new Callable<Boolean>() { public Boolean call() { return true; } });
			show(tab);
		}
	}

	/** Builds the activity the intent names, resolving an action through the manifest. */
	private static Activity follow(Intent intent) throws Exception {
		String cls;
		// An explicit component names the class directly. An implicit intent is resolved through
		// the package manager, and if nothing matches, the null ResolveInfo throws on the next
		// line.
		if (intent.getComponent() != null) {
			cls = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			cls = info.activityInfo.name;
		}
		return Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// Views that are INVISIBLE or GONE are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty TextView prints its hint in parentheses. When the hint is null as well, the
			// concatenation yields "(null)", and that line is dropped.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			if (!shown.equals("(null)"))
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		} else if (view.getClass().getName().startsWith("com.dradavel")) {
			System.out.println(indent + view.getClass().getSimpleName());
		}
	}
}
