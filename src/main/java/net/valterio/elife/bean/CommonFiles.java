/*
 * Describes one stored file: its object name, bucket, etag, storage class, size and suffix, who
 * owns it, an audit status with a description, and whether it was stored in advance. Fields are
 * nullable and copied in and out by plain getters and setters.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class CommonFiles implements Serializable{
	
	private static final long serialVersionUID = 2215274809322697040L;
	
	/**
	 * Names three file kinds, while fileType below is a plain Integer; nothing in this class
	 * converts between the two.
	 */
	public enum FILE_TYPE {IMAGE,AUDIO,VIDEO};
	
	private String objectName;
	
	private Integer fileType;
	
	/**
	 * Integer status with a free-text reason in auditDesc; this class gives no meaning to
	 * particular values.
	 */
	private Integer auditStatus;
	
	private String auditDesc;
	
	private Long memberId;
	
	private String suffix;
	
	private String etag;
	
	private String bucketName;
	
	private String storageClass;
	
	/**
	 * Kept as text, not as a number, unlike createTime.
	 */
	private String lastModified;
	
	/**是否是预存的*/
	private Boolean prestored;
	
	/**
	 * Boxed Long, so it is null until set rather than zero.
	 */
	private Long size;
	
	private Long cfId;
	
	private Long createTime;
	
	/**
	 * Free-form text for additional data; no structure is imposed here.
	 */
	private String extras;

	public String getAuditDesc() {
		return auditDesc;
	}

	public Integer getAuditStatus() {
		return auditStatus;
	}

	public String getBucketName() {
		return bucketName;
	}

	public Long getCfId() {
		return cfId;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public String getEtag() {
		return etag;
	}

	public String getExtras() {
		return extras;
	}
	
	public Integer getFileType() {
		return fileType;
	}

	public String getLastModified() {
		return lastModified;
	}

	public Long getMemberId() {
		return memberId;
	}
	
	public String getObjectName() {
		return objectName;
	}

	public Boolean getPrestored() {
		return prestored;
	}

	public Long getSize() {
		return size;
	}

	public String getStorageClass() {
		return storageClass;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setAuditDesc(String auditDesc) {
		this.auditDesc = auditDesc;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setCfId(Long cfId) {
		this.cfId = cfId;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setPrestored(Boolean prestored) {
		this.prestored = prestored;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setStorageClass(String storageClass) {
		this.storageClass = storageClass;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
}
