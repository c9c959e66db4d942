/*
 * Public-field holder; GameChooserActivity shows name and hands the chosen round on.
 */
package com.dradavel.runs.entities;

/**
 * A round of a competition. roundInstanceId names the standing of that round.
 */
public class Round {

	public String id;
	public String name;
	public String roundInstanceId;

}
