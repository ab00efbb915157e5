/*
 * Holds one gold coin record for a member as a serializable bean. A record has an amount, integer
 * record-type and business-type codes, a reference id, a description, extra text, and creation and
 * expiry times. Records are filled only through setters, because the class relies on the implicit
 * no-argument constructor.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class MemberGoldCoinRecords implements Serializable {
	private static final long serialVersionUID = 1L;

	private String additional;

	private Integer businessType;

	/**
	 * A Long wrapper, so summing records with coin + other unboxes it and throws a
	 * NullPointerException if any record's coin is null.
	 */
	private Long coin;

	private Long createTime;

	private String description;

	private Long expiredTime;

	private Long memberId;

	private Long mgcrId;

	private Integer recordType;

	/**
	 * Kept as a bare id; this class holds no object for it and does not resolve it.
	 */
	private Long referenceId;

	public String getAdditional() {
		return this.additional;
	}

	public Integer getBusinessType() {
		return this.businessType;
	}

	public Long getCoin() {
		return this.coin;
	}

	public Long getCreateTime() {
		return this.createTime;
	}

	public String getDescription() {
		return this.description;
	}

	public Long getExpiredTime() {
		return this.expiredTime;
	}

	public Long getMemberId() {
		return this.memberId;
	}

	public Long getMgcrId() {
		return this.mgcrId;
	}

	public Integer getRecordType() {
		return this.recordType;
	}

	public Long getReferenceId() {
		return this.referenceId;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}

	public void setBusinessType(Integer businessType) {
		this.businessType = businessType;
	}

	public void setCoin(Long coin) {
		this.coin = coin;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExpiredTime(Long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setMgcrId(Long mgcrId) {
		this.mgcrId = mgcrId;
	}

	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}

	public void setReferenceId(Long referenceId) {
		this.referenceId = referenceId;
	}

}
