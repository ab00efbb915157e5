/*
 * Declares the call and channel events that EngineEventListener forwards, one method for each
 * forwarded callback. Implementers receive events only while they are the last listener added.
 */
package net.valterio.elife.utils.agora;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

import java.util.Map;

public interface IEventListener {
    /**
     * Maps each peer id to its online status code.
     */
    void onPeersOnlineStatusChanged(Map<String, Integer> map);

    /**
     * These callbacks cover invitations received from other users.
     */
    void onRemoteInvitationRefused(RemoteInvitation invitation);
    void onRemoteInvitationCanceled(RemoteInvitation invitation);
    void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode);
    void onRemoteInvitationAccepted(RemoteInvitation invitation);
    void onRemoteInvitationReceived(RemoteInvitation invitation);

    /**
     * These callbacks cover invitations this user sent.
     */
    void onLocalInvitationReceivedByPeer(LocalInvitation invitation);
    void onLocalInvitationAccepted(LocalInvitation invitation, String response);
    void onLocalInvitationCanceled(LocalInvitation invitation);
    void onLocalInvitationRefused(LocalInvitation invitation, String response);
    void onLocalInvitationFailure(LocalInvitation invitation, int errorCode);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onConnectionStateChanged(int state, int reason);



    void onUserJoined(int uid, int elapsed);
    void onUserOffline(int uid, int reason);
}
