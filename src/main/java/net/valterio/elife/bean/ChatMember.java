/*
 * Links one member to one chat, with that member's last send time, count of unread messages, join
 * time and deleted flag.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class ChatMember implements Serializable{

	private static final long serialVersionUID = 6806655274096537559L;

	private Long cmId;
	
	private Long chatId;
	
	private Long memberId;
	
	private Long lastSendTime;
	
	/**
	 * Boxed Integer, so it is null rather than zero until set; readers must handle null before
	 * adding to it.
	 */
	private Integer notReadInfoCounts;
	
	private Boolean deleted;
	
	private Long joinTime;
	
	/**
	 * Optional member object matching memberId, set separately.
	 */
	private Member member;
	
	
	public ChatMember() {
	}

	/**
	 * Fills only the chat and member ids; cmId, the times, the unread count and deleted stay null.
	 */
	public ChatMember(Long chatId, Long memberId) {
		this.chatId = chatId;
		this.memberId = memberId;
	}

	public Long getChatId() {
		return chatId;
	}

	public Long getCmId() {
		return cmId;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public Long getJoinTime() {
		return joinTime;
	}

	public Long getLastSendTime() {
		return lastSendTime;
	}

	public Member getMember() {
		return member;
	}

	public Long getMemberId() {
		return memberId;
	}

	public Integer getNotReadInfoCounts() {
		return notReadInfoCounts;
	}

	public void setChatId(Long chatId) {
		this.chatId = chatId;
	}

	public void setCmId(Long cmId) {
		this.cmId = cmId;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setJoinTime(Long joinTime) {
		this.joinTime = joinTime;
	}

	public void setLastSendTime(Long lastSendTime) {
		this.lastSendTime = lastSendTime;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setNotReadInfoCounts(Integer notReadInfoCounts) {
		this.notReadInfoCounts = notReadInfoCounts;
	}

}
