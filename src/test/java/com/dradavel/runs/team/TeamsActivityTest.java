/*
 * Tests the Teams tab: what the field draws, choosing and adding teams, the refusals for empty or
 * taken names, a player without a helmet value, and removing a player from a filled slot. drawn
 * renders the field into a Robolectric canvas and reads back its description and drawn texts. The
 * assertions therefore count drawable names and text pieces in that string. The test that removes
 * a player puts him back in a finally block, so the seeded team is the same for the other tests.
 */
package com.dradavel.runs.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradavel.runs.League;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.Player;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TeamsActivityTest {

	/** What the field draws, as the canvas records it. */
	private static String drawn(TeamsActivity teams) {
		// Only the canvas's recorded description and text history are read afterwards, never its
		// pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(340, 420, Bitmap.Config.ARGB_8888));
		teams.findViewById(R.id.teamDisplay).draw(canvas);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
		// The description lists bitmaps as "drawable/name at (x,y)". The texts follow on one line,
		// each ended by '|', so "|name|C|" matches two whole texts in a row.
		return shadowOf(canvas).getDescription() + "\n" + texts;
	}

	private static int count(String text, String part) {
		// Splits with limit -1, so a match at the end still leaves an empty piece. For example,
		// "a|b|" split on "|" gives three pieces, which counts as 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void showsTheDefaultTeamOnTheFieldAndTheChosenOne() throws Exception {
		TeamsActivity teams = Tab.open("ann@example.com", "ann123");
		assertEquals("Ann's Aces", Tab.title(teams));
		String field = drawn(teams);
		// Ten helmet drawables plus one add placeholder make up the eleven slots of the default
		// team.
		assertEquals(10, count(field, "drawable/hlm_"));
		assertEquals(3, count(field, "drawable/captain_icon"));
		// the free OF slot, on the right, holds the add placeholder
		assertTrue(field.contains("drawable/player_add at (221,261)"));
		assertEquals(1, count(field, "drawable/player_add"));
		assertTrue(field.contains("|Ortega|C|"));

		teams.findViewById(R.id.choose_team).performClick();
		assertEquals(teams.getString(R.string.choose_team), Tab.title(teams));
		ListView list = (ListView) teams.findViewById(R.id.Teams_List);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Ann's Bench", Tab.cell(list.getAdapter(), 1, R.id.name));
		list.performItemClick(null, 1, 1);
		assertEquals("Ann's Bench", Tab.title(teams));
		field = drawn(teams);
		// The other team has three players, so eight of its eleven slots show the add placeholder.
		assertEquals(3, count(field, "drawable/hlm_"));
		assertEquals(8, count(field, "drawable/player_add"));
	}

	@Test
	public void withNoTeamTheTeamCreationOpens() throws Exception {
		League.server();
		// what the sign-in loads for an account without teams
		((RunsApplication) RuntimeEnvironment.getApplication()).setTeams(new ArrayList<Object>());
		// The application holds an empty team list, so the tab opens the team creation at once
		// without any tap.
		TeamsActivity teams = Robolectric.buildActivity(TeamsActivity.class).setup().get();
		AddTeamActivity add = Tab.follow(teams, AddTeamActivity.class);
		// The please text is visible only when creation opens because there is no team. Opened by
		// the add button, it is INVISIBLE, as the next test checks.
		assertEquals(View.VISIBLE, add.findViewById(R.id.showText_plz).getVisibility());
	}

	@Test
	public void addTeamCreatesTheTeamAndShowsIt() throws Exception {
		TeamsActivity teams = Tab.open("bob@example.com", "bob123");
		teams.findViewById(R.id.add_team).performClick();
		final AddTeamActivity add = Tab.follow(teams, AddTeamActivity.class);
		assertEquals(View.INVISIBLE, add.findViewById(R.id.showText_plz).getVisibility());
		// The nanoTime suffix keeps the name new on every run. The trailing space checks that the
		// title comes back exactly as typed, space included.
		String name = "Bob's Bats " + System.nanoTime() + " "; // as a keyboard leaves it
		((EditText) add.findViewById(R.id.Team_Name_Text)).setText(name);
		add.findViewById(R.id.create).performClick();
		League.await(() -> add.isFinishing());
		Tab.back(teams, add);
		assertEquals(name, Tab.title(teams));
		// A new team has no players, so all eleven slots show the add placeholder.
		assertEquals(11, count(drawn(teams), "drawable/player_add"));
		teams.findViewById(R.id.choose_team).performClick();
		ListView list = (ListView) teams.findViewById(R.id.Teams_List);
		// The new team is the last row of the choose list.
		assertEquals(name, Tab.cell(list.getAdapter(), list.getAdapter().getCount() - 1, R.id.name));
	}

	@Test
	public void anEmptyOrTakenNameIsRefusedWithItsMessage() throws Exception {
		TeamsActivity teams = Tab.open("bob@example.com", "bob123");
		teams.findViewById(R.id.add_team).performClick();
		AddTeamActivity add = Tab.follow(teams, AddTeamActivity.class);
		// The first create click has an empty name box. Its alert is dismissed before the second
		// try, which is refused because the name is already taken.
		add.findViewById(R.id.create).performClick();
		assertEquals(add.getString(R.string.enter_team_name), League.alert());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		((EditText) add.findViewById(R.id.Team_Name_Text)).setText("Bob's Bombers");
		add.findViewById(R.id.create).performClick();
		assertEquals("You already have a team named Bob's Bombers.", League.alert());
		assertFalse(add.isFinishing());
	}

	@Test
	public void aNameTheServerStoresChangedGivesTheScreenBack() throws Exception {
		TeamsActivity teams = Tab.open("bob@example.com", "bob123");
		teams.findViewById(R.id.add_team).performClick();
		AddTeamActivity add = Tab.follow(teams, AddTeamActivity.class);
		// the server stores the two spaces as one
		((EditText) add.findViewById(R.id.Team_Name_Text)).setText("Bob's  Bats " + System.nanoTime());
		add.findViewById(R.id.create).performClick();
		// The create call shows a progress dialog, and its closing marks the reply as handled.
		// Because the name that comes back differs from the typed one, the screen stays open and
		// does not finish.
		final ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		League.await(() -> !progress.isShowing());
		assertFalse(add.isFinishing());
	}

	@Test
	public void aPlayerWithNoHelmetValueWearsTheDefaultOneAndOpens() throws Exception {
		TeamsActivity teams = Tab.open("gus@example.com", "gus123");
		// The player with no helmet value is drawn with hlm_ari, exactly once. The player view
		// then uses the same drawable as its background.
		assertEquals(1, count(drawn(teams), "drawable/hlm_ari"));
		// 52, 373 lies in the C slot; once that slot is free, the remove test finds its add
		// placeholder at 21, 355.
		Tab.tap(teams.findViewById(R.id.teamDisplay), 52, 373); // the C slot
		PlayerViewActivity view = Tab.follow(teams, PlayerViewActivity.class);
		assertEquals("Nico Lander", ((TextView) view.findViewById(R.id.Image_Top_Player)).getText().toString());
		Drawable helmet = view.findViewById(R.id.photo).getBackground();
		assertEquals(R.drawable.hlm_ari, shadowOf(((BitmapDrawable) helmet).getBitmap()).getCreatedFromResId());
	}

	@Test
	public void aFilledSlotShowsThePlayerAndRemoveTakesHimOff() throws Exception {
		final TeamsActivity teams = Tab.open("cara@example.com", "cara123");
		final RunsApplication app = (RunsApplication) teams.getApplication();
		View field = teams.findViewById(R.id.teamDisplay);
		Tab.tap(field, 52, 373); // the C slot
		PlayerViewActivity view = Tab.follow(teams, PlayerViewActivity.class);
		assertEquals("Sam Whitfield", ((TextView) view.findViewById(R.id.Image_Top_Player)).getText().toString());
		assertEquals("St. Louis Cardinals", ((TextView) view.findViewById(R.id.team)).getText().toString());
		// This player is not a captain, so the captain icon is INVISIBLE. His stats list has four
		// rows, and the second gives a total of 19.
		assertEquals(View.INVISIBLE, view.findViewById(R.id.Captain_icon_player).getVisibility());
		ListView stats = (ListView) view.findViewById(R.id.player_events_list);
		assertEquals(4, stats.getAdapter().getCount());
		assertEquals("HomeRuns", Tab.cell(stats.getAdapter(), 1, R.id.Player_event));
		assertEquals("19", Tab.cell(stats.getAdapter(), 1, R.id.Player_avg_points));

		view.findViewById(R.id.remove_player).performClick();
		// Remove finishes the player view at once. The change reaches the field only after the
		// result is handed back.
		assertTrue(view.isFinishing());
		Tab.back(teams, view);
		try {
			// the field, drawn again once the reply is in, shows the C slot free
			League.await(() -> drawn(teams).contains("drawable/player_add at (21,355)"));
			assertEquals(10, app.getTeam().players.size());
			// The removed id must be gone from the application's team, not only from the drawing.
			for (Player p : app.getTeam().players)
				assertFalse("107".equals(p.info.getValue("id")));
			Tab.tap(field, 52, 373);
			Intent next = League.nextStarted(teams);
			assertEquals(PlayerListActivity.class.getName(), next.getComponent().getClassName());
			// Tapping the now free slot starts the player list and sets the application's position
			// to C.
			assertEquals("C", app.getPosition());
		} finally {
			// Puts the player back even if an assertion above failed, so the team has its seeded
			// players again.
			app.getDs().addPlayer("704", "107");
		}
	}
}
