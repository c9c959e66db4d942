/*
 * Parcelable chat message: writeToParcel and the private parcel constructor handle userName, text
 * and datePosted in that same order, and CREATOR rebuilds single items and arrays when the saved
 * list is restored.
 */
package com.dradavel.runs.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message of a competition. The chat list is saved with the activity state, so the three
 * fields are written to and read back from the parcel.
 */
public class ConversationItem implements Parcelable {

	public String userName;
	public String text;
	public String datePosted;

	public ConversationItem() {
		super();
	}

	/**
	 * Reads must follow the write order exactly; swapping two lines would put the text into the
	 * user name.
	 */
	private ConversationItem(Parcel in) {
		userName = in.readString();
		text = in.readString();
		datePosted = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userName);
		dest.writeString(text);
		dest.writeString(datePosted);
	}

	public static final Parcelable.Creator<ConversationItem> CREATOR = new Parcelable.Creator<ConversationItem>() {
		public ConversationItem createFromParcel(Parcel in) {
			return new ConversationItem(in);
		}

		public ConversationItem[] newArray(int size) {
			return new ConversationItem[size];
		}
	};

}
