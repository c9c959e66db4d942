/*
 * The info map is a java.util.jar.Attributes, so values are looked up by name with getValue;
 * FantasyTeamListParser fills it and creates both lists empty.
 */
package com.dradavel.runs.entities;

import java.util.ArrayList;
import java.util.jar.Attributes;

/**
 * Holds the fantasy team attributes, such as id and fantasyTeamName, plus its players and clubs.
 * They are read directly and stay null until set.
 */
public class FantasyTeam {

	public Attributes info;
	public ArrayList<Player> players;
	public ArrayList<Team> teams;

	public Attributes getInfo() {
		return info;
	}

	public void setInfo(Attributes info) {
		this.info = info;
	}

}
