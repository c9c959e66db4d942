/*
 * Public-field holder; players lists this snapshot's own players, and receiveAward is false until
 * set.
 */
package com.dradavel.runs.entities;

import java.util.ArrayList;

/**
 * One team's standing in a competition. Position and points are kept as text, as the parsers read
 * them.
 */
public class FantasyTeamSnapshot {

	public String id;
	public String fantasyTeamId;
	public String position;
	public String points;
	public String userName;
	public String formation;
	public String teamName;
	public boolean receiveAward;
	public ArrayList<Player> players;

}
