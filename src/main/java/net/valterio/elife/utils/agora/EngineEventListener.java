/*
 * Serves as the single handler for RTC engine events and for the messaging client and
 * call-invitation callbacks. It forwards each handled event only to the listener added most
 * recently, so the list works like a stack. The newest screen receives events, and removing it
 * hands delivery back to the one before. Token expiry, peer messages and media progress callbacks
 * are not forwarded.
 */
package net.valterio.elife.utils.agora;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.valterio.lib_network.okhttp.utils.MyLog;

public class EngineEventListener extends IRtcEngineEventHandler implements RtmClientListener, RtmCallEventListener {

    /**
     * Delivery order depends on insertion order, and only the last element receives events.
     */
    public List<IEventListener> listeners = new ArrayList<IEventListener>();

    public void addListener(IEventListener listener) {
        // Duplicates are skipped, so re-adding an existing listener does not move it to the end.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IEventListener listener) {
        listeners.remove(listener);
    }


    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
        // With listeners [A, B], only B is notified. With an empty list, the event is dropped.
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onPeersOnlineStatusChanged(map);
    }


    @Override
    public void onRemoteInvitationReceived(RemoteInvitation invitation) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onRemoteInvitationReceived(invitation);
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation invitation) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onRemoteInvitationAccepted(invitation);
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation invitation) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onRemoteInvitationRefused(invitation);
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onRemoteInvitationCanceled(invitation);
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onRemoteInvitationFailure(invitation, errorCode);
    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onLocalInvitationReceivedByPeer(invitation);
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onLocalInvitationAccepted(invitation, response);
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onLocalInvitationRefused(invitation, response);
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation invitation) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onLocalInvitationCanceled(invitation);
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onLocalInvitationFailure(invitation, errorCode);
    }


    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // The state change is logged even when no listener is registered.
        MyLog.log("onConnectionStateChanged","status:"+state+",reason"+reason);
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onConnectionStateChanged(state, reason);
    }


    @Override
    public void onUserJoined(int uid, int elapsed) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        int n = listeners.size();
        if (n > 0)
            listeners.get(n - 1).onUserOffline(uid, reason);
    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {

    }

    @Override
    public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {

    }

    @Override
    public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {

    }

    @Override
    public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {

    }

    @Override
    public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {

    }
}
