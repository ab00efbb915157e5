/*
 * Keeps one process-wide Socket.IO client in static fields. connect(Context) reads the saved
 * token, strips line breaks and calls the synchronized connect(token, callBack). That method tears
 * down the previous client and builds a new one with forceNew and a URL-encoded token query. It
 * then wires four listeners and starts connecting. Every listener either calls setStatus or posts
 * a MessageEvent, so UI code only subscribes to EventBus and reads connectStatus.
 */
package net.valterio.elife.utils.manager;

import android.content.Context;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import net.valterio.elife.BuildConfig;
import net.valterio.elife.enums.SocketConnectStatus;
import net.valterio.elife.event.MessageEvent;
import net.valterio.elife.utils.MessageEventType;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

/**
 * The chat socket. It connects to the app's server with the login token in the query, keeps
 * connectStatus up to date and posts every status change and incoming message_event on EventBus.
 */
public class SocketManager {

    /**
     * Null until the first connect attempt reports a status.
     */
    public static SocketConnectStatus connectStatus;

    public static Socket socketClient;

    /**
     * Reconnects with the token stored at login.
     */
    public static void connect(Context context) {
        String token = SharedPreferencesUtil.getInstance(context).getString("Authorization");
        // A missing or empty token reports an error status instead of opening a socket.
        if (token == null || "".equals(token)) {
            setStatus(SocketConnectStatus.SocketConnectError);
            return;
        }
        // CR and LF are removed so they are not encoded into the query as %0D or %0A.
        connect(token.replace("\n", "").replace("\r", ""), null);
    }

    /**
     * Closes any earlier socket and opens a new one; callBack may be null.
     */
    public static synchronized void connect(String token, final SocketCallBack callBack) {
        if (socketClient != null) {
            // off removes every listener first, so closing the old client cannot fire its
            // disconnect handler and post an error that no longer applies.
            socketClient.off();
            socketClient.close();
        }
        IO.Options options = new IO.Options();
        // forceNew makes the client build a fresh manager instead of reusing a cached one for the
        // same URL.
        options.forceNew = true;
        try {
            // URL-encoding keeps characters such as +, / or = intact in the query string.
            options.query = "token=" + URLEncoder.encode(token, "UTF-8");
            socketClient = IO.socket(BuildConfig.SOCKET_URL, options);
        } catch (URISyntaxException | UnsupportedEncodingException e) {
            e.printStackTrace();
            setStatus(SocketConnectStatus.SocketConnectError);
            return;
        }
        socketClient.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The status is set before the callback runs, so the callback already sees
                // SocketConnected.
                setStatus(SocketConnectStatus.SocketConnected);
                if (callBack != null) {
                    callBack.onConnected();
                }
            }
        });
        socketClient.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                setStatus(SocketConnectStatus.SocketConnectError);
            }
        });
        // A disconnect is reported as the same error state as a failed connect; there is no
        // separate disconnected value.
        socketClient.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                setStatus(SocketConnectStatus.SocketConnectError);
            }
        });
        socketClient.on("message_event", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Payloads that are missing or not a JSONObject are dropped without any event.
                if (args.length > 0 && args[0] instanceof JSONObject) {
                    EventBus.getDefault().post(new MessageEvent(MessageEventType.EventMessage, args[0]));
                }
            }
        });
        socketClient.connect();
    }

    public static void setStatus(SocketConnectStatus status) {
        connectStatus = status;
        // Posted even when the status has not changed, so every repeated error reaches
        // subscribers.
        EventBus.getDefault().post(new MessageEvent(MessageEventType.EventConnectStatus, status));
    }

    public interface SocketCallBack {
        void onConnected();
    }
}
