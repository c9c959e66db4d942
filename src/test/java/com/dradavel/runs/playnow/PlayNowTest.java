/*
 * Drives the Play now tab end to end against League.server(). Each test signs in, opens the tab,
 * steps through the level, type and team choices to the summary, then confirms the join. The
 * helpers share the main and app fields that openTab fills, so openTab must run before
 * assertJoined or openCompetitions. A join succeeds when confirm returns null and assertJoined
 * finds the new competition last in the application's current list with Competitions selected. A
 * failed join returns the server's alert text instead. Other tests cover back navigation, the
 * countdown and how the Competitions tab reflects a join.
 */
package com.dradavel.runs.playnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradavel.runs.League;
import com.dradavel.runs.MainActivity;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.competition.CompetitionChooserActivity;
import com.dradavel.runs.entities.Competition;
import com.dradavel.runs.entities.OpenCompetition;
import com.dradavel.runs.team.AddTeamActivity;
import com.dradavel.runs.team.TeamsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayNowTest {

	/**
	 * Filled by openTab. assertJoined and openCompetitions read it, so calling either before
	 * openTab fails with a null pointer.
	 */
	private MainActivity main;
	/**
	 * The application behind main, holding the current competitions, the join flag and the open
	 * competition that the tests inspect.
	 */
	private RunsApplication app;

	@Before
	public void setUp() {
		League.server();
	}

	/** Signs in as LoginScreenTest does, waits for MainActivity's load, selects and opens the Play now tab. */
	private ActivityController<playnow> openTab(String email, String password) throws Exception {
		main = League.signIn(email, password).get();
		app = (RunsApplication) main.getApplication();
		String tag = main.getString(R.string.play_now_tab);
		// Selecting Play now here lets assertJoined see the switch to Competitions, and lets the
		// refused-join test see that the tag stayed on Play now.
		main.tabHost.setCurrentTabByTag(tag);
		// setup() runs create, start and resume, so the tab has already drawn its first step when
		// it is returned.
		return Robolectric.buildActivity(playnow.class, League.tab(main, R.string.play_now_tab)).setup();
	}

	private static String text(Activity tab, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView, and a null
		// pointer if the layout lacks that id.
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/** Level, then type (the code for Join private), then the first team: the summary. */
	private static void choose(playnow tab, int level, int type, String code) {
		clickText(tab, tab.getString(level));
		tab.findViewById(type).performClick();
		// A null code skips the dialog, which only Join private opens in these tests; passing a
		// code with another type fails the instanceof check.
		if (code != null) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof CustomizeDialog);
			assertEquals(tab.getString(R.string.ExtPrivate_code), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
			((EditText) dialog.findViewById(R.id.Access_Code_dialog)).setText(code);
			dialog.findViewById(R.id.positiveButton).performClick();
			assertFalse(dialog.isShowing());
		}
		ListView teams = (ListView) tab.findViewById(R.id.Teams_List);
		// The row view is built from the adapter and position 0 is clicked, so every test picks
		// the first team listed; the id argument 0 is not read from the adapter.
		teams.performItemClick(teams.getAdapter().getView(0, null, teams), 0, 0);
	}

	/** Clicks the level button with the given text, as the user taps it. */
	private static void clickText(playnow tab, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the label, ignoring case, so the
		// count check also fails when the label is part of another view's text.
		tab.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// The label doubles as the assertion message, naming the button that was missing or
		// ambiguous.
		assertEquals(label, 1, found.size());
		found.get(0).performClick();
	}

	/** Confirms, then waits for the join's outcome: the tab switch or the server's message. */
	private String confirm(playnow tab) throws Exception {
		// The same confirm button is used for public, private and new private joins.
		tab.findViewById(R.id.Join_public_confirm).performClick();
		// The cast assumes the click at once shows a ProgressDialog as the latest alert dialog.
		final ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		League.await(new Callable<Boolean>() {
			public Boolean call() { return !progress.isShowing(); }
		});
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// If no newer alert replaced the progress dialog, the join counts as successful and null
		// is returned. Otherwise the alert's message is the server's reply, for example Wrong
		// access code.
		return alert == progress ? null : shadowOf(alert).getMessage().toString();
	}

	private void assertJoined(String level, String titleLine) {
		// The newest join is expected at the end of the current list, for example at index 1 after
		// a second join.
		Competition joined = (Competition) app.getCurrent().get(app.getCurrent().size() - 1);
		assertEquals(level, joined.getLevel());
		assertTrue(joined.getTitleLine1(), joined.getTitleLine1().contains(titleLine));
		assertTrue(app.isJoined());
		// A successful join must also move MainActivity's tab host to Competitions.
		assertEquals(main.getString(R.string.competitions), main.tabHost.getCurrentTabTag());
	}

	@Test
	public void countsDownToTheOpenCompetitionAndShowsZerosOncePast() throws Exception {
		ActivityController<playnow> controller = openTab("ann@example.com", "ann123");
		playnow tab = controller.get();
		OpenCompetition open = app.get_openComp();
		// The title is the round name, a newline and a space, then the next round's day span.
		assertEquals("Round 3\n " + open.getNextRoundDaySpan(), text(tab, R.id.TopTitle));
		League.await(new Callable<Boolean>() { public Boolean call() { return true; } });
		// The seed's league starts 50 hours after the stand-in started.
		long left = app.getParsedDate().getTime() - System.currentTimeMillis();
		View days = tab.findViewById(R.id.include_timer_days), hours = tab.findViewById(R.id.include_timer_hours);
		// The start must still be ahead for the days and hours checks below to trace the
		// countdown.
		assertTrue(left > 0);
		// Worked example: with left at 179,990,000 ms, the days label must read 179,990,000 /
		// 86,400,000 = 2 and the hours label 49 % 24 = 1, since integer division truncates both.
		assertEquals("" + left / 86400000, ((TextView) days.findViewById(R.id.Timer_lbl)).getText().toString());
		assertEquals("" + left / 3600000 % 24, ((TextView) hours.findViewById(R.id.Timer_lbl)).getText().toString());
		assertEquals(tab.getString(R.string.DAYS), ((TextView) days.findViewById(R.id.TextV_lbl)).getText().toString());

		// A start date long past, written back to the application and picked up on pause and
		// resume, must set every unit to 0 rather than show negative numbers.
		open.setStartDate("2001-01-01T10:00:00");
		app.set_openComp(open);
		controller.pause().resume();
		League.await(new Callable<Boolean>() { public Boolean call() { return true; } });
		for (int id : new int[] {R.id.include_timer_days, R.id.include_timer_hours, R.id.include_timer_minutes, R.id.include_timer_seconds})
			assertEquals("0", ((TextView) tab.findViewById(id).findViewById(R.id.Timer_lbl)).getText().toString());
	}

	@Test
	public void choicesLeadToTheSummaryAndBackStepsThroughThem() throws Exception {
		playnow tab = openTab("ann@example.com", "ann123").get();
		choose(tab, R.string.Rookie, R.id.Join_public, null);
		assertEquals("Round 3", text(tab, R.id.league_name));
		assertEquals("Ann's Aces", text(tab, R.id.team_name));
		assertEquals("Rookie", text(tab, R.id.level_name));
		assertEquals("Public", text(tab, R.id.type_name));
		assertEquals("$5 buy-in", text(tab, R.id.Summary_balance));

		// Each back press undoes one step. The summary returns to the team list, then to the
		// public and private choice, then to the levels with the countdown and no type buttons.
		tab.onBackPressed();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.Teams_List).getVisibility());
		tab.onBackPressed();
		assertTrue(tab.findViewById(R.id.Join_private).isShown());
		tab.onBackPressed();
		assertTrue(tab.findViewById(R.id.include_timer_days).isShown());
		assertFalse(tab.findViewById(R.id.Join_public).isShown());
	}

	@Test
	public void backAfterACancelledCodeShowsTheLevelsAndBackThereLeaves() throws Exception {
		playnow tab = openTab("ann@example.com", "ann123").get();
		clickText(tab, tab.getString(R.string.Pro));
		tab.findViewById(R.id.Join_private).performClick();
		// Cancelling the code dialog leaves the tab on the type step, so one back press reaches
		// the levels and only a second one finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		tab.onBackPressed();
		assertTrue(tab.findViewById(R.id.include_timer_days).isShown());
		assertFalse(tab.isFinishing());
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void publicJoinAddsTheCompetitionAndSelectsTheCompetitionsTab() throws Exception {
		playnow tab = openTab("cara@example.com", "cara123").get();
		choose(tab, R.string.MVP, R.id.Join_public, null);
		assertNull(confirm(tab));
		assertJoined("MVP", "Daily Diamond MVP");
		// The public join must not have put a private competition in the first slot of the list.
		assertFalse(((Competition) app.getCurrent().get(0)).getTitleLine1().contains("private"));
	}

	@Test
	public void privateJoinsCreateOrFindTheCompetitionByItsCode() throws Exception {
		playnow tab = openTab("bob@example.com", "bob123").get();
		choose(tab, R.string.Pro, R.id.New_private, null);
		// Choosing New private shows New Private as the type, while Join private with a code shows
		// Private.
		assertEquals("New Private", text(tab, R.id.type_name));
		assertNull(confirm(tab));
		assertJoined("Pro", "Daily Diamond Pro (private)");

		// The tab host is reselected because the first join switched it to Competitions.
		main.tabHost.setCurrentTabByTag(main.getString(R.string.play_now_tab));
		// Unlike openTab, this tab is built without the League.tab intent.
		ActivityController<playnow> again = Robolectric.buildActivity(playnow.class).setup();
		tab = again.get();
		choose(tab, R.string.MVP, R.id.Join_private, "DIAMOND7");
		assertEquals("Private", text(tab, R.id.type_name));
		assertNull(confirm(tab));
		assertJoined("MVP", "Daily Diamond MVP (private)");
		assertEquals(2, app.getCurrent().size());
		// The competition found by the code is expected to have id 804, while the first join's
		// competition stays at index 0.
		assertEquals("804", ((Competition) app.getCurrent().get(1)).getID());

		// Back on the tab, a wrong code joins nothing, though the last join succeeded.
		again.pause().resume();
		choose(tab, R.string.MVP, R.id.Join_private, "NOSUCH");
		assertEquals("Wrong access code.", confirm(tab));
		assertEquals(2, app.getCurrent().size());
	}

	/** Opens the Competitions tab and waits for its current list. */
	private ActivityController<CompetitionChooserActivity> openCompetitions() throws Exception {
		final ActivityController<CompetitionChooserActivity> competitions =
				Robolectric.buildActivity(CompetitionChooserActivity.class, League.tab(main, R.string.competitions)).setup();
		League.await(new Callable<Boolean>() {
			// The empty view shows the loading string until the list arrives, so any other text
			// means the load has finished, whether or not rows came back.
			public Boolean call() { return !text(competitions.get(), R.id.empty).equals(main.getString(R.string.loading)); }
		});
		return competitions;
	}

	@Test
	public void afterAJoinTheCompetitionsTabListsEachCompetitionOnceWithTheUsersTeam() throws Exception {
		ActivityController<playnow> play = openTab("cara@example.com", "cara123");
		final ActivityController<CompetitionChooserActivity> competitions = openCompetitions();
		// Competitions is paused during the join, as when the user switches to Play now, and
		// resumed afterwards to check that it refreshes.
		competitions.pause();
		choose(play.get(), R.string.Rookie, R.id.Join_public, null);
		assertNull(confirm(play.get()));
		play.pause();
		competitions.resume();
		assertEachOnceWithTeam(competitions.get(), "Cara's Cannons", "803");
		// Play now and back again.
		competitions.pause();
		// Resuming Play now again and then returning must not add the joined competition a second
		// time.
		play.resume().pause();
		competitions.resume();
		assertEachOnceWithTeam(competitions.get(), "Cara's Cannons", "803");
	}

	@Test
	public void aJoinWhileACompetitionIsOpenBringsTheCompetitionsTabBackToItsList() throws Exception {
		ActivityController<playnow> play = openTab("cara@example.com", "cara123");
		final ActivityController<CompetitionChooserActivity> competitions = openCompetitions();
		((ListView) competitions.get().findViewById(R.id.ALL_CompetitionList)).performItemClick(null, 0, 0);
		// The first competition was opened by position with a null row view; the wait holds until
		// its BitchList has rows.
		League.await(new Callable<Boolean>() {
			public Boolean call() { return ((ListView) competitions.get().findViewById(R.id.BitchList)).getAdapter().getCount() > 0; }
		});
		competitions.pause();
		choose(play.get(), R.string.practice, R.id.Join_public, null);
		assertNull(confirm(play.get()));
		assertJoined("Practice", "Daily Diamond Practice");
		play.pause();
		competitions.resume();
		// After the join and resume, BitchList is no longer in the layout, so the tab is back at
		// its list.
		assertNull(competitions.get().findViewById(R.id.BitchList));
		assertEachOnceWithTeam(competitions.get(), "Cara's Cannons", ((Competition) app.getCurrent().get(app.getCurrent().size() - 1)).getID());
	}

	@Test
	public void aTeamMadeInTheTeamsTabAfterPlayNowShowedIsInItsTeamListAndJoins() throws Exception {
		ActivityController<playnow> play = openTab("eve@example.com", "eve123");
		play.pause();
		// With no team, the Teams tab opens the team creation.
		TeamsActivity teams = Robolectric.buildActivity(TeamsActivity.class, League.tab(main, R.string.team_sort)).setup().get();
		// League.nextStarted(teams) gives the intent the Teams tab started, and AddTeamActivity is
		// built from that intent.
		final AddTeamActivity add = Robolectric.buildActivity(AddTeamActivity.class, League.nextStarted(teams)).setup().get();
		((EditText) add.findViewById(R.id.Team_Name_Text)).setText("Eve's Eagles");
		add.findViewById(R.id.create).performClick();
		// The wait ends when AddTeamActivity finishes, after which the new team is expected to be
		// stored.
		League.await(new Callable<Boolean>() { public Boolean call() { return add.isFinishing(); } });

		play.resume();
		choose(play.get(), R.string.practice, R.id.Join_public, null);
		// On resume, Play now must reload its teams, since the new team is the first one the list
		// now shows.
		assertEquals("Eve's Eagles", text(play.get(), R.id.team_name));
		assertNull(confirm(play.get()));
		assertJoined("Practice", "Daily Diamond Practice");
	}

	private static void assertEachOnceWithTeam(CompetitionChooserActivity competitions, String team, String joined) {
		ListView list = (ListView) competitions.findViewById(R.id.ALL_CompetitionList);
		HashSet<String> ids = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// HashSet.add returns false for an id already seen, so a repeated competition fails
			// here.
			assertTrue(ids.add(((Competition) list.getAdapter().getItem(i)).getID()));
			// Every row, not only the joined one, must show the user's team name.
			assertEquals(team, ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.teamName)).getText().toString());
		}
		// The joined id must be among them, for example 803 after Cara's Rookie join.
		assertTrue(ids.contains(joined));
	}

	@Test
	public void buyInFollowsTheLevelAndPracticeShowsNone() throws Exception {
		playnow tab = openTab("ann@example.com", "ann123").get();
		choose(tab, R.string.practice, R.id.Join_public, null);
		assertEquals("Practice", text(tab, R.id.level_name));
		// Practice shows an empty buy-in text instead of an amount.
		assertEquals("", text(tab, R.id.Summary_balance));
		// Three back presses return from the summary to the levels before the next choice.
		tab.onBackPressed();
		tab.onBackPressed();
		tab.onBackPressed();
		choose(tab, R.string.Pro, R.id.New_private, null);
		// The buy-in follows the level: Pro shows $20 where Rookie showed $5.
		assertEquals("$20 buy-in", text(tab, R.id.Summary_balance));
	}

	@Test
	public void wrongAccessCodeAndRefusedJoinShowTheServersMessage() throws Exception {
		playnow tab = openTab("bob@example.com", "bob123").get();
		choose(tab, R.string.MVP, R.id.Join_private, "NOSUCH");
		assertEquals("Wrong access code.", confirm(tab));
		assertFalse(app.isJoined());

		// Bob's Bombers already play in the seed's open public Rookie competition.
		tab.onBackPressed();
		tab.onBackPressed();
		tab.onBackPressed();
		choose(tab, R.string.Rookie, R.id.Join_public, null);
		assertEquals("Bob's Bombers already plays in this competition.", confirm(tab));
		// getCurrent stays null because no join succeeded in this test.
		assertNull(app.getCurrent());
		// A refused join keeps the tab host on Play now.
		assertEquals(main.getString(R.string.play_now_tab), main.tabHost.getCurrentTabTag());
	}
}
