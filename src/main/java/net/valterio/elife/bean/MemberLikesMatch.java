/*
 * Records one member marking another as a serializable bean: the marker and marked member ids,
 * whether the mark is a like, when it was made and a status code. The full constructor sets only
 * these scalar fields. It leaves markerMember and markedMember null until their setters run.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class MemberLikesMatch implements Serializable {
	private static final long serialVersionUID = -48606140762367353L;

	private Member markedMember;

	private Long markedMemberId;

	private Member markerMember;

	private Long markerMemberId;

	private Long mlId;

	private Integer likeStatus;

	/**
	 * Boolean wrapper, so it may be null, and unboxing a null in a condition throws a
	 * NullPointerException.
	 */
	private Boolean markLike;

	private Long markTime;

	public Integer getLikeStatus() {
		return this.likeStatus;
	}

	public Boolean getMarkLike() {
		return this.markLike;
	}

	public Long getMarkTime() {
		return this.markTime;
	}

	public Member getMarkedMember() {
		return this.markedMember;
	}

	public Long getMarkedMemberId() {
		return this.markedMemberId;
	}

	public Member getMarkerMember() {
		return this.markerMember;
	}

	public Long getMarkerMemberId() {
		return this.markerMemberId;
	}

	public Long getMlId() {
		return this.mlId;
	}

	public void setLikeStatus(Integer likeStatus) {
		this.likeStatus = likeStatus;
	}

	public void setMarkLike(Boolean markLike) {
		this.markLike = markLike;
	}

	public void setMarkTime(Long markTime) {
		this.markTime = markTime;
	}

	public void setMarkedMember(Member markedMember) {
		this.markedMember = markedMember;
	}

	public void setMarkedMemberId(Long markedMemberId) {
		this.markedMemberId = markedMemberId;
	}

	public void setMarkerMember(Member markerMember) {
		this.markerMember = markerMember;
	}

	public void setMarkerMemberId(Long markerMemberId) {
		this.markerMemberId = markerMemberId;
	}

	public void setMlId(Long mlId) {
		this.mlId = mlId;
	}

	/**
	 * markerMemberId comes before markedMemberId. Both are Long, so passing them in swapped order
	 * compiles but reverses who marked whom.
	 */
	public MemberLikesMatch(Long mlId, Long markerMemberId, Long markedMemberId, Boolean markLike, Long markTime,
			Integer likeStatus) {
		super();
		this.mlId = mlId;
		this.markerMemberId = markerMemberId;
		this.markedMemberId = markedMemberId;
		this.markLike = markLike;
		this.markTime = markTime;
		this.likeStatus = likeStatus;
	}

	public MemberLikesMatch() {
		super();
	}

}
