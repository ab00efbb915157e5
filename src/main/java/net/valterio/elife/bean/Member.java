/*
 * Holds one member's profile, location, notification, audit and VIP data as a serializable bean,
 * built either from the all-scalar constructor or field by field through setters. The related
 * objects baseInfo, memberBaseInfo, headFile and photos are never set by a constructor, so they
 * stay null until a setter fills them. Getters and setters store and return references exactly as
 * given, with no copying, checks or derived values. Every field is a reference type, so any of
 * them may be null.
 */
package net.valterio.elife.bean;

import java.io.Serializable;
import java.util.List;

public class Member implements Serializable {
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 7608387959056957174L;

	private String auditDesc;

	private Integer auditStatus;

	/**
	 * Kept separately from memberBaseInfo below; both hold MemberBaseInfo lists, and setting one
	 * leaves the other unchanged.
	 */
	private List<MemberBaseInfo> baseInfo;

	private Long createTime;

	/**
	 * Boolean wrappers such as this one may be null, and unboxing a null in a condition like if
	 * (getDeleted()) throws a NullPointerException.
	 */
	private Boolean deleted;

	private String email;

	private Boolean emailNotificationClosed;

	private String fullLocationIds;

	private String fullLocationNames;

	private String fullLocationShortNames;

	/**
	 * Setting headFile does not update headFileId, nor the reverse, so callers keep the two
	 * consistent themselves.
	 */
	private CommonFiles headFile;

	private Long headFileId;

	private Long locationId;

	private Long mId;

	private List<MemberBaseInfo> memberBaseInfo;

	private String nickname;

	private Boolean notificationClosed;

	private Boolean photoPrivacy;

	private List<MemberPhotos> photos;

	private Integer roleType;

	private String signature;

	private Long updateTime;

	private Boolean verified;

	private Boolean vip;

	private Long vipExpiresDate;

	/**
	 * roleType is stored as an Integer, and no code in this class maps it to or from these
	 * constants.
	 */
	public enum ROLE_TYPE {
		MALE, FEMALE, COUPLE
	}

	/**
	 * Arguments follow this order, not field order. notificationClosed, emailNotificationClosed
	 * and photoPrivacy are adjacent Booleans, so passing them in swapped order still compiles.
	 * baseInfo, memberBaseInfo, headFile and photos are left null.
	 */
	public Member(Long mId, String email, String nickname, Integer roleType, Long locationId,
			String fullLocationIds, String fullLocationNames, String fullLocationShortNames, Long headFileId,
			String signature, Boolean notificationClosed, Boolean emailNotificationClosed, Boolean photoPrivacy,
			Long createTime, Long updateTime, Integer auditStatus, String auditDesc, Long vipExpiresDate,
			Boolean deleted, Boolean vip, Boolean verified) {
		super();
		this.mId = mId;
		this.email = email;
		this.nickname = nickname;
		this.roleType = roleType;
		this.locationId = locationId;
		this.fullLocationIds = fullLocationIds;
		this.fullLocationNames = fullLocationNames;
		this.fullLocationShortNames = fullLocationShortNames;
		this.headFileId = headFileId;
		this.signature = signature;
		this.notificationClosed = notificationClosed;
		this.emailNotificationClosed = emailNotificationClosed;
		this.photoPrivacy = photoPrivacy;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.auditStatus = auditStatus;
		this.auditDesc = auditDesc;
		this.vipExpiresDate = vipExpiresDate;
		this.deleted = deleted;
		this.vip = vip;
		this.verified = verified;
	}

	public String getAuditDesc() {
		return this.auditDesc;
	}

	public Integer getAuditStatus() {
		return this.auditStatus;
	}

	/**
	 * Returns the stored list itself, so any change the caller makes to it also changes this
	 * member's data.
	 */
	public List<MemberBaseInfo> getBaseInfo() {
		return this.baseInfo;
	}

	public Long getCreateTime() {
		return this.createTime;
	}

	public Boolean getDeleted() {
		return this.deleted;
	}

	public String getEmail() {
		return this.email;
	}

	public Boolean getEmailNotificationClosed() {
		return this.emailNotificationClosed;
	}

	public String getFullLocationIds() {
		return this.fullLocationIds;
	}

	public String getFullLocationNames() {
		return this.fullLocationNames;
	}

	public String getFullLocationShortNames() {
		return this.fullLocationShortNames;
	}

	public CommonFiles getHeadFile() {
		return this.headFile;
	}

	public Long getHeadFileId() {
		return this.headFileId;
	}

	public Long getLocationId() {
		return this.locationId;
	}

	/**
	 * Under JavaBeans naming this pair exposes the property as MId, because a name whose first two
	 * letters are capitals is not decapitalized, so mappers keyed on mId may not match it.
	 */
	public Long getMId() {
		return this.mId;
	}

	public List<MemberBaseInfo> getMemberBaseInfo() {
		return this.memberBaseInfo;
	}

	public String getNickname() {
		return this.nickname;
	}

	public Boolean getNotificationClosed() {
		return this.notificationClosed;
	}

	public Boolean getPhotoPrivacy() {
		return this.photoPrivacy;
	}

	public List<MemberPhotos> getPhotos() {
		return this.photos;
	}

	public Integer getRoleType() {
		return this.roleType;
	}

	public String getSignature() {
		return this.signature;
	}

	public Long getUpdateTime() {
		return this.updateTime;
	}

	public Boolean getVerified() {
		return this.verified;
	}

	public Boolean getVip() {
		return this.vip;
	}

	public Long getVipExpiresDate() {
		return this.vipExpiresDate;
	}

	public void setAuditDesc(String auditDesc) {
		this.auditDesc = auditDesc;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	public void setBaseInfo(List<MemberBaseInfo> baseInfo) {
		this.baseInfo = baseInfo;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailNotificationClosed(Boolean emailNotificationClosed) {
		this.emailNotificationClosed = emailNotificationClosed;
	}

	public void setFullLocationIds(String fullLocationIds) {
		this.fullLocationIds = fullLocationIds;
	}

	public void setFullLocationNames(String fullLocationNames) {
		this.fullLocationNames = fullLocationNames;
	}

	public void setFullLocationShortNames(String fullLocationShortNames) {
		this.fullLocationShortNames = fullLocationShortNames;
	}

	public void setHeadFile(CommonFiles headFile) {
		this.headFile = headFile;
	}

	public void setHeadFileId(Long headFileId) {
		this.headFileId = headFileId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setMId(Long mId) {
		this.mId = mId;
	}

	public void setMemberBaseInfo(List<MemberBaseInfo> memberBaseInfo) {
		this.memberBaseInfo = memberBaseInfo;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNotificationClosed(Boolean notificationClosed) {
		this.notificationClosed = notificationClosed;
	}

	public void setPhotoPrivacy(Boolean photoPrivacy) {
		this.photoPrivacy = photoPrivacy;
	}

	public void setPhotos(List<MemberPhotos> photos) {
		this.photos = photos;
	}

	public void setRoleType(Integer roleType) {
		this.roleType = roleType;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public void setVip(Boolean vip) {
		this.vip = vip;
	}

	public void setVipExpiresDate(Long vipExpiresDate) {
		this.vipExpiresDate = vipExpiresDate;
	}

	/**
	 * Leaves every field null, for filling the fields one by one through setters.
	 */
	public Member() {
		super();
	}

}
