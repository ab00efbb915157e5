/*
 * Holds one message in a conversation: which chat and which sender it belongs to, a content type
 * with text content and extra data, creation and show times, and a deleted flag. Instances come
 * from either the ten-argument constructor or the empty one followed by setters.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class ChatInfo implements Serializable{

	private static final long serialVersionUID = -1300530155435340599L;
	
	private Long id;
	
	private Long ciId;
	
	private Long chatId;
	
	private Long memberId;
	
	private Integer contentType;
	
	private String content;
	
	private String extras;
	
	private Long createTime;
	
	private Boolean deleted;
	
	/**
	 * Stored apart from createTime; no code here derives one from the other.
	 */
	private Long showTime;
	
	/**
	 * Sender as an object; neither constructor sets it, so it stays null until setMember is
	 * called.
	 */
	private Member member;
	
	/**
	 * Copies the ten values in the order given, with no checks; id and ciId are both stored, each
	 * from its own parameter.
	 */
	public ChatInfo(Long id, Long ciId, Long chatId, Long memberId, Integer contentType, String content, String extras,
			Long createTime, Boolean deleted, Long showTime) {
		super();
		this.id = id;
		this.ciId = ciId;
		this.chatId = chatId;
		this.memberId = memberId;
		this.contentType = contentType;
		this.content = content;
		this.extras = extras;
		this.createTime = createTime;
		this.deleted = deleted;
		this.showTime = showTime;
	}
	
	public Long getChatId() {
		return chatId;
	}

	public Long getCiId() {
		return ciId;
	}

	public String getContent() {
		return content;
	}

	public Integer getContentType() {
		return contentType;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public String getExtras() {
		return extras;
	}

	public Long getId() {
		return id;
	}

	public Member getMember() {
		return member;
	}

	public Long getMemberId() {
		return memberId;
	}

	public Long getShowTime() {
		return showTime;
	}

	public void setChatId(Long chatId) {
		this.chatId = chatId;
	}

	public void setCiId(Long ciId) {
		this.ciId = ciId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setShowTime(Long showTime) {
		this.showTime = showTime;
	}
	/**
	 * Leaves every field null, including member.
	 */
	public ChatInfo() {
	}
}
