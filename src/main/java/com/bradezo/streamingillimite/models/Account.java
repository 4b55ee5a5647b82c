/*
 * Plain data holder. Each field is set through its setter and read back through its getter, except
 * idUser, which can be set but has no getter here.
 */
package com.bradezo.streamingillimite.models;

/**
 * The signed-in user's profile as read by AccountParser; stored with Paper.
 */
public class Account extends Model {

	/**
	 * A string here, while LoginResponse holds the user id as an int.
	 */
	private String idUser;
	private String mailUser;
	private String firstNameUser;
	private String lastNameUser;
	private String dveLoginUser;
	/**
	 * Stays false unless setSubscribed(true) is called, so a freshly built Account counts as not
	 * subscribed.
	 */
	private boolean subscribed;

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public String getMailUser() {
		return mailUser;
	}

	public void setMailUser(String mailUser) {
		this.mailUser = mailUser;
	}

	public String getFirstNameUser() {
		return firstNameUser;
	}

	public void setFirstNameUser(String firstNameUser) {
		this.firstNameUser = firstNameUser;
	}

	public String getLastNameUser() {
		return lastNameUser;
	}

	public void setLastNameUser(String lastNameUser) {
		this.lastNameUser = lastNameUser;
	}

	public String getDveLoginUser() {
		return dveLoginUser;
	}

	public void setDveLoginUser(String dveLoginUser) {
		this.dveLoginUser = dveLoginUser;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

}
