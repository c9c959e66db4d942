/*
 * Robolectric test of AccessCodePop's two buttons. Each label must equal the matching entry of
 * buttons_text. Cancel must finish the popup without starting anything. OK must finish it and
 * start an intent that MenuPath.open accepts for LoginScreen.
 */
package com.dradavel.runs.playnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.dradavel.runs.MenuPath;
import com.dradavel.runs.R;
import com.dradavel.runs.segments.LoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessCodePopTest {

	@Test
	public void closeClosesAndViewOpensTheEntryScreen() throws Exception {
		String[] labels = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.buttons_text);

		AccessCodePop pop = Robolectric.buildActivity(AccessCodePop.class).setup().get();
		Button close = (Button) pop.findViewById(R.id.Cancel_button);
		assertEquals(labels[0], close.getText().toString());
		close.performClick();
		assertTrue(pop.isFinishing());
		// Null here proves Cancel only finishes the popup and opens no other screen.
		assertNull(shadowOf(pop).getNextStartedActivity());

		// A fresh popup is built here because the first one is already finishing after the close
		// click.
		pop = Robolectric.buildActivity(AccessCodePop.class).setup().get();
		Button view = (Button) pop.findViewById(R.id.Ok_button);
		assertEquals(labels[1], view.getText().toString());
		view.performClick();
		assertTrue(pop.isFinishing());
		MenuPath.open(shadowOf(pop).getNextStartedActivity(), LoginScreen.class);
	}
}
