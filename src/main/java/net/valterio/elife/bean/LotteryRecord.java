/*
 * Records one lottery entry: which member, what number and when, with an optional Member object
 * alongside memberId.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class LotteryRecord implements Serializable {

	private static final long serialVersionUID = -8697720205189077575L;

	private Long lrId;

	private Long memberId;

	/**
	 * Boxed Integer, so null until set; no range is enforced here.
	 */
	private Integer number;

	private Long createTime;
	
	/**
	 * Set separately from memberId; nothing here keeps them consistent.
	 */
	private Member member;

	public Long getCreateTime() {
		return createTime;
	}

	public Long getLrId() {
		return lrId;
	}

	public Member getMember() {
		return member;
	}

	public Long getMemberId() {
		return memberId;
	}

	public Integer getNumber() {
		return number;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setLrId(Long lrId) {
		this.lrId = lrId;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}
}
