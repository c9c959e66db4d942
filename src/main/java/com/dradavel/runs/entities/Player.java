/*
 * Holds a player as an Attributes map of values plus lists of stats and events. Players sort and
 * print by the "name" attribute, so info must be set and hold "name", or toString and compareTo
 * throw NullPointerException.
 */
package com.dradavel.runs.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.jar.Attributes;

public class Player implements Parcelable, Comparable<Player> {

	public Attributes info;
	public ArrayList<Object> PlayerStats;
	public ArrayList<Object> events;

	public  ArrayList<Object> getEvents() {
		return events;
	}

	public void setEvents( ArrayList<Object> events) {
		this.events = events;
	}

	@Override
	public String toString() {

		return info.getValue("name").toLowerCase();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public Attributes getInfo() {
		return info;
	}

	public void setInfo(Attributes info) {
		this.info = info;
	}

	public ArrayList<Object> getPlayerStats() {
		return PlayerStats;
	}

	public void setPlayerStats(ArrayList<Object> playerStats) {
		PlayerStats = playerStats;
	}

	/**
	 * Compares this name, ignoring case, with the other's lowercased name, which amounts to a
	 * case-insensitive name order: "Smith" against "adams" is positive, so Smith sorts after.
	 */
	@Override
	public int compareTo(Player other) {

	    //ascending order
	    return this.info.getValue("name").compareToIgnoreCase(other.toString());
	    }

}
