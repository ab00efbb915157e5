/*
 * Response model whose resultObject holds a flat List of ChatInfo. There is no records holder in
 * between, unlike the list models that nest one, such as BlockListRESP.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.ChatInfo;

public class ChatInfoListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<ChatInfo> chatInfos;

        public List<ChatInfo> getChatInfos() {
            return chatInfos;
        }

        public void setChatInfos(List<ChatInfo> chatInfos) {
            this.chatInfos = chatInfos;
        }
    }
}
