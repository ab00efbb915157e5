/*
 * Pairs a MessageEventType with an untyped payload and has no setters; SocketManager builds these
 * both for status changes and for incoming messages, so subscribers check getType before they cast
 * getData.
 */
package net.valterio.elife.event;

import net.valterio.elife.utils.MessageEventType;

/**
 * A socket event: for EventMessage the data is the incoming message as a JSONObject, for
 * EventConnectStatus a SocketConnectStatus.
 */
public class MessageEvent {

    private MessageEventType type;

    private Object data;

    public MessageEvent(MessageEventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public MessageEventType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
