/*
 * Holds one conversation: its id, creation time, type, deleted and system flags, the id of its
 * latest message and its list of members. The type-only constructor leaves every other field null.
 */
package net.valterio.elife.bean;

import java.io.Serializable;
import java.util.List;

public class Chat implements Serializable{

	private static final long serialVersionUID = 6142949951472725106L;
	
	public Chat(){}
	
	/**
	 * Sets only type; cId, createTime, the flags and the links stay null until their setters run.
	 */
	public Chat(Integer type) {
		this.type = type;
	}

	private Long cId;
	
	private Long createTime;
	

	private Long lastChatInfoId;
	
	private Boolean deleted;
	
	/**是否是系统消息*/
	private Boolean sysChat;
	
	private Integer type;
	
	/**
	 * Object form of the latest message named by lastChatInfoId; the two are stored independently
	 * and nothing here checks that they match.
	 */
	private ChatInfo lastChatInfo;
	
	private List<ChatMember> chatMembers;

	public List<ChatMember> getChatMembers() {
		return chatMembers;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public ChatInfo getLastChatInfo() {
		return lastChatInfo;
	}

	public Long getLastChatInfoId() {
		return lastChatInfoId;
	}

	public Boolean getSysChat() {
		return sysChat;
	}
	public Integer getType() {
		return type;
	}

	public Long getcId() {
		return cId;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setLastChatInfoId(Long lastChatInfoId) {
		this.lastChatInfoId = lastChatInfoId;
	}

	public void setSysChat(Boolean sysChat) {
		this.sysChat = sysChat;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setcId(Long cId) {
		this.cId = cId;
	}

}
