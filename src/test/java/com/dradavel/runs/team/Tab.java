/*
 * Shared steps for the team tests: sign in and open the Teams tab, follow the intent an activity
 * started, return a child's result to its parent, tap the field and read texts from views.
 * Activities are built with Robolectric from the intents the app itself started. That way each
 * step works on the same intents a device would deliver.
 */
package com.dradavel.runs.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dradavel.runs.League;
import com.dradavel.runs.MainActivity;
import com.dradavel.runs.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Test steps through the app's screens: sign in, open the Teams tab, tap the field, read rows. */
final class Tab {

	/** Signs in as LoginScreenTest does, waits for MainActivity's load and opens the Teams tab. */
	static TeamsActivity open(String email, String password) throws Exception {
		MainActivity main = League.signIn(email, password).get();
		// Builds the Teams tab from the intent that League.tab gives for the team_sort entry of
		// the main screen, then runs it through setup.
		TeamsActivity teams = Robolectric.buildActivity(TeamsActivity.class, League.tab(main, R.string.team_sort)).setup().get();
		League.await(new Callable<Boolean>() { public Boolean call() { return true; } });
		return teams;
	}

	/** Starts the activity the given one started last. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
		Intent next = League.nextStarted(from);
		// Fails with the class that was actually started, so a wrong screen is named in the test
		// output instead of being built.
		if (!next.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("started " + next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Hands the finished child's result back to its parent, as the system does. */
	static void back(Activity parent, Activity child) throws Exception {
		Intent started = child.getIntent();
		// Delivers the child's result code and data to the parent under the child's starting
		// intent. Call it only after the child has set its result and finished.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		League.await(new Callable<Boolean>() { public Boolean call() { return true; } });
	}

	/** A tap (down and up) at the field point x, y. */
	static void tap(View field, int x, int y) {
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 10 ms after the down at the same point, so the view sees a short tap,
		// not a drag.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String title(TeamsActivity teams) {
		return ((TextView) teams.findViewById(R.id.TopTitle)).getText().toString();
	}

	/** The text of a row's view, as the list's adapter shows it. */
	static String cell(ListAdapter adapter, int row, int id) {
		return ((TextView) adapter.getView(row, null, null).findViewById(id)).getText().toString();
	}
}
