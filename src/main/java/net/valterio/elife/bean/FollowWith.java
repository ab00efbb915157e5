/*
 * Carries the same follow relation as FollowList but only the ids, the time and the mutual flag,
 * without Member objects.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class FollowWith implements Serializable{


	/**
	 * Same value as in FollowList; Java matches this id per class name, so the two classes do not
	 * clash.
	 */
	private static final long serialVersionUID = -590016426999041584L;
	
	private Long fwId;
	
	private Long followMemberId;
	
	private Long followedMemberId;
	
	private Long followTime;
	
	/**
	 * Boxed, so null means not set; callers testing it should not unbox it blindly.
	 */
	private Boolean whetherMutualAttention;
	
	/**
	 * Leaves every field null.
	 */
	public FollowWith() {
		super();
	}

	/**
	 * Copies all five values as given, with no checks or defaults.
	 */
	public FollowWith(Long fwId, Long followMemberId, Long followedMemberId, Long followTime,
			Boolean whetherMutualAttention) {
		super();
		this.fwId = fwId;
		this.followMemberId = followMemberId;
		this.followedMemberId = followedMemberId;
		this.followTime = followTime;
		this.whetherMutualAttention = whetherMutualAttention;
	}

	public Long getFollowMemberId() {
		return followMemberId;
	}

	public Long getFollowTime() {
		return followTime;
	}

	public Long getFollowedMemberId() {
		return followedMemberId;
	}

	public Long getFwId() {
		return fwId;
	}

	public Boolean getWhetherMutualAttention() {
		return whetherMutualAttention;
	}

	public void setFollowMemberId(Long followMemberId) {
		this.followMemberId = followMemberId;
	}

	public void setFollowTime(Long followTime) {
		this.followTime = followTime;
	}

	public void setFollowedMemberId(Long followedMemberId) {
		this.followedMemberId = followedMemberId;
	}

	public void setFwId(Long fwId) {
		this.fwId = fwId;
	}

	public void setWhetherMutualAttention(Boolean whetherMutualAttention) {
		this.whetherMutualAttention = whetherMutualAttention;
	}
	
}
