/*
 * Holds one set of a member's physical and lifestyle details, keyed by mbiId and linked to a
 * member by memberId, as a serializable bean. The full constructor sets every scalar field but
 * leaves the sexualOrientation object null. That object and sexualOrientationId are separate
 * fields, and callers must keep them in step. Accessors store and return values unchanged.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class MemberBaseInfo implements Serializable {
	/**
	 * Same number as MemberBaseInfoProfile's serialVersionUID, which causes no clash because
	 * deserialization also matches the class name.
	 */
	private static final long serialVersionUID = 9110817878435357154L;

	private Integer age;

	private Long createTime;

	private Boolean drinking;

	private Integer height;

	private Long mbiId;

	private Long memberId;

	private SexualOrientation sexualOrientation;

	private Long sexualOrientationId;

	private Boolean smoking;

	private Integer type;

	private Long updateTime;

	private Double weight;

	/**
	 * type is stored as an Integer, and this class does not convert it to or from these constants.
	 */
	public enum TYPE {
		man, woman
	}

	/**
	 * Parameter order differs from field order. weight (Double) comes before height (Integer), and
	 * drinking comes before smoking; these two are Booleans, so swapping them would compile
	 * unnoticed.
	 */
	public MemberBaseInfo(Long mbiId, Long memberId, Integer type, Integer age, Double weight, Integer height,
			Long sexualOrientationId, Boolean drinking, Boolean smoking, Long createTime, Long updateTime) {
		super();
		this.mbiId = mbiId;
		this.memberId = memberId;
		this.type = type;
		this.age = age;
		this.weight = weight;
		this.height = height;
		this.sexualOrientationId = sexualOrientationId;
		this.drinking = drinking;
		this.smoking = smoking;
		this.createTime = createTime;
		this.updateTime = updateTime;
	}

	public Integer getAge() {
		return this.age;
	}

	public Long getCreateTime() {
		return this.createTime;
	}

	public Boolean getDrinking() {
		return this.drinking;
	}

	public Integer getHeight() {
		return this.height;
	}

	public Long getMbiId() {
		return this.mbiId;
	}

	public Long getMemberId() {
		return this.memberId;
	}

	public SexualOrientation getSexualOrientation() {
		return this.sexualOrientation;
	}

	public Long getSexualOrientationId() {
		return this.sexualOrientationId;
	}

	public Boolean getSmoking() {
		return this.smoking;
	}

	public Integer getType() {
		return this.type;
	}

	public Long getUpdateTime() {
		return this.updateTime;
	}

	public Double getWeight() {
		return this.weight;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setDrinking(Boolean drinking) {
		this.drinking = drinking;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setMbiId(Long mbiId) {
		this.mbiId = mbiId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setSexualOrientation(SexualOrientation sexualOrientation) {
		this.sexualOrientation = sexualOrientation;
	}

	public void setSexualOrientationId(Long sexualOrientationId) {
		this.sexualOrientationId = sexualOrientationId;
	}

	public void setSmoking(Boolean smoking) {
		this.smoking = smoking;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	/**
	 * Leaves all fields null, for filling through setters.
	 */
	public MemberBaseInfo() {
		super();
	}

}
