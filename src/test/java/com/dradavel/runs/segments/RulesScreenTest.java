/*
 * Checks the rules screen under Robolectric, with every step on one activity in order, because
 * each assertion reads the state the previous step left. A signed-in main screen picks the rules
 * menu item, and the intent it starts is built into a RulesScreen. The test then switches the two
 * radio tabs and checks which view is shown. It follows the full-rules image to a browser intent
 * and finally picks the about item from the rules screen's own menu.
 */
package com.dradavel.runs.segments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradavel.runs.League;
import com.dradavel.runs.MainActivity;
import com.dradavel.runs.MenuPath;
import com.dradavel.runs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesScreenTest {

	@Test
	public void menuRulesShowsBothTabsItsLinkOpensTheFullRulesAndItsMenuOpensAbout() throws Exception {
		MainActivity main = League.signIn("ann@example.com", "ann123").get();
		assertTrue(MenuPath.pick(main, R.string.rules));
		RulesScreen rules = MenuPath.open(shadowOf(main).getNextStartedActivity(), RulesScreen.class);

		assertEquals(rules.getString(R.string.pick_team), ((RadioButton) rules.findViewById(R.id.first)).getText().toString());
		assertEquals(rules.getString(R.string.points_system), ((RadioButton) rules.findViewById(R.id.second)).getText().toString());
		assertShown(rules, R.id.rules_pick_this_view, R.string.rules_pick_screen_text);

		RadioGroup tabs = (RadioGroup) rules.findViewById(R.id.states);
		// Checking the second radio button swaps the shown view. The first tab's view must then be
		// GONE, not just covered by the second.
		tabs.check(R.id.second);
		assertShown(rules, R.id.rules_view_points, R.string.rules_points_screen_top);
		assertEquals(View.GONE, rules.findViewById(R.id.rules_pick_this_view).getVisibility());
		// Back to the first tab: its stub is used up, so the inflated view is shown again.
		tabs.check(R.id.first);
		assertShown(rules, R.id.rules_pick_this_view, R.string.rules_pick_screen_text);
		assertEquals(View.GONE, rules.findViewById(R.id.rules_view_points).getVisibility());
		// The full-rules image does not open a screen of the app; it starts an ACTION_VIEW intent
		// for the rules page.
		rules.findViewById(R.id.ImageFullRules).performClick();
		Intent page = shadowOf(rules).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.fantasy-league.example/rules", page.getDataString());

		assertTrue(MenuPath.pick(rules, R.string.about));
		MenuPath.open(shadowOf(rules).getNextStartedActivity(), AboutScreen.class);
		// Opening the about screen from this menu must also finish the rules screen, so it is not
		// left underneath.
		assertTrue(rules.isFinishing());
	}

	/**
	 * Checks visibility and text together, so a view that is shown but empty fails, and so does
	 * one that has the right text but is hidden.
	 */
	private static void assertShown(RulesScreen rules, int id, int text) {
		TextView view = (TextView) rules.findViewById(id);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(rules.getString(text), view.getText().toString());
	}
}
