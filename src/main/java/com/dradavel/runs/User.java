/*
 * Plain holder with public fields and no logic; LoginScreen saves email, token, userName and
 * partnerLogoURL to preferences after sign-in, and every field stays null until set.
 */
package com.dradavel.runs;

/**
 * The signed-in user as the login response describes it, with the partner site the account
 * belongs to. The token is kept URL-encoded, ready to be put in a request.
 */
public class User {

	public String partnerId;
	public String partnerName;
	public String partnerLogoURL;
	public String partnerDomain;
	public String userName;
	public String email;
	public String firstName;
	public String lastName;
	public String token;

}
