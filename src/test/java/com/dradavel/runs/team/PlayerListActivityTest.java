/*
 * Drives the player list reached by tapping the free OF slot on the first account's field. It
 * covers the position picker, sorting, search, adding and removing a player, the arrows between
 * positions and a row's own button. Every test starts from openFreeOutfield. Each waits with
 * League.await or awaitNames for the rows to change, because the list refreshes after the call
 * returns, not at once. The one test that leaves a player added removes him in a finally block, so
 * the stored team keeps its ten players for the other tests.
 */
package com.dradavel.runs.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradavel.runs.League;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerListActivityTest {

	/**
	 * Set by openFreeOutfield so that a test can return to the field after leaving the list.
	 */
	private TeamsActivity teams;

	/** The spinner tells its selection on layout, as on a device, not at once. */
	@Before
	public void realSpinner() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinner() {
		// Clears the property again so that later test classes get Robolectric's default spinner
		// selection.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Ann's field, then a tap on its free OF slot: the player list on OF. */
	private PlayerListActivity openFreeOutfield() throws Exception {
		teams = Tab.open("ann@example.com", "ann123");
		// The point 266, 274 lies in the free OF slot; TeamsActivityTest finds that slot's add
		// placeholder drawn at 221, 261.
		Tab.tap(teams.findViewById(R.id.teamDisplay), 266, 274);
		final PlayerListActivity list = Tab.follow(teams, PlayerListActivity.class);
		// Waits until the adapter exists and has at least one row, so the tests never read a null
		// or empty list.
		League.await(() -> list.getListAdapter() != null && list.getListAdapter().getCount() > 0);
		return list;
	}

	private static String names(PlayerListActivity list) {
		ListAdapter rows = list.getListAdapter();
		StringBuilder b = new StringBuilder();
		// Joins the name cells in adapter order with commas and no spaces, so four rows give
		// "A,B,C,D" and an empty list gives "".
		for (int i = 0; i < rows.getCount(); i++)
			b.append(i == 0 ? "" : ",").append(Tab.cell(rows, i, R.id.name));
		return b.toString();
	}

	private static void awaitNames(final PlayerListActivity list, final String expected) throws Exception {
		try {
			// If the wait fails with an AssertionError, assertEquals runs the check once more so
			// the failure message shows both the expected and the actual names.
			League.await(() -> list.getListAdapter() != null && names(list).equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, list.getListAdapter() == null ? null : names(list));
		}
	}

	private static boolean checked(PlayerListActivity list, int row) {
		ImageView check = (ImageView) list.getListAdapter().getView(row, null, null).findViewById(R.id.check);
		// A row counts as checked only when its check image was made from check_me_on. The row
		// view is built fresh from the adapter on each call, so it always reflects the current
		// data.
		return shadowOf(((BitmapDrawable) check.getDrawable()).getBitmap()).getCreatedFromResId() == R.drawable.check_me_on;
	}

	private static void tapRow(PlayerListActivity list, int row) {
		// Clicks through the ListView with the row index as both position and id, and with a null
		// view, the same values the list's item listener receives.
		list.getListView().performItemClick(null, row, row);
	}

	@Test
	public void anEmptySlotOpensItsPositionAndATappedPlayerJoinsTheField() throws Exception {
		final PlayerListActivity list = openFreeOutfield();
		RunsApplication app = (RunsApplication) list.getApplication();
		assertEquals("OF", ((Spinner) list.findViewById(R.id.FormPickerSpinner)).getSelectedItem());
		// The list opens on OF with four rows in name order. The first row is already on the team;
		// the last is not.
		assertEquals("Brandt,Fisk,Mendez,Reed", names(list));
		assertTrue(checked(list, 0));
		assertFalse(checked(list, 3));
		try {
			tapRow(list, 3);
			// The add counts as done only once the rebuilt row shows the check, which comes after
			// the data has changed.
			League.await(() -> checked(list, 3));
			list.onBackPressed();
			// Hands the list's result back to the field. Tapping the same slot then opens the
			// player view instead of the list, which proves the slot is now filled.
			Tab.back(teams, list);
			Tab.tap(teams.findViewById(R.id.teamDisplay), 266, 274);
			PlayerViewActivity view = Tab.follow(teams, PlayerViewActivity.class);
			assertEquals("Jonah Reed", ((TextView) view.findViewById(R.id.name)).getText().toString());
		} finally {
			// Removes the added player by team id and player id, so the stored team has the slot
			// free again.
			app.getDs().deletePlayer("701", "128");
		}
	}

	@Test
	public void theActiveSortPressedAgainReverses() throws Exception {
		PlayerListActivity list = openFreeOutfield();
		// Pressing the active sort key reverses its order; pressing another key switches to that
		// key. The second press on average gives exactly the reverse of the first, and team brings
		// back the order the list opened with.
		list.findViewById(R.id.sort_by_name).performClick();
		awaitNames(list, "Reed,Mendez,Fisk,Brandt");
		list.findViewById(R.id.sort_by_avg).performClick();
		awaitNames(list, "Reed,Mendez,Brandt,Fisk");
		list.findViewById(R.id.sort_by_avg).performClick();
		awaitNames(list, "Fisk,Brandt,Mendez,Reed");
		list.findViewById(R.id.sort_by_team).performClick();
		awaitNames(list, "Brandt,Fisk,Mendez,Reed");
	}

	@Test
	public void theSearchBoxNarrowsTheRows() throws Exception {
		PlayerListActivity list = openFreeOutfield();
		((EditText) list.findViewById(R.id.search_box)).setText("E");
		// The upper-case E keeps the two rows whose names contain a lower-case e, so the match
		// ignores case. Clearing the box restores all four rows in their first order.
		awaitNames(list, "Mendez,Reed");
		((EditText) list.findViewById(R.id.search_box)).setText("");
		awaitNames(list, "Brandt,Fisk,Mendez,Reed");
	}

	@Test
	public void aSecondTapRemovesThePlayerTheFirstAdded() throws Exception {
		final PlayerListActivity list = openFreeOutfield();
		final RunsApplication app = (RunsApplication) list.getApplication();
		tapRow(list, 3);
		League.await(() -> checked(list, 3));
		// The team has ten players before the tap and eleven after it. A second tap on the same
		// row takes it back to ten.
		assertEquals(11, app.getTeam().players.size());
		tapRow(list, 3);
		League.await(() -> !checked(list, 3));
		assertEquals(10, app.getTeam().players.size());
	}

	@Test
	public void theArrowsWrapAndAFullPositionIsRefused() throws Exception {
		final PlayerListActivity list = openFreeOutfield();
		// Right from OF, the last position, wraps round to P.
		list.findViewById(R.id.RightArrowPicker).performClick();
		awaitNames(list, "Harlan,Mori,Reyes,Varga");
		assertEquals("P", ((Spinner) list.findViewById(R.id.FormPickerSpinner)).getSelectedItem());
		assertFalse(checked(list, 1));
		// P is already full for this team, so tapping a player who is not on it only raises the
		// refusal alert and leaves the row unchecked. Left then wraps back from P to OF.
		tapRow(list, 1);
		assertEquals("The P position of Ann's Aces is full.", League.alert());
		assertFalse(checked(list, 1));
		list.findViewById(R.id.LeftArrowPicker).performClick();
		awaitNames(list, "Brandt,Fisk,Mendez,Reed");
	}

	@Test
	public void aRowsButtonShowsThePlayerWithoutRemove() throws Exception {
		PlayerListActivity list = openFreeOutfield();
		View button = list.getListAdapter().getView(1, null, null).findViewById(R.id.cell_btn);
		// A single ACTION_DOWN on the row's button is enough to open the player view. Opened from
		// the list, that view hides the remove button, which the view opened from a filled field
		// slot shows.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		PlayerViewActivity view = Tab.follow(list, PlayerViewActivity.class);
		assertEquals("Aaron Fisk", ((TextView) view.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.Captain_icon_player).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.remove_player).getVisibility());
	}
}
