// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): not served here, and the real one is native
// and needs Agora's signalling service. This one routes within the process: logged-in clients
// are kept in a static registry by user id, which answers queryPeersOnlineStatus and lets
// invitations reach the callee's client. Callbacks arrive on the main looper.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RtmClient {
    static final int ERR_NOT_LOGGED_IN = 102;

    private static final Map<String, RtmClient> ONLINE = new HashMap<>();

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /**
     * Context and appId are ignored here, while the SDK's createInstance uses the app id to tie
     * the client to an Agora project.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static RtmClient online(String userId) {
        synchronized (ONLINE) {
            return ONLINE.get(userId);
        }
    }

    /**
     * The token is never checked here, while the SDK uses it to authenticate the login with
     * Agora's service.
     */
    public void login(String token, final String userId, final ResultCallback<Void> callback) {
        if (userId == null || userId.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(new ErrorInfo(3, "invalid user id")); // login failed
                    }
                }
            });
            return;
        }
        synchronized (ONLINE) {
            if (this.userId != null) {
                ONLINE.remove(this.userId);
            }
            this.userId = userId;
            ONLINE.put(userId, this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectionStateChanged(3, 2); // connected, login success
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public void logout(final ResultCallback<Void> callback) {
        synchronized (ONLINE) {
            if (userId != null && ONLINE.get(userId) == this) {
                ONLINE.remove(userId);
            }
            userId = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectionStateChanged(1, 6); // disconnected, logout
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, final ResultCallback<Map<String, Boolean>> callback) {
        final Map<String, Boolean> status = new HashMap<>();
        final boolean loggedIn;
        synchronized (ONLINE) {
            loggedIn = userId != null;
            for (String peerId : peerIds) {
                status.put(peerId, ONLINE.containsKey(peerId));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!loggedIn) {
                    callback.onFailure(new ErrorInfo(ERR_NOT_LOGGED_IN, "not logged in"));
                } else {
                    callback.onSuccess(status);
                }
            }
        });
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }
}
