/*
 * SocketManager.setStatus stores one of these two values in connectStatus and posts it.
 */
package net.valterio.elife.enums;

/**
 * State of the chat socket, carried by a MessageEvent of type EventConnectStatus.
 */
public enum SocketConnectStatus {
    SocketConnected, SocketConnectError
}
