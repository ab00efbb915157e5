/*
 * Holds the current outgoing and incoming call invitations as plain mutable fields, with no
 * synchronization, so each caller sets and reads them directly.
 */
package net.valterio.elife.utils.agora;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

public class Global {

    public LocalInvitation localInvitation;
    public RemoteInvitation remoteInvitation;

    public LocalInvitation getLocalInvitation() {
        return localInvitation;
    }

    public RemoteInvitation getRemoteInvitation() {
        return remoteInvitation;
    }

    public void setLocalInvitation(LocalInvitation localInvitation) {
        this.localInvitation = localInvitation;
    }

    public void setRemoteInvitation(RemoteInvitation remoteInvitation) {
        this.remoteInvitation = remoteInvitation;
    }
}
