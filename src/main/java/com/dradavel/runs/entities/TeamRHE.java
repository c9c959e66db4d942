/*
 * Holds runs, hits and errors as strings. ScoresAdapter joins the runs values into score text
 * without parsing them.
 */
package com.dradavel.runs.entities;

public class TeamRHE {
	private String Runs;
	private String Hits;
	private String Errors;
	
	public String getRuns()
	{
		return Runs;
	}
	
	public void setRuns(String _Runs)
	{
		Runs = _Runs;
	}
	
	public String getHits()
	{
		return Hits;
	}
	
	public void setHits(String _Hits)
	{
		Hits = _Hits;
	}
	
	public String getErrors()
	{
		return Errors;
	}
	
	public void setErrors(String _Errors)
	{
		Errors = _Errors;
	}

}
