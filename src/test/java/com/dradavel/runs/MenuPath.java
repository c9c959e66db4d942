package com.dradavel.runs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MenuItem;
import android.widget.EditText;

import com.dradavel.runs.segments.LoginScreen;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** Test helper: the way from the sign-in screen to MainActivity and through the options menus. */
public final class MenuPath {

	/** Signs in on LoginScreen and opens the MainActivity it starts, once its load has finished. */
	public static MainActivity signIn(String email, String password) throws Exception {
		League.server();
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		((EditText) login.findViewById(R.id.UserValue)).setText(email);
		((EditText) login.findViewById(R.id.PassValue)).setText(password);
		login.findViewById(R.id.LoginBtn).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, League.nextStarted(login)).setup().get();
		final RunsApplication app = (RunsApplication) main.getApplication();
		League.await(new Callable<Boolean>() {
			public Boolean call() { return app.getAllPlayers() != null; }
		});
		return main;
	}

	/** Builds the activity's options menu and selects the item with this title. */
	public static boolean pick(Activity activity, int title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals(activity.getString(title)))
				return activity.onOptionsItemSelected(item);
		}
		throw new AssertionError("no menu item " + activity.getString(title));
	}

	/** Builds the activity the manifest resolves the intent to, which must be of the given class. */
	public static <T extends Activity> T open(Intent intent, Class<T> expected) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null || !info.activityInfo.name.equals(expected.getName()))
			throw new AssertionError(intent + " does not open " + expected.getSimpleName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
