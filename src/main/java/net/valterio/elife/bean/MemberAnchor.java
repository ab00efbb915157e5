/*
 * Serializable record that pairs a member id with an integer status and a text description, read
 * and written through plain accessors.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class MemberAnchor implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long memberId;

	private Integer status;

	private String verifyDesc;
	
	/**
	 * maId has no accessor, but as a non-transient field it is still written and read by default
	 * serialization.
	 */
	@SuppressWarnings("unused")
	private Long maId;

	public Long getMemberId() {
		return this.memberId;
	}

	public Integer getStatus() {
		return this.status;
	}

	public String getVerifyDesc() {
		return this.verifyDesc;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setVerifyDesc(String verifyDesc) {
		this.verifyDesc = verifyDesc;
	}

}
