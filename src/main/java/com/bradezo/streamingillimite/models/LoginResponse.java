package com.bradezo.streamingillimite.models;

/**
 * The reply to a login as read by LoginParser; an error other than 0 is a refused login.
 */
public class LoginResponse extends Model {

	/**
	 * Fields the parser never sets stay 0 or null.
	 */
	private int code;
	private int error;
	private int userId;
	private String userTicket;

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * 0 means accepted, and that is also the default, so a reply without an error field passes
	 * LoginTask.
	 */
	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserTicket(String userTicket) {
		this.userTicket = userTicket;
	}

}
