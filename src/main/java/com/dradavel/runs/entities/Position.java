/*
 * Public-field pair with capitalised names, both null until set.
 */
package com.dradavel.runs.entities;

/**
 * A player position: its name, such as "SS", and the id the server uses for it.
 */
public class Position {

	public String Name;
	public String Id;

}
