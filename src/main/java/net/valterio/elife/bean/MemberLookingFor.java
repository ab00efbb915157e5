/*
 * Stores one role type a member is looking for, keyed by rlatId, as a serializable bean built
 * through its constructor or its setters.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class MemberLookingFor implements Serializable {
	private static final long serialVersionUID = -1167323630865285736L;

	private Long memberId;

	private Long rlatId;

	private Integer roleType;

	public Long getMemberId() {
		return this.memberId;
	}

	public Long getRlatId() {
		return this.rlatId;
	}

	public Integer getRoleType() {
		return this.roleType;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setRlatId(Long rlatId) {
		this.rlatId = rlatId;
	}

	public void setRoleType(Integer roleType) {
		this.roleType = roleType;
	}

	/**
	 * rlatId and memberId are both Long and come first, so passing them in swapped order compiles
	 * without error.
	 */
	public MemberLookingFor(Long rlatId, Long memberId, Integer roleType) {
		super();
		this.rlatId = rlatId;
		this.memberId = memberId;
		this.roleType = roleType;
	}

	public MemberLookingFor() {
		super();
	}

}
