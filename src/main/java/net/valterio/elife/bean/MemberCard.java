/*
 * Links a member to a card by memberId and cardId under its own mcId, with a status code and a
 * creation time, as a serializable bean. The card field is a separate object reference that
 * setCardId does not fill, so it stays null until setCard is called.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class MemberCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private Card card;

	private Long cardId;

	private Long createTime;

	private Long mcId;

	private Long memberId;

	private Integer status;

	public Card getCard() {
		return this.card;
	}

	public Long getCardId() {
		return this.cardId;
	}

	public Long getCreateTime() {
		return this.createTime;
	}

	public Long getMcId() {
		return this.mcId;
	}

	public Long getMemberId() {
		return this.memberId;
	}

	public Integer getStatus() {
		return this.status;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public void setCardId(Long cardId) {
		this.cardId = cardId;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setMcId(Long mcId) {
		this.mcId = mcId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public MemberCard() {
		super();
	}

}
