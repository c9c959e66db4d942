package com.dradavel.runs.entities;

import java.util.ArrayList;
import java.util.jar.Attributes;

/**
 * Holds the fantasy team attributes, such as id and fantasyTeamName, plus its players. Both are
 * read directly by the screens and stay null until set.
 */
public class FantasyTeam {

	public Attributes info;
	public ArrayList<Player> players;

	public Attributes getInfo() {
		return info;
	}

	public void setInfo(Attributes info) {
		this.info = info;
	}

}
