/*
 * Decides at start-up whether to sign in: a stored RemTkn key goes straight to MainActivity,
 * otherwise the login form is shown. The button checks that both fields are non-empty, shows a
 * progress dialog and calls DataSync.login on a new thread. The result goes back to the UI thread,
 * which dismisses the dialog and either opens MainActivity or shows an alert. The progress dialog
 * and exceptionValue fields are shared between the UI thread and the worker, and the dialog is set
 * before the thread starts.
 */
package com.dradavel.runs.segments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradavel.runs.DataSync;
import com.dradavel.runs.MainActivity;
import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.User;

import java.util.ArrayList;

/**
 * The entry screen that the splash opens. With credentials stored in LoginPref it opens
 * MainActivity at once; otherwise it signs in on a worker thread and stores the User's email,
 * token, userName and partnerLogoURL under RemUs, RemTkn, RemName and RemLogoURL.
 */
public class LoginScreen extends Activity {

	private RunsApplication app;
	private SharedPreferences settings;
	private EditText UserValue;
	private EditText PassValue;
	private ProgressDialog m_ProgressDialog = null;
	private String exceptionValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("LoginPref", MODE_PRIVATE);
		app = (RunsApplication) getApplication();
		// Only the presence of the key decides; its value is not checked here.
		if (settings.contains("RemTkn")) {
			openMain();
			// Returning skips setContentView, so the form views are never looked up.
			return;
		}
		setContentView(R.layout.true_login_view);
		UserValue = (EditText) findViewById(R.id.UserValue);
		PassValue = (EditText) findViewById(R.id.PassValue);
		findViewById(R.id.LoginBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String email = UserValue.getText().toString();
				final String password = PassValue.getText().toString();
				// Empty fields never reach the server; text made only of spaces counts as filled.
				if (email.equals("") || password.equals("")) {
					showAlert(getResources().getString(R.string.please_enter));
					return;
				}
				// This form of show is indeterminate and not cancelable, so the user waits until
				// the worker's callback dismisses it.
				m_ProgressDialog = ProgressDialog.show(LoginScreen.this,
						getResources().getString(R.string.please_wait),
						getResources().getString(R.string.do_data), true);
				// The sign-in runs off the UI thread so the screen keeps drawing while the call
				// waits.
				new Thread(new Runnable() {
					public void run() {
						login(email, password);
					}
				}).start();
			}
		});
	}

	/**
	 * Runs on the worker thread. A result without a User means a refusal, whose text comes from
	 * app.getExceptionValue().
	 */
	private void login(String email, String password) {
		// Email and token are null because no one is signed in yet.
		ArrayList<Object> result = new DataSync(null, null, app).login(email, password);
		// Success needs a User as the first element; null, an empty list or any other first
		// element takes the failure branch.
		if (result != null && result.size() > 0 && result.get(0) instanceof User) {
			User user = (User) result.get(0);
			app.setUser(user);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("RemUs", user.email);
			editor.putString("RemTkn", user.token);
			editor.putString("RemName", user.userName);
			editor.putString("RemLogoURL", user.partnerLogoURL);
			// commit writes synchronously, which blocks only this worker thread.
			editor.commit();
			// Views and dialogs may only be touched on the UI thread, hence runOnUiThread.
			runOnUiThread(new Runnable() {
				public void run() {
					m_ProgressDialog.dismiss();
					openMain();
				}
			});
		} else {
			// Kept in a field so the Runnable can read it; a null value falls back to the
			// no-connection text.
			exceptionValue = app.getExceptionValue();
			if (exceptionValue == null)
				exceptionValue = getResources().getString(R.string.no_connection_msg);
			runOnUiThread(new Runnable() {
				public void run() {
					m_ProgressDialog.dismiss();
					showAlert(exceptionValue);
				}
			});
		}
	}

	private void openMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish drops the login screen, so going back from MainActivity does not return to it.
		finish();
	}

	private void showAlert(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.app_name);
		alert.setMessage(message);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			// The button only closes the alert.
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}
}
