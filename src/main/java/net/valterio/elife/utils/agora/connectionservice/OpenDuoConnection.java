/*
 * Maps telecom callbacks onto the RTM call manager. Each callback looks up the invitation again
 * from App's call state and skips the RTM call when it is null. The telecom state still changes
 * either way: active after answer, REJECTED after reject, LOCAL after disconnect or abort.
 */
package net.valterio.elife.utils.agora.connectionservice;

import android.telecom.Connection;
import android.telecom.DisconnectCause;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

import net.valterio.elife.App;

/**
 * One telecom call. Answer and reject act on the incoming RTM invitation, disconnect cancels the
 * outgoing one; the invitations are read from the app's call state.
 */
public class OpenDuoConnection extends Connection {

    @Override
    public void onAnswer() {
        RemoteInvitation invitation = App.getInstance().getCallState().getRemoteInvitation();
        if (invitation != null) {
            App.getInstance().getRtmCallManager().acceptRemoteInvitation(invitation, null);
        }
        // setActive runs even when no invitation was found, so the system UI shows the call as
        // answered.
        setActive();
    }

    @Override
    public void onReject() {
        RemoteInvitation invitation = App.getInstance().getCallState().getRemoteInvitation();
        if (invitation != null) {
            App.getInstance().getRtmCallManager().refuseRemoteInvitation(invitation, null);
        }
        end(DisconnectCause.REJECTED);
    }

    @Override
    public void onDisconnect() {
        LocalInvitation invitation = App.getInstance().getCallState().getLocalInvitation();
        if (invitation != null) {
            App.getInstance().getRtmCallManager().cancelLocalInvitation(invitation, null);
        }
        end(DisconnectCause.LOCAL);
    }

    @Override
    public void onAbort() {
        // Abort takes the same path as a local hang-up, so it also cancels any pending outgoing
        // invitation.
        onDisconnect();
    }

    public final void end(int cause) {
        setDisconnected(new DisconnectCause(cause));
        // setDisconnected gives the system the cause before destroy releases the connection. end
        // is final, so subclasses cannot reorder these two steps.
        destroy();
    }
}
