/*
 * Holds one competition's details for other code to fill and read through getters and setters. It
 * covers league, level, rounds text, team counts, three prize texts, status id and texts,
 * conversation id, start date, current round, two title lines and an id. All of these are strings,
 * with no parsing or checking, so counts and dates stay as whatever text the caller set. Two flags
 * and two lists of teams and rounds complete it. describeContents returns 0, meaning no file
 * descriptors.
 */
package com.dradavel.runs.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Competition implements Parcelable
{


	private static final long serialVersionUID = -5453164617749415590L;

	private String league;
	private String level;
	private String roundsText;
	/**
	 * Team counts are stored as text, so comparing them as numbers is left to the caller.
	 */
	private String totalTeams;
	private String joinedTeams;
	private String firstPlacePrize;
	private String secondPlacePrize;
	private String thirdPlacePrize;
	/**
	 * The status id and two status texts are set separately, and nothing here keeps them
	 * consistent with each other.
	 */
	private String statusID;
	private String statusText;
	private String innerStatusText;
	private String conversationID;
	private String competitionStartDate;
	private String currentRoundId;
	private String titleLine1;
	private String titleLine2;
	private String ID;
	/**
	 * Both flags are false until their setters are called.
	 */
	private boolean isLive;
	private boolean shouldShowPlayers;

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRoundsText() {
		return roundsText;
	}

	public void setRoundsText(String roundsText) {
		this.roundsText = roundsText;
	}

	public String getTotalTeams() {
		return totalTeams;
	}

	public void setTotalTeams(String totalTeams) {
		this.totalTeams = totalTeams;
	}

	public String getJoinedTeams() {
		return joinedTeams;
	}

	public void setJoinedTeams(String joinedTeams) {
		this.joinedTeams = joinedTeams;
	}

	public String getFirstPlacePrize() {
		return firstPlacePrize;
	}

	public void setFirstPlacePrize(String firstPlacePrize) {
		this.firstPlacePrize = firstPlacePrize;
	}

	public String getSecondPlacePrize() {
		return secondPlacePrize;
	}

	public void setSecondPlacePrize(String secondPlacePrize) {
		this.secondPlacePrize = secondPlacePrize;
	}

	public String getThirdPlacePrize() {
		return thirdPlacePrize;
	}

	public void setThirdPlacePrize(String thirdPlacePrize) {
		this.thirdPlacePrize = thirdPlacePrize;
	}

	public String getStatusID() {
		return statusID;
	}

	public void setStatusID(String statusID) {
		this.statusID = statusID;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getInnerStatusText() {
		return innerStatusText;
	}

	public void setInnerStatusText(String innerStatusText) {
		this.innerStatusText = innerStatusText;
	}

	public String getConversationID() {
		return conversationID;
	}

	public void setConversationID(String conversationID) {
		this.conversationID = conversationID;
	}

	public String getCompetitionStartDate() {
		return competitionStartDate;
	}

	public void setCompetitionStartDate(String competitionStartDate) {
		this.competitionStartDate = competitionStartDate;
	}

	public String getCurrentRoundId() {
		return currentRoundId;
	}

	public void setCurrentRoundId(String currentRoundId) {
		this.currentRoundId = currentRoundId;
	}

	/**
	 * Both lists are null until set. Their elements are typed Object, so readers must cast to the
	 * element type they expect.
	 */
	private ArrayList<Object> teams;
	private ArrayList<Object> rounds;




	public String getTitleLine1() {
		return titleLine1;
	}

	public void setTitleLine1(String titleLine1) {
		this.titleLine1 = titleLine1;
	}

	public String getTitleLine2() {
		return titleLine2;
	}

	public void setTitleLine2(String titleLine2) {
		this.titleLine2 = titleLine2;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public boolean isShouldShowPlayers() {
		return shouldShowPlayers;
	}

	public void setShouldShowPlayers(boolean shouldShowPlayers) {
		this.shouldShowPlayers = shouldShowPlayers;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes through it alter this
	 * competition's data.
	 */
	public ArrayList<Object> getTeams() {
		return teams;
	}

	public void setTeams(ArrayList<Object> teams) {
		this.teams = teams;
	}




	public ArrayList<Object> getRounds() {
		return rounds;
	}

	public void setRounds(ArrayList<Object> rounds) {
		this.rounds = rounds;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	/**
	 * The id is stored as text in the ID field, set and read only through this pair.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getID() {
		return ID;
	}






}
