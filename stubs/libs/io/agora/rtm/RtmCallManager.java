// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): not served here, and the real one is native
// and needs Agora's signalling service. Call invitations between logged-in clients of this
// process: sending reaches the callee's manager (onRemoteInvitationReceived), and accept, refuse
// and cancel reach the other side. Each invitation can be ended once. Events arrive on the main
// looper, each to the listener set on the manager of that side.
package io.agora.rtm;

public class RtmCallManager {
    private static final int PEER_OFFLINE = 1;
    private static final int ERR_ENDED = 1;

    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        LocalInvitation invitation = new LocalInvitation(calleeId);
        invitation.sender = this;
        return invitation;
    }

    /**
     * Callbacks here run on the main looper; the SDK calls them on a thread of its own.
     */
    private static void result(final ResultCallback<Void> callback, final ErrorInfo error) {
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    private interface Event {
        void deliver(RtmCallEventListener listener);
    }

    private static void send(final RtmCallManager to, final Event event) {
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                if (to != null && to.listener != null) {
                    event.deliver(to.listener);
                }
            }
        });
    }

    /**
     * Invitations here never expire: an unanswered one stays open until it is cancelled, accepted
     * or refused, while the SDK fails it after a timeout.
     */
    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        if (client.userId == null) {
            result(callback, new ErrorInfo(RtmClient.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        RtmClient callee = RtmClient.online(invitation.getCalleeId());
        result(callback, null);
        if (callee == null) {
            invitation.ended = true;
            send(this, new Event() {
                public void deliver(RtmCallEventListener l) {
                    l.onLocalInvitationFailure(invitation, PEER_OFFLINE);
                }
            });
            return;
        }
        invitation.receiver = callee.getRtmCallManager();
        invitation.remote = new RemoteInvitation(client.userId, invitation);
        send(this, new Event() {
            public void deliver(RtmCallEventListener l) {
                l.onLocalInvitationReceivedByPeer(invitation);
            }
        });
        send(invitation.receiver, new Event() {
            public void deliver(RtmCallEventListener l) {
                l.onRemoteInvitationReceived(invitation.remote);
            }
        });
    }

    public void cancelLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        if (invitation.ended) {
            result(callback, new ErrorInfo(ERR_ENDED, "invitation already ended"));
            return;
        }
        invitation.ended = true;
        result(callback, null);
        send(this, new Event() {
            public void deliver(RtmCallEventListener l) {
                l.onLocalInvitationCanceled(invitation);
            }
        });
        if (invitation.remote != null) {
            send(invitation.receiver, new Event() {
                public void deliver(RtmCallEventListener l) {
                    l.onRemoteInvitationCanceled(invitation.remote);
                }
            });
        }
    }

    public void acceptRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (invitation.local.ended) {
            result(callback, new ErrorInfo(ERR_ENDED, "invitation already ended"));
            return;
        }
        invitation.local.ended = true;
        result(callback, null);
        send(this, new Event() {
            public void deliver(RtmCallEventListener l) {
                l.onRemoteInvitationAccepted(invitation);
            }
        });
        send(invitation.local.sender, new Event() {
            public void deliver(RtmCallEventListener l) {
                l.onLocalInvitationAccepted(invitation.local, null);
            }
        });
    }

    public void refuseRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (invitation.local.ended) {
            result(callback, new ErrorInfo(ERR_ENDED, "invitation already ended"));
            return;
        }
        invitation.local.ended = true;
        result(callback, null);
        send(this, new Event() {
            public void deliver(RtmCallEventListener l) {
                l.onRemoteInvitationRefused(invitation);
            }
        });
        send(invitation.local.sender, new Event() {
            public void deliver(RtmCallEventListener l) {
                l.onLocalInvitationRefused(invitation.local, null);
            }
        });
    }
}
