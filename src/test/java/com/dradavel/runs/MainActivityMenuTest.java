/*
 * Checks two options-menu actions of a signed-in MainActivity, selecting each through
 * MenuPath.pick so the menu is built by the activity itself. The share test unpacks the chooser
 * intent down to the email intent it wraps and then inspects the email's Spanned body and its
 * single link. The sign-out test checks that the stored login preferences are wiped, that the
 * activity finishes, and that the intent it started opens a LoginScreen that waits for input.
 */
package com.dradavel.runs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;

import com.dradavel.runs.segments.LoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

	@Test
	public void shareOpensAnEmailChooserWithTheLinkedBody() throws Exception {
		MainActivity main = League.signIn("ann@example.com", "ann123").get();
		assertTrue(MenuPath.pick(main, R.string.share));

		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(main.getString(R.string.myTitle), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the real email intent as its EXTRA_INTENT parcelable.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(main.getString(R.string.mySubject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is read as a CharSequence and cast to Spanned, so the link markup survives and
		// can be checked.
		Spanned body = (Spanned) email.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertEquals(main.getString(R.string.myBodyText), body.toString());
		// Exactly one URLSpan covers the body; its target is the market URL with "Download"
		// appended, and it spans just the word Download.
		URLSpan[] links = body.getSpans(0, body.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals(main.getString(R.string.market_url) + "Download", links[0].getURL());
		assertEquals("Download", body.subSequence(body.getSpanStart(links[0]), body.getSpanEnd(links[0])).toString());
	}

	@Test
	public void signOutClearsTheCredentialsAndAsksForThemAgain() throws Exception {
		MainActivity main = League.signIn("bob@example.com", "bob123").get();
		assertTrue(MenuPath.pick(main, R.string.sign_out));

		// The LoginPref file is opened with mode 0; sign-out must leave it with no keys at all.
		assertTrue(main.getSharedPreferences("LoginPref", 0).getAll().isEmpty());
		assertTrue(main.isFinishing());
		LoginScreen login = MenuPath.open(shadowOf(main).getNextStartedActivity(), LoginScreen.class);
		// The fresh LoginScreen starts nothing, so it has not signed in again on its own.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", ((EditText) login.findViewById(R.id.UserValue)).getText().toString());
		assertTrue(login.findViewById(R.id.LoginBtn).isShown());
	}
}
