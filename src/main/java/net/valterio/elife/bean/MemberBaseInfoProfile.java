/*
 * Carries a member's age, height, weight, habits, type and orientation id, without its own id,
 * timestamps or a loaded orientation object, as a serializable bean. It declares no constructor,
 * so only the implicit no-argument one exists and every field starts null.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class MemberBaseInfoProfile implements Serializable {
	private static final long serialVersionUID = 9110817878435357154L;

	private Integer age;

	private Boolean drinking;

	private Integer height;

	private Long memberId;

	/**
	 * This is an Integer here but a Long in MemberBaseInfo, so copying between the two needs an
	 * explicit conversion and a null check before unboxing.
	 */
	private Integer sexualOrientationId;

	private Boolean smoking;

	private Integer type;

	private Double weight;

	public Integer getAge() {
		return this.age;
	}

	public Boolean getDrinking() {
		return this.drinking;
	}

	public Integer getHeight() {
		return this.height;
	}

	public Long getMemberId() {
		return this.memberId;
	}

	public Integer getSexualOrientationId() {
		return this.sexualOrientationId;
	}

	public Boolean getSmoking() {
		return this.smoking;
	}

	public Integer getType() {
		return this.type;
	}

	public Double getWeight() {
		return this.weight;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setDrinking(Boolean drinking) {
		this.drinking = drinking;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setSexualOrientationId(Integer sexualOrientationId) {
		this.sexualOrientationId = sexualOrientationId;
	}

	public void setSmoking(Boolean smoking) {
		this.smoking = smoking;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

}
