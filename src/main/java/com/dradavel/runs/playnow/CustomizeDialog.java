/*
 * Builds a themed dialog from a fixed layout. The Builder stores the texts, resolved from resource
 * ids, and the two listeners; create() inflates custom_dialog, sets the title and button texts,
 * and wires each button to its listener. The Builder keeps the inflated layout, so getAccessCode
 * reads the field of the dialog most recently created by that builder.
 */
package com.dradavel.runs.playnow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradavel.runs.R;

/**
 * A dialog with a title, a field for the access code of a private competition, and two buttons.
 * Build it with CustomizeDialog.Builder.
 */
public class CustomizeDialog extends Dialog {

	public CustomizeDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects the title and the two buttons, then lays them out in create(). Each button calls
	 * its listener with the dialog and DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; the
	 * listener dismisses the dialog itself.
	 */
	public static class Builder {

		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private View layout;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Resource ids are resolved at once, so the builder holds plain strings from here on.
		 */
		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * The access code typed into the dialog, or null before create().
		 */
		public String getAccessCode() {
			if (layout == null)
				return null;
			return ((EditText) layout.findViewById(R.id.Access_Code_dialog)).getText().toString();
		}

		public CustomizeDialog create() {
			final CustomizeDialog dialog = new CustomizeDialog(context, R.style.Dialog);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Kept for getAccessCode; calling create again replaces it, and the earlier dialog's
			// field can no longer be read through this builder.
			layout = inflater.inflate(R.layout.custom_dialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.title)).setText(title);

			Button positive = (Button) layout.findViewById(R.id.positiveButton);
			positive.setText(positiveButtonText);
			// setPositiveButton must have been called before a click, since the click goes
			// straight to its listener.
			positive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog itself is passed, so the listener can read the access code and
					// then dismiss it.
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});

			Button negative = (Button) layout.findViewById(R.id.negativeButton);
			negative.setText(negativeButtonText);
			// The same rule holds here: setNegativeButton must have been called before the button
			// is pressed.
			negative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			// Returned without being shown; the caller calls show.
			return dialog;
		}
	}

}
