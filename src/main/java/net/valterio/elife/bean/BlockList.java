/*
 * Holds one block relation: the member in memberId blocks the member in blockedMemberId, with
 * times for the block and for a later unblock. Every field is a nullable wrapper with a plain
 * getter and setter, so no check or default is applied here.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class BlockList implements Serializable{

	private static final long serialVersionUID = 9036971507370946890L;
	
	private Long blId;
	
	private Long memberId;
	
	private Long blockedMemberId;
	
	private Long blockTime;
	
	private Long unblockedTime;
	
	private Boolean unblocked;
	
	/**
	 * Set separately from blockedMemberId; nothing in this class keeps the two in agreement.
	 */
	private Member blockedMember;

	public Long getBlId() {
		return blId;
	}

	public Long getBlockTime() {
		return blockTime;
	}

	public Member getBlockedMember() {
		return blockedMember;
	}

	public Long getBlockedMemberId() {
		return blockedMemberId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public Boolean getUnblocked() {
		return unblocked;
	}

	public Long getUnblockedTime() {
		return unblockedTime;
	}

	public void setBlId(Long blId) {
		this.blId = blId;
	}

	public void setBlockTime(Long blockTime) {
		this.blockTime = blockTime;
	}

	public void setBlockedMember(Member blockedMember) {
		this.blockedMember = blockedMember;
	}

	public void setBlockedMemberId(Long blockedMemberId) {
		this.blockedMemberId = blockedMemberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setUnblocked(Boolean unblocked) {
		this.unblocked = unblocked;
	}
	public void setUnblockedTime(Long unblockedTime) {
		this.unblockedTime = unblockedTime;
	}

}
