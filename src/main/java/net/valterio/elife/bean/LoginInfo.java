/*
 * Pairs a member id with a login date kept as a string; constructors and setters store values
 * unchanged.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class LoginInfo implements Serializable{

	private static final long serialVersionUID = 7608387959056912345L;
	
	private Long mId;
	
	private String loginDateStr;

	public LoginInfo(Long mId, String loginDateStr) {
		super();
		this.mId = mId;
		this.loginDateStr = loginDateStr;
	}

	public String getLoginDateStr() {
		return loginDateStr;
	}

	/**
	 * Named getMId, so bean tools see the property as MId.
	 */
	public Long getMId() {
		return mId;
	}

	public void setLoginDateStr(String loginDateStr) {
		this.loginDateStr = loginDateStr;
	}

	public void setMId(Long mId) {
		this.mId = mId;
	}

	public LoginInfo() {
	}
}
