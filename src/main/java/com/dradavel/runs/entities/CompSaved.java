/*
 * Holds a saved competition entry as six public strings: league, rounds text, level, conversation
 * id, Pos and Pts. Callers can use the fields directly or the matching getters and setters.
 * describeContents returns 0, meaning the flattened form holds no file descriptors.
 */
package com.dradavel.runs.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class CompSaved implements Parcelable {

	public CompSaved() {
		super();

	}

	/**
	 * Assigns parameters in order. Pos and Pts need no "this." because their capitalized names
	 * differ from the lowercase parameters.
	 */
	public CompSaved(String league, String roundsText, String level,
			String conversationID, String pos, String pts) {
		super();
		this.league = league;
		this.roundsText = roundsText;
		this.level = level;
		this.conversationID = conversationID;
		Pos = pos;
		Pts = pts;
	}

	public String league;
	public String roundsText;
	public String level;
	public String conversationID;
	public String Pos;
	public String Pts;

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getRoundsText() {
		return roundsText;
	}

	public void setRoundsText(String roundsText) {
		this.roundsText = roundsText;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getConversationID() {
		return conversationID;
	}

	public void setConversationID(String conversationID) {
		this.conversationID = conversationID;
	}

	public String getPos() {
		return Pos;
	}

	public void setPos(String pos) {
		Pos = pos;
	}

	public String getPts() {
		return Pts;
	}

	public void setPts(String pts) {
		Pts = pts;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
