/*
 * Drives options menus and intent resolution in tests that have no real menu or launcher. pick
 * fills a RoboMenu through the activity's own onCreateOptionsMenu and passes the matching item to
 * onOptionsItemSelected, returning that method's result. open checks that the manifest maps an
 * intent to the expected class before it builds that activity.
 */
package com.dradavel.runs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** Test helper: the way through the options menus. */
public final class MenuPath {

	/** Builds the activity's options menu and selects the item with this title. */
	public static boolean pick(Activity activity, int title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Titles are matched against the resource string, so a test fails loudly when no item
			// carries that exact label.
			if (item.getTitle().toString().equals(activity.getString(title)))
				return activity.onOptionsItemSelected(item);
		}
		throw new AssertionError("no menu item " + activity.getString(title));
	}

	/** Builds the activity the manifest resolves the intent to, which must be of the given class. */
	public static <T extends Activity> T open(Intent intent, Class<T> expected) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// The manifest is checked before building, so a wrong intent fails with a message instead
		// of opening the wrong screen.
		if (info == null || !info.activityInfo.name.equals(expected.getName()))
			throw new AssertionError(intent + " does not open " + expected.getSimpleName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
