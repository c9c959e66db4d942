/*
 * Signs in, opens About from the menu and checks the version line and the developer image's view
 * intent. It then checks that choosing Rules from About's menu opens RulesScreen and finishes
 * About.
 */
package com.dradavel.runs.segments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dradavel.runs.League;
import com.dradavel.runs.MainActivity;
import com.dradavel.runs.MenuPath;
import com.dradavel.runs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

	@Test
	public void menuAboutShowsTheVersionItsLinkOpensTheSiteAndItsMenuOpensRules() throws Exception {
		MainActivity main = League.signIn("ann@example.com", "ann123").get();
		assertTrue(MenuPath.pick(main, R.string.about));
		// The intent that MenuPath.pick started is handed to MenuPath.open with the expected
		// screen class.
		AboutScreen about = MenuPath.open(shadowOf(main).getNextStartedActivity(), AboutScreen.class);

		// The manifest's versionName follows the layout's text.
		assertEquals(about.getString(R.string.Version_about) + " 1.0",
				((TextView) about.findViewById(R.id.VersionTopAbout)).getText().toString());
		about.findViewById(R.id.ImageDevBy).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		// Clicking the image must start a plain ACTION_VIEW intent that carries the site address
		// as its data.
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.studio.example", site.getDataString());

		assertTrue(MenuPath.pick(about, R.string.rules));
		MenuPath.open(shadowOf(about).getNextStartedActivity(), RulesScreen.class);
		// Leaving for Rules closes About instead of stacking it.
		assertTrue(about.isFinishing());
	}
}
