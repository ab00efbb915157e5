/*
 * Bean of the extra data for a video chat: chat id, user name, avatar object name and vciId, each
 * with a getter and a setter, so it can be built up field by field.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class VideoChatExtras implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long chatId;

    private String userName;

    private String avatarName;

    /**
     * vciId is a Long kept apart from chatId; both stay null until set.
     */
    private Long vciId;

    public Long getChatId() {
        return chatId;
    }

    public void setChatId(Long chatId) {
        this.chatId = chatId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public void setAvatarName(String avatarName) {
        this.avatarName = avatarName;
    }

    public Long getVciId() {
        return vciId;
    }

    public void setVciId(Long vciId) {
        this.vciId = vciId;
    }
}
