/*
 * Describes one card offer from a member as a serializable bean: the card provided, the card
 * wanted, a count, a recipient, a status and timestamps. Each id has a matching object field
 * (memberId and member, provideCardId and provideCard, wantCardId and wantCard) that is set
 * separately, so setting one never fills the other. type and channel are free strings. The two
 * enums list constants with matching names, but nothing here checks a stored value against them.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class MemberCardSwap implements Serializable {

	private static final long serialVersionUID = 1L;

	private String channel;

	private Long createTime;

	private Long mcsId;

	private Member member;

	private Long memberId;

	private Integer nums;

	private Card provideCard;

	/**
	 * Has no matching Member object field, unlike memberId, so the recipient is held only as an
	 * id.
	 */
	private Long recipientMemberId;

	private Long provideCardId;

	private Integer status;

	/**
	 * Stored as a plain String, so any value can be set. Code that compares it with an enum
	 * constant's name() must match case exactly, since "swap" does not equal "SWAP".
	 */
	private String type;

	private Long updateTime;

	private Card wantCard;

	private Long wantCardId;

	public enum MEMBER_CARD_SWAP_TYPE {
		// 交换
		SWAP, // 赠送
		GIVE
	};

	public enum MEMBER_CARD_SWAP_CHANNEL {
		// 公开
		PUBLIC, // 私有
		PRIVATE
	}

	public String getChannel() {
		return this.channel;
	}

	public Long getCreateTime() {
		return this.createTime;
	}

	public Long getMcsId() {
		return this.mcsId;
	}

	public Member getMember() {
		return this.member;
	}

	public Long getMemberId() {
		return this.memberId;
	}

	public Integer getNums() {
		return this.nums;
	}

	public Card getProvideCard() {
		return this.provideCard;
	}

	/**
	 * @return the recipientMemberId
	 */
	public Long getRecipientMemberId() {
		return recipientMemberId;
	}

	public Long getProvideCardId() {
		return this.provideCardId;
	}

	public Integer getStatus() {
		return this.status;
	}

	public String getType() {
		return this.type;
	}

	public Long getUpdateTime() {
		return this.updateTime;
	}

	public Card getWantCard() {
		return this.wantCard;
	}

	public Long getWantCardId() {
		return this.wantCardId;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setMcsId(Long mcsId) {
		this.mcsId = mcsId;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setNums(Integer nums) {
		this.nums = nums;
	}

	public void setProvideCard(Card provideCard) {
		this.provideCard = provideCard;
	}

	/**
	 * @param recipientMemberId
	 *            the recipientMemberId to set
	 */
	public void setRecipientMemberId(Long recipientMemberId) {
		this.recipientMemberId = recipientMemberId;
	}

	public void setProvideCardId(Long provideCardId) {
		this.provideCardId = provideCardId;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public void setWantCard(Card wantCard) {
		this.wantCard = wantCard;
	}

	public void setWantCardId(Long wantCardId) {
		this.wantCardId = wantCardId;
	}

	public MemberCardSwap() {
		super();
	}

}
