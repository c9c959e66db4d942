/*
 * Exercises the competitions tab end to end against the league server. Each test signs in with a
 * seeded account, builds CompetitionChooserActivity from the intent held by MainActivity's tab,
 * and waits through League.await for the data to arrive. Private helpers switch between the
 * current and history lists, open competitions, change segments, show a team on the pitch view,
 * tap players at layout coordinates and drive the round chooser; each returns only once the screen
 * has settled. The main and tab fields carry state from signIn to tearDown, which stops the
 * polling the activities started so it does not run into the next test.
 */
package com.dradavel.runs.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dradavel.runs.League;
import com.dradavel.runs.MainActivity;
import com.dradavel.runs.R;
import com.dradavel.runs.entities.FantasyTeamSnapshot;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CompetitionChooserActivityTest {

	/**
	 * signIn sets these and tearDown reads them; both stay null when a test fails before signing
	 * in, and tearDown allows for that.
	 */
	private ActivityController<MainActivity> main;
	private CompetitionChooserActivity tab;

	@Before
	public void setUp() {
		// Runs before every test, so the server and its runs.host property exist even if a test
		// touches app classes before signIn.
		League.server();
	}

	@After
	public void tearDown() {
		// Ends the activity's polling threads: the back key stops the chat poll, and MainActivity's
		// pause clears ApplicationOn, which stops the refresh timer.
		if (tab != null)
			tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		if (main != null)
			main.pause();
	}

	/** Signs in and opens the competitions tab as MainActivity sets it up; waits for the current list. */
	private CompetitionChooserActivity signIn(String email, String password) throws Exception {
		main = League.signIn(email, password);
		Intent intent = League.tab(main.get(), R.string.competitions);
		tab = Robolectric.buildActivity(CompetitionChooserActivity.class, intent).setup().get();
		final TextView empty = (TextView) tab.findViewById(R.id.empty);
		// The empty view shows the loading string until the first list answer arrives. Any other
		// text, including the no-current message, means the load has ended.
		await(new Callable<Boolean>() {
			public Boolean call() { return !empty.getText().toString().equals(tab.getString(R.string.loading)); }
		});
		return tab;
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		League.await(condition);
	}

	/**
	 * Asks the adapter for a fresh row with no view to recycle, so rows can be checked even when
	 * the ListView has not laid them out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private ListView list(int id) {
		return (ListView) tab.findViewById(id);
	}

	/** Waits for the history list, then shows it. */
	private void showHistory() throws Exception {
		((RadioGroup) tab.findViewById(R.id.states)).check(R.id.second);
		// Waits for at least one history row, so it times out for an account with no history; the
		// empty-list test waits on the empty text instead.
		await(new Callable<Boolean>() {
			public Boolean call() { return list(R.id.ALL_CompetitionList).getAdapter().getCount() > 0; }
		});
	}

	/** Opens the competition at the row and waits for its standing to be loaded again in full. */
	private void open(int position) throws Exception {
		// performItemClick with a null view passes only the position on to the item-click
		// listener.
		list(R.id.ALL_CompetitionList).performItemClick(null, position, 0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter standing = list(R.id.BitchList).getAdapter();
				// The standing can show rows before their players have arrived; the wait ends only
				// when the first row's snapshot has a non-null players list.
				return standing.getCount() > 0 && ((FantasyTeamSnapshot) standing.getItem(0)).players != null;
			}
		});
	}

	/** Opens the competition at the row, one that has not started, and waits for its standing. */
	private void openUpcoming(int position) throws Exception {
		list(R.id.ALL_CompetitionList).performItemClick(null, position, 0);
		await(new Callable<Boolean>() {
			// Unlike open, this does not wait for players; a non-empty standing is enough for a
			// competition that has not started.
			public Boolean call() { return list(R.id.BitchList).getAdapter().getCount() > 0; }
		});
	}

	private void segment(int id, final int listId, final int atLeast) throws Exception {
		((RadioGroup) tab.findViewById(R.id.SegmentsRg)).check(id);
		await(new Callable<Boolean>() {
			// With atLeast set to 0, this returns after the first idle without waiting for any
			// data.
			public Boolean call() { return list(listId).getAdapter().getCount() >= atLeast; }
		});
	}

	/** Taps a standings row and waits for the team display to finish loading. */
	private TeamDisplay showTeam(int position) throws Exception {
		list(R.id.BitchList).performItemClick(null, position, 0);
		final TeamDisplay display = (TeamDisplay) tab.findViewById(R.id.teamDisplay);
		await(new Callable<Boolean>() {
			// isLoadingTeam is read straight off the view. The draw afterwards lays out and paints
			// the lineup, so that later taps land on what the screen shows.
			public Boolean call() { return !display.isLoadingTeam; }
		});
		drawWindow();
		return display;
	}

	/** Lays out and draws the window, as the screen shows it. */
	private void drawWindow() {
		View window = tab.getWindow().getDecorView();
		// Pending looper work runs first, so layout changes and posted updates are in place before
		// the whole window is drawn onto a bitmap of its own size.
		shadowOf(Looper.getMainLooper()).idle();
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Scrolls the lineup to a point in the display's layout units and taps it there through the
	 * activity's window, as a finger does.
	 */
	private void tap(TeamDisplay display, int x, int y) {
		float ratio = display.getResources().getDisplayMetrics().density;
		View scroller = tab.findViewById(R.id.GrassScroller);
		// Layout units are scaled by the display density. At a density of 2, y 350 becomes 700 px,
		// and the scroller moves so that this point sits at its vertical middle.
		scroller.scrollTo(0, (int) (y * ratio) - scroller.getHeight() / 2);
		drawWindow();
		int[] at = new int[2];
		// The display's offset in the window is added, because the touch is dispatched through the
		// whole activity window, not to the display itself.
		display.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// DOWN and UP with the same time and point make a tap with no movement.
		tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x * ratio, at[1] + y * ratio, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + x * ratio, at[1] + y * ratio, 0));
		drawWindow();
	}

	/** Taps the player at the point and returns the player events screen it starts. */
	private PlayerEventsActivity openPlayer(TeamDisplay display, int x, int y) throws Exception {
		tap(display, x, y);
		// A tap that starts nothing leaves next null, and the test then fails on getComponent.
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(PlayerEventsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PlayerEventsActivity.class, next).setup().get();
	}

	/** The name that the player events screen shows for the player tapped at the point. */
	private String player(TeamDisplay display, int x, int y) throws Exception {
		return ((TextView) openPlayer(display, x, y).findViewById(R.id.name)).getText().toString();
	}

	/** Taps the round line and returns the round chooser it starts. */
	private GameChooserActivity roundChooser() throws Exception {
		tab.findViewById(R.id.round_text).performClick();
		// peek leaves the request queued, so pick can later take it with
		// getNextStartedActivityForResult and deliver the result to it.
		Intent next = shadowOf(tab).peekNextStartedActivityForResult().intent;
		assertEquals(GameChooserActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(GameChooserActivity.class, next).setup().get();
	}

	private static String choice(GameChooserActivity chooser, int row) {
		ListView list = (ListView) chooser.findViewById(R.id.choose_rounds);
		return ((TextView) row(list, row)).getText().toString();
	}

	/** Picks the chooser's row, hands its result back and waits for the standing and games. */
	private void pick(GameChooserActivity chooser, int row) throws Exception {
		((ListView) chooser.findViewById(R.id.choose_rounds)).performItemClick(null, row, 0);
		// Selecting a row must finish the chooser; its result code is what gets passed back.
		assertTrue(chooser.isFinishing());
		Intent request = shadowOf(tab).getNextStartedActivityForResult().intent;
		// Only the chooser's result code is delivered, together with the original request; the
		// data intent is null.
		shadowOf(tab).receiveResult(request, shadowOf(chooser).getResultCode(), null);
		// The latest dialog is taken to be the progress shown while the round loads, and its
		// closing marks the end of the load.
		final Dialog progress = ShadowDialog.getLatestDialog();
		await(new Callable<Boolean>() {
			public Boolean call() { return !progress.isShowing(); }
		});
	}

	@Test
	public void tabListsCurrentAndHistoryCompetitions() throws Exception {
		signIn("ann@example.com", "ann123");
		ListView list = list(R.id.ALL_CompetitionList);
		// This account has one current competition: it shows live, with position and points, and
		// its status label is gone.
		assertEquals(1, list.getAdapter().getCount());
		View live = row(list, 0);
		assertEquals("Daily Diamond, Round 1-2, Rookie", text(live, R.id.description));
		assertEquals("Ann's Aces", text(live, R.id.teamName));
		assertEquals("2", text(live, R.id.position));
		assertEquals("58", text(live, R.id.points));
		assertEquals(View.VISIBLE, live.findViewById(R.id.live).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.status).getVisibility());

		showHistory();
		// The same finished competition fills both history rows, one for each of the user's teams
		// in it.
		assertEquals(2, list.getAdapter().getCount());
		View done = row(list, 0);
		assertEquals("Daily Diamond, Round 1, Pro", text(done, R.id.description));
		// Finished rows swap the visibility of the two labels: the status is shown and the live
		// marker is gone.
		assertEquals("Final", text(done, R.id.status));
		assertEquals(View.VISIBLE, done.findViewById(R.id.status).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.live).getVisibility());
	}

	@Test
	public void eachRowShowsTheUsersOwnTeamInThatCompetition() throws Exception {
		// ann has two teams in the finished competition; each of its rows finds its own one.
		signIn("ann@example.com", "ann123");
		showHistory();
		ListView list = list(R.id.ALL_CompetitionList);
		assertEquals("Ann's Aces", text(row(list, 0), R.id.teamName));
		assertEquals("2", text(row(list, 0), R.id.position));
		assertEquals("46", text(row(list, 0), R.id.points));
		assertEquals("Ann's Bench", text(row(list, 1), R.id.teamName));
		assertEquals("4", text(row(list, 1), R.id.position));
		assertEquals("20", text(row(list, 1), R.id.points));
	}

	@Test
	public void emptyListsSayNoCurrentAndNoHistory() throws Exception {
		signIn("dan@example.com", "dan123");
		// This account has no competitions, so both lists stay empty and only the text of the
		// empty view changes.
		assertEquals(0, list(R.id.ALL_CompetitionList).getAdapter().getCount());
		assertEquals(tab.getString(R.string.no_current), ((TextView) tab.findViewById(R.id.empty)).getText().toString());
		((RadioGroup) tab.findViewById(R.id.states)).check(R.id.second);
		// History is awaited through the empty text, because showHistory waits for rows that never
		// come for this account.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) tab.findViewById(R.id.empty)).getText().toString().equals(tab.getString(R.string.no_history));
			}
		});
	}

	@Test
	public void openingACompetitionShowsTitlesAndStanding() throws Exception {
		signIn("ann@example.com", "ann123");
		showHistory();
		open(0);
		assertEquals("Daily Diamond Pro", ((TextView) tab.findViewById(R.id.title1)).getText().toString());
		assertEquals("Round 1", ((TextView) tab.findViewById(R.id.title2)).getText().toString());
		assertEquals("Completed", ((TextView) tab.findViewById(R.id.competition_status)).getText().toString());
		ListView standing = list(R.id.BitchList);
		// Four teams: rows 0 to 2 hold the prizes, and row 3 falls back to showing its number.
		assertEquals(4, standing.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			// The three prize rows show their prize image instead of the position.
			assertEquals(View.VISIBLE, row(standing, i).findViewById(R.id.vPrice).getVisibility());
			// INVISIBLE rather than GONE keeps the position's space, so the team names stay
			// aligned across rows.
			assertEquals(View.INVISIBLE, row(standing, i).findViewById(R.id.position_team_stan).getVisibility());
		}
		View last = row(standing, 3);
		assertEquals(View.GONE, last.findViewById(R.id.vPrice).getVisibility());
		assertEquals("4", text(last, R.id.position_team_stan));
		assertEquals("Ann's Bench", text(last, R.id.team));
		// ann's own teams carry the marker, the others none.
		assertNotNull(((TextView) row(standing, 1).findViewById(R.id.team)).getCompoundDrawables()[0]);
		assertNotNull(((TextView) last.findViewById(R.id.team)).getCompoundDrawables()[0]);
		assertNull(((TextView) row(standing, 0).findViewById(R.id.team)).getCompoundDrawables()[0]);
	}

	@Test
	public void scoresShowTheSeriesOfTheCurrentRound() throws Exception {
		signIn("ann@example.com", "ann123");
		// This opens the single current competition, which is still in play.
		open(0);
		segment(R.id.scores_RB, R.id.BitchListScores, 3);
		// Selecting the scores segment hides the standings view.
		assertEquals(View.GONE, tab.findViewById(R.id.standings_view_comp).getVisibility());
		ListView scores = list(R.id.BitchListScores);
		// One row per series in the round, each with up to three game slots.
		assertEquals(3, scores.getAdapter().getCount());
		View first = row(scores, 0);
		assertEquals("LAD", text(first, R.id.home));
		assertEquals("@", text(first, R.id.vs));
		assertEquals("BOS", text(first, R.id.away));
		assertEquals("4 - 6", text(first, R.id.game_1_score));
	}

	@Test
	public void scoreRowShowsEachGameByItsStatus() throws Exception {
		signIn("ann@example.com", "ann123");
		open(0);
		segment(R.id.scores_RB, R.id.BitchListScores, 3);
		ListView scores = list(R.id.BitchListScores);

		// Final, then InProgress: the live text replaces the date.
		View row = row(scores, 0);
		assertEquals("Final", text(row, R.id.game_1_date));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.live_text_game_1).getVisibility());
		assertEquals("Inning 5", text(row, R.id.live_text_game_2));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.game_2_date).getVisibility());
		assertEquals("3 - 2", text(row, R.id.game_2_score));
		// Two games hide the third slot's label.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.game_3_lbl).getVisibility());

		// HalfTime, then PreGame: the pregame slot shows its start and no score.
		row = row(scores, 1);
		assertEquals("Half Time", text(row, R.id.live_text_game_1));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.game_1_date).getVisibility());
		assertTrue(text(row, R.id.game_2_date).length() > 0);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.live_text_game_2).getVisibility());
		// A pregame slot's score is the empty string rather than a zero score.
		assertEquals("", text(row, R.id.game_2_score));

		// Postponed shows the status name; a third game keeps its slot.
		row = row(scores, 2);
		assertEquals("Postponed", text(row, R.id.game_1_date));
		assertEquals(View.VISIBLE, row.findViewById(R.id.game_3_lbl).getVisibility());
		// The third slot keeps its date when a series has three games.
		assertTrue(text(row, R.id.game_3_date).length() > 0);
	}

	@Test
	public void chatShowsTheConversationAndASentMessage() throws Exception {
		signIn("cara@example.com", "cara123");
		open(0);
		segment(R.id.chat_RB, R.id.BitchListChat, 3);
		ListView chat = list(R.id.BitchListChat);
		// The count before sending is recorded so the test can check that exactly one row is added
		// at the end.
		int before = chat.getAdapter().getCount();
		assertEquals("Good luck everyone!", text(row(chat, 0), R.id.text));

		EditText field = (EditText) tab.findViewById(R.id.ircedit);
		field.setText("Cara says hello");
		tab.findViewById(R.id.send_btn_chat_view).performClick();
		// This is checked straight after the click with no wait, so the row is added during the
		// click itself.
		assertEquals(before + 1, chat.getAdapter().getCount());
		View mine = row(chat, before);
		// The sender is shown by the account's short name, and the input field is cleared after
		// sending.
		assertEquals("cara", text(mine, R.id.name));
		assertEquals("Cara says hello", text(mine, R.id.text));
		assertEquals("", field.getText().toString());
	}

	@Test
	public void refusedMessageLeavesTheConversation() throws Exception {
		signIn("bob@example.com", "bob123");
		open(0);
		segment(R.id.chat_RB, R.id.BitchListChat, 3);
		ListView chat = list(R.id.BitchListChat);
		int before = chat.getAdapter().getCount();
		String last = text(row(chat, before - 1), R.id.text);

		((EditText) tab.findViewById(R.id.ircedit)).setText("  ");
		tab.findViewById(R.id.send_btn_chat_view).performClick();
		assertEquals(before, chat.getAdapter().getCount());
		assertEquals(last, text(row(chat, before - 1), R.id.text));
	}

	@Test
	public void standingRowShowsTheTeamsLineup() throws Exception {
		signIn("ann@example.com", "ann123");
		open(0);
		// The switcher flips between the standing list and the lineup scroller; showing a team
		// must bring the scroller to the front.
		ViewSwitcher switcher = (ViewSwitcher) tab.findViewById(R.id.PitchListSwitcher);
		TeamDisplay display = showTeam(0);
		assertSame(tab.findViewById(R.id.GrassScroller), switcher.getCurrentView());
		assertEquals("Bob's Bombers", display._team.teamName);
		// All eleven players of the snapshot are in the displayed team.
		assertEquals(11, display._team.players.size());

		// The front pitcher, then the next one after the rotation button.
		assertEquals("Kenji Mori", player(display, 100, 350));
		tap(display, 60, 320);
		assertEquals("Dustin Varga", player(display, 100, 350));

		// The list shows the players in the team's order.
		tap(display, 110, 25);
		assertEquals("Cole Harlan", player(display, 30, 75));

		// Tapping at 40,25 takes the display back to the standing list.
		tap(display, 40, 25);
		assertSame(tab.findViewById(R.id.BitchList), switcher.getCurrentView());
	}

	@Test
	public void secondTeamShowsItsOwnPlayers() throws Exception {
		signIn("ann@example.com", "ann123");
		open(0);
		// The second row is shown first, then the display is closed and row 0 opened, so the later
		// checks show that a new team does not keep the earlier team's players.
		TeamDisplay display = showTeam(1);
		assertEquals("Luis Ortega", player(display, 40, 425));
		tap(display, 40, 25);
		display = showTeam(0);
		assertEquals("Brady Kessler", player(display, 40, 425));
		// Ann's Aces leave this outfield slot empty; Bob's Bombers fill it.
		assertEquals("Jonah Reed", player(display, 260, 325));
	}

	@Test
	public void listThenFieldTapsTheSamePlayer() throws Exception {
		signIn("ann@example.com", "ann123");
		open(0);
		TeamDisplay display = showTeam(0);
		assertEquals("Brady Kessler", player(display, 40, 425));
		// Two taps at 110,25 switch to the list and back to the field, and the same point must
		// still hold the same player.
		tap(display, 110, 25);
		tap(display, 110, 25);
		assertEquals("Brady Kessler", player(display, 40, 425));
	}

	@Test
	public void playerWithNoFreeSlotIsLeftOffTheField() throws Exception {
		// hal's fourth outfielder finds no free outfield slot.
		signIn("hal@example.com", "hal123");
		open(0);
		TeamDisplay display = showTeam(0);
		assertEquals("Hal's Hitters", display._team.teamName);
		// The rest of the lineup is still placed even though one outfielder is left without a
		// slot.
		assertEquals("Luis Ortega", player(display, 40, 425));
	}

	@Test
	public void aPlayerWithNoHelmetValueIsDrawnWithoutOne() throws Exception {
		signIn("gus@example.com", "gus123");
		open(0);
		// showTeam draws the window, so reaching the name shows that drawing did not fail on the
		// missing value.
		assertEquals("Gus's Giants", showTeam(0)._team.teamName);
	}

	@Test
	public void refreshWithNoTeamShownLoadsNoTeam() throws Exception {
		// hal's competition has one team, and none is opened before the refresh after 90 s.
		signIn("hal@example.com", "hal123");
		open(0);
		// Exceptions on other threads do not fail a JUnit test, so they are caught in a default
		// handler and asserted afterwards.
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) { crash[0] = e; }
		});
		try {
			// idleFor moves the looper clock forward 91 s, past the 90 s refresh, and the sleep
			// gives any work it starts off the looper time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
			Thread.sleep(3000);
		} finally {
			// The previous handler is restored even on failure, so later tests see the default
			// behaviour again.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash[0]);
	}

	@Test
	public void anotherUsersTeamShowsTheLineupMessageWhilePlayersAreHidden() throws Exception {
		// bob's last current competition has not started, so it hides the others' lineups.
		signIn("bob@example.com", "bob123");
		// The upcoming competition is the last current row, counted from the adapter.
		openUpcoming(list(R.id.ALL_CompetitionList).getAdapter().getCount() - 1);
		TeamDisplay display = showTeam(0);
		assertTrue(display.isLineupMsg);
		assertNull(display._team);
		// With no team shown, the same tap still takes the display back to the standing list.
		tap(display, 40, 25);
		assertSame(tab.findViewById(R.id.BitchList),
				((ViewSwitcher) tab.findViewById(R.id.PitchListSwitcher)).getCurrentView());

		// The user's own team is shown all the same.
		display = showTeam(1);
		assertTrue(!display.isLineupMsg);
		assertEquals("Bob's Bombers", display._team.teamName);
	}

	@Test
	public void teamOfACompetitionAboutToStartIsLoadedFromTheTeam() throws Exception {
		// Before the start a standing row has no snapshot: the team itself is loaded.
		signIn("bob@example.com", "bob123");
		// Here row 1 of the current list is the competition that has not started.
		openUpcoming(1);
		assertEquals("Daily Diamond Rookie", ((TextView) tab.findViewById(R.id.title1)).getText().toString());
		TeamDisplay display = showTeam(0);
		assertTrue(!display.isLineupMsg);
		assertEquals("Bob's Bombers", display._team.teamName);
		// Before the start, the team's points are the string "0".
		assertEquals("0", display._team.points);
		assertEquals(11, display._team.players.size());
	}

	@Test
	public void playerEventsShowThePlayersPointsOrThatHeDidNotPlay() throws Exception {
		signIn("ann@example.com", "ann123");
		open(0);
		TeamDisplay display = showTeam(0);
		// Switches to the list view first, so players can be tapped by their row.
		tap(display, 110, 25);

		PlayerEventsActivity events = openPlayer(display, 30, 75);
		assertEquals("Cole Harlan", ((TextView) events.findViewById(R.id.name)).getText().toString());
		assertEquals("P, BOS", ((TextView) events.findViewById(R.id.PosPlayerText)).getText().toString());
		ListView list = (ListView) events.findViewById(R.id.player_events_list);
		assertEquals(1, list.getAdapter().getCount());
		View win = row(list, 0);
		assertEquals("Win", text(win, R.id.Player_event));
		assertEquals("5", text(win, R.id.Player_points));
		// The no-play view does not exist when the player has events.
		assertNull(events.findViewById(R.id.no_play_view_cell));

		// The third row, Mori, has no event in this competition.
		events = openPlayer(display, 30, 75 + 2 * 37);
		assertEquals("Kenji Mori", ((TextView) events.findViewById(R.id.name)).getText().toString());
		assertEquals(events.getString(R.string.Player_no_play),
				((TextView) events.findViewById(R.id.no_play_view_cell)).getText().toString());
	}

	@Test
	public void roundShowsItsStandingAndGamesThenOverallTheWholeStanding() throws Exception {
		signIn("ann@example.com", "ann123");
		open(0);
		// Scores are loaded first, so picking a round must refresh the games list too; it is
		// checked afterwards at four rows against the earlier three.
		segment(R.id.scores_RB, R.id.BitchListScores, 3);
		((RadioGroup) tab.findViewById(R.id.SegmentsRg)).check(R.id.standings_RB);

		GameChooserActivity chooser = roundChooser();
		assertEquals("Round 1", choice(chooser, 0));
		// Row 0 is Round 1; the standing narrows to that round's three teams and their points for
		// the round.
		pick(chooser, 0);
		assertEquals("Round 1", ((TextView) tab.findViewById(R.id.round_text)).getText().toString());
		ListView standing = list(R.id.BitchList);
		assertEquals(3, standing.getAdapter().getCount());
		assertEquals("Bob's Bombers", text(row(standing, 0), R.id.team));
		assertEquals("52", text(row(standing, 0), R.id.points));
		assertEquals("46", text(row(standing, 1), R.id.points));
		ListView scores = list(R.id.BitchListScores);
		assertEquals(4, scores.getAdapter().getCount());
		assertEquals("BOS", text(row(scores, 0), R.id.home));
		assertEquals("NYY", text(row(scores, 0), R.id.away));

		chooser = roundChooser();
		// Row 2 is the overall entry, which follows the competition's two rounds.
		assertEquals(tab.getString(R.string.over_all), choice(chooser, 2));
		pick(chooser, 2);
		assertEquals(tab.getString(R.string.over_all), ((TextView) tab.findViewById(R.id.round_text)).getText().toString());
		// standing is the same ListView, read again after its adapter's data changed.
		assertEquals(3, standing.getAdapter().getCount());
		// Overall points replace the round-only ones: the leader has 61 here against 52 in Round
		// 1.
		assertEquals("61", text(row(standing, 0), R.id.points));
		assertEquals("Ann's Aces", text(row(standing, 1), R.id.team));
		assertEquals("58", text(row(standing, 1), R.id.points));
	}

	@Test
	public void roundRowOpensThatRowsTeam() throws Exception {
		signIn("ann@example.com", "ann123");
		open(0);
		// Row 1 of the chooser is the second round; showTeam(0) opens that round's leading team.
		pick(roundChooser(), 1);
		assertEquals("Cara's Cannons", text(row(list(R.id.BitchList), 0), R.id.team));
		assertEquals("Sam Whitfield", player(showTeam(0), 40, 425));
	}

	@Test
	public void roundChooserListsOnlyTheCompetitionsOwnRounds() throws Exception {
		// bob's current list holds two competitions over different rounds.
		signIn("bob@example.com", "bob123");
		open(0);
		GameChooserActivity chooser = roundChooser();
		ListView list = (ListView) chooser.findViewById(R.id.choose_rounds);
		// Three rows: the opened competition's two rounds and the overall entry, with nothing from
		// the other competition.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Round 1", choice(chooser, 0));
		assertEquals("Round 2", choice(chooser, 1));
	}
}
