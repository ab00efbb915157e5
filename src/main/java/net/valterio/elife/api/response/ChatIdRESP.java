/*
 * Response whose result object carries one chat id, kept as a Long so that an absent id reads as
 * null.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

public class ChatIdRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private Long chatId;

        public Long getChatId() {
            return chatId;
        }
    }
}
