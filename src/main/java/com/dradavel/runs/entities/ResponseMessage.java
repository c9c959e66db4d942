/*
 * FantasyTeamListParser fills both fields from the element attributes of the same names.
 */
package com.dradavel.runs.entities;

/**
 * A message the server sends instead of, or along with, the data asked for.
 */
public class ResponseMessage {

	public String CompetitionID;
	public String Message;

}
