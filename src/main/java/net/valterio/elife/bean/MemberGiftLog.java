/*
 * Records one gift sent from one member to another as a serializable bean: the gift type, the
 * number sent, and both original and actual unit and total prices. Prices are BigDecimal, so
 * decimal amounts stay exact. No field is computed from another; totals, counts and the paired
 * Member objects hold only what was set.
 */
package net.valterio.elife.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * With no declared constructor, the implicit no-argument one leaves every field null.
 */
public class MemberGiftLog implements Serializable {

	private static final long serialVersionUID = -208590653057797673L;

	/**
	 * Not derived from actualUnitPrice and sendNumber. A unit price of 5.00 with sendNumber 3
	 * gives 15.00 here only if the caller computes and sets it.
	 */
	private BigDecimal actualTotalPrice;

	/**
	 * Compare prices with compareTo, not equals, because BigDecimal.equals also compares scale and
	 * treats 2.0 and 2.00 as different.
	 */
	private BigDecimal actualUnitPrice;

	private Long createTime;

	private GiftType giftType;

	private Long giftTypeId;

	private Long mglId;

	private BigDecimal originalTotalPrice;

	private BigDecimal originalUnitPrice;

	/**
	 * receiveMember and sendMember are set independently of receiveMemberId and sendMemberId, so
	 * each stays null until its own setter runs.
	 */
	private Member receiveMember;

	private Long receiveMemberId;

	private Integer sales;

	private Member sendMember;

	private Long sendMemberId;

	private Integer sendNumber;

	public BigDecimal getActualTotalPrice() {
		return this.actualTotalPrice;
	}

	public BigDecimal getActualUnitPrice() {
		return this.actualUnitPrice;
	}

	public Long getCreateTime() {
		return this.createTime;
	}

	public GiftType getGiftType() {
		return this.giftType;
	}

	public Long getGiftTypeId() {
		return this.giftTypeId;
	}

	public Long getMglId() {
		return this.mglId;
	}

	public BigDecimal getOriginalTotalPrice() {
		return this.originalTotalPrice;
	}

	public BigDecimal getOriginalUnitPrice() {
		return this.originalUnitPrice;
	}

	public Member getReceiveMember() {
		return this.receiveMember;
	}

	public Long getReceiveMemberId() {
		return this.receiveMemberId;
	}

	public Integer getSales() {
		return this.sales;
	}

	public Member getSendMember() {
		return this.sendMember;
	}

	public Long getSendMemberId() {
		return this.sendMemberId;
	}

	public Integer getSendNumber() {
		return this.sendNumber;
	}

	public void setActualTotalPrice(BigDecimal actualTotalPrice) {
		this.actualTotalPrice = actualTotalPrice;
	}

	public void setActualUnitPrice(BigDecimal actualUnitPrice) {
		this.actualUnitPrice = actualUnitPrice;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setGiftType(GiftType giftType) {
		this.giftType = giftType;
	}

	public void setGiftTypeId(Long giftTypeId) {
		this.giftTypeId = giftTypeId;
	}

	public void setMglId(Long mglId) {
		this.mglId = mglId;
	}

	public void setOriginalTotalPrice(BigDecimal originalTotalPrice) {
		this.originalTotalPrice = originalTotalPrice;
	}

	public void setOriginalUnitPrice(BigDecimal originalUnitPrice) {
		this.originalUnitPrice = originalUnitPrice;
	}

	public void setReceiveMember(Member receiveMember) {
		this.receiveMember = receiveMember;
	}

	public void setReceiveMemberId(Long receiveMemberId) {
		this.receiveMemberId = receiveMemberId;
	}

	public void setSales(Integer sales) {
		this.sales = sales;
	}

	public void setSendMember(Member sendMember) {
		this.sendMember = sendMember;
	}

	public void setSendMemberId(Long sendMemberId) {
		this.sendMemberId = sendMemberId;
	}

	public void setSendNumber(Integer sendNumber) {
		this.sendNumber = sendNumber;
	}

}
