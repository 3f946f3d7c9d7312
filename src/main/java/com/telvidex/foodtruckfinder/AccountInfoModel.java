package com.telvidex.foodtruckfinder;

/**
 * The logged-in owner's account as GetAccountInfoTask reads it. Every String starts as "".
 */
public class AccountInfoModel {

	private String user_name = "";
	private String user_email = "";
	private String username = "";
	private String user_password = "";

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}
}
