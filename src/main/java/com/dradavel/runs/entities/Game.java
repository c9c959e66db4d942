/*
 * Public fields hold the identity, status and the two sides, while the RHE lines sit behind
 * getters and setters; FantasyTeamListParser fills the fields and sides but never the RHE lines,
 * which then stay null.
 */
package com.dradavel.runs.entities;

/**
 * One game of a series. The runs, hits and errors of each side are kept apart from the teams.
 */
public class Game {

	public String id;
	public String status;
	public String minute;
	public String statusName;
	public String startDate;
	public String gameStatusLine;
	public Team homeTeam;
	public Team awayTeam;

	private TeamRHE homeTeamRHE;
	private TeamRHE awayTeamRHE;

	public TeamRHE getHomeTeamRHE() {
		return homeTeamRHE;
	}

	public void setHomeTeamRHE(TeamRHE homeTeamRHE) {
		this.homeTeamRHE = homeTeamRHE;
	}

	public TeamRHE getAwayTeamRHE() {
		return awayTeamRHE;
	}

	public void setAwayTeamRHE(TeamRHE awayTeamRHE) {
		this.awayTeamRHE = awayTeamRHE;
	}

}
