/*
 * Holder read through its public fields; fantasyEvents is a list of Object, so readers cast each
 * element to FantasyEvent, as the tests do.
 */
package com.dradavel.runs.entities;

import java.util.ArrayList;

/**
 * A game event, such as a hit or a run, with the fantasy events it produced.
 */
public class Event {

	public String id;
	public String type;
	public String displayName;
	public String player1ID;
	public String player2ID;
	public String gameID;
	public String imageURL;
	public String player1Name;
	public String player2Name;
	public String playerImageURL;
	public String teamName;
	public String minute;
	public String shortDescription;
	public String longDescription;
	public String title;
	public ArrayList<Object> fantasyEvents;

}
