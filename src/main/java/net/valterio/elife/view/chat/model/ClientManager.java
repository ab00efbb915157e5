/*
 * A process-wide static holder; any class can read or overwrite the value, and nothing
 * synchronizes it.
 */
package net.valterio.elife.view.chat.model;

public class ClientManager {
    // Member id of the peer whose chat is open
    public static String peerId;
}
