/*
 * Response model that keeps chatInfo directly on the response, not under a resultObject as
 * ChatInfoRESP does.
 */
package net.valterio.elife.api.response;

import net.valterio.elife.bean.ChatInfo;

public class ChatInfoOldRESP extends BaseRESP {
    private ChatInfo chatInfo;

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }
}
