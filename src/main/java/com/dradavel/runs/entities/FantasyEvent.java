/*
 * Holder with public fields only; PlayerEventsActivity shows displayName and points, passing
 * points straight to setText.
 */
package com.dradavel.runs.entities;

/**
 * One scoring event of a player. Points and values are kept as text.
 */
public class FantasyEvent {

	public String type;
	public String minute;
	public String points;
	public String playerId;
	public String playerURL;
	public String teamName;
	public String displayName;
	public String eventValue;
	public String amountValue;

}
