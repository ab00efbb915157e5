/*
 * Response model whose resultObject holds a plain List of Chat. With no setters, that field can't
 * be replaced through this class's methods.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.Chat;

public class ChatMemberListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<Chat> chats;

        public List<Chat> getChats() {
            return chats;
        }
    }
}
