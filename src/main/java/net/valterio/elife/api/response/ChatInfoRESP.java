/*
 * Response model holding one ChatInfo under resultObject. ChatInfoOldRESP carries the same bean
 * one level higher, so the two models are not interchangeable.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

import net.valterio.elife.bean.ChatInfo;

public class ChatInfoRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ChatInfo chatInfo;

        public ChatInfo getChatInfo() {
            return chatInfo;
        }

        public void setChatInfo(ChatInfo chatInfo) {
            this.chatInfo = chatInfo;
        }
    }
}
