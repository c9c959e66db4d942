/*
 * Private fields behind setters; id, start date, next open round name and next round day span can
 * be read back, while name, short name and start time are write-only.
 */
package com.dradavel.runs.entities;

/**
 * A competition open for joining. The start date and time are kept as the text the server sends.
 */
public class OpenCompetition {

	private String id;
	private String name;
	private String shortName;
	private String startTime;
	private String startDate;
	private String nextOpenRoundName;
	/**
	 * Kept exactly as set, like every field here; nothing in this class parses or checks a value.
	 */
	private String nextRoundDaySpan;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getNextOpenRoundName() {
		return nextOpenRoundName;
	}

	public void setNextOpenRoundName(String nextOpenRoundName) {
		this.nextOpenRoundName = nextOpenRoundName;
	}

	public String getNextRoundDaySpan() {
		return nextRoundDaySpan;
	}

	public void setNextRoundDaySpan(String nextRoundDaySpan) {
		this.nextRoundDaySpan = nextRoundDaySpan;
	}

}
