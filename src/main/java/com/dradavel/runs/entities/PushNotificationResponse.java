/*
 * The field is public and also has a getter; both give the same text.
 */
package com.dradavel.runs.entities;

/**
 * Tells when the next competition starts, as the text the server sends.
 */
public class PushNotificationResponse {

	public String StartDate;

	public String getStartDate() {
		return StartDate;
	}

}
