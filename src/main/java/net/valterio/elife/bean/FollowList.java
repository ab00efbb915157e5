/*
 * Holds one follow relation: followMemberId follows followedMemberId at followTime, with an
 * optional flag for whether the follow is mutual. Both sides can also carry a full Member object,
 * set apart from the ids.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class FollowList implements Serializable{


	private static final long serialVersionUID = -590016426999041584L;
	
	private Long fwId;
	
	private Long followMemberId;
	
	private Long followedMemberId;
	
	private Long followTime;
	
	/**
	 * Object views of the two ids; nothing here checks that they match followMemberId and
	 * followedMemberId.
	 */
	private Member followMember;
	
	private Member followedMember;
	
	/**
	 * Boxed Boolean, so it may be null as well as true or false.
	 */
	private Boolean whetherMutualAttention;
	
	
	public Member getFollowMember() {
		return followMember;
	}

	public Long getFollowMemberId() {
		return followMemberId;
	}

	public Long getFollowTime() {
		return followTime;
	}

	public Member getFollowedMember() {
		return followedMember;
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

	public void setFollowMember(Member followMember) {
		this.followMember = followMember;
	}

	public void setFollowMemberId(Long followMemberId) {
		this.followMemberId = followMemberId;
	}

	public void setFollowTime(Long followTime) {
		this.followTime = followTime;
	}

	public void setFollowedMember(Member followedMember) {
		this.followedMember = followedMember;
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
