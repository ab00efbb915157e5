/*
 * Message event kinds: message, connection status, user online and user offline.
 */
package net.valterio.elife.utils;

public enum  MessageEventType {
    EventMessage,
    EventConnectStatus,
    EventUserOnline,
    EventUserOffLine;
}
