// Part of the stand-in for the app's server (stubs/server): socket.io chat on
// netty-socketio 2.0.14, which speaks Engine.IO v4 / Socket.IO v5 (socket.io-client 2.x).
// It listens on its own loopback port (StubServer.socketPort()). The token authenticates the
// connection: query ?token=, header Authorization, or the auth payload {token}; a bad one is
// refused (connect_error).
package stubserver;

import com.corundumstudio.socketio.AuthTokenResult;
import com.corundumstudio.socketio.AuthorizationResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.namespace.Namespace;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubserver.State.Chat;
import stubserver.State.ChatInfo;
import stubserver.State.Member;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Res;

class Sockets {
    static final String EVENT = "message_event";
    /** Maps out of Gson JSON with whole numbers as Long, so Jackson writes them back unchanged. */
    private static final Gson TO_MAP = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final State st;
    private final SocketIOServer server;
    private final int port;
    /** Session id to the token it connected with. */
    private final Map<UUID, String> tokens = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    private Sockets(State st, int port) {
        this.st = st;
        this.port = port;
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.setBossThreads(1);
        c.setWorkerThreads(2);
        c.setUseLinuxNativeEpoll(false);
        // A token that is given must be valid; one that is missing may still come in the auth payload.
        c.setAuthorizationListener(d -> {
            String t = token(d);
            return t == null || member(st, t) != null ? AuthorizationResult.SUCCESSFUL_AUTHORIZATION : AuthorizationResult.FAILED_AUTHORIZATION;
        });
        server = new SocketIOServer(c);
        // The default namespace is joined at the handshake, before the CONNECT packet with the auth
        // payload: a handshake token registers here, an auth token in the auth listener. A socket
        // with neither gets 1003 on its first message.
        server.addConnectListener(client -> {
            String t = token(client.getHandshakeData());
            if (t != null) tokens.put(client.getSessionId(), t);
        });
        server.getNamespace(Namespace.DEFAULT_NAME).addAuthTokenListener((auth, client) -> {
            Object t = auth instanceof Map ? ((Map<?, ?>) auth).get("token") : null;
            if (t == null) return AuthTokenResult.AuthTokenResultSuccess;
            if (member(st, t.toString().trim()) == null) return new AuthTokenResult(false, StubServer.obj("message", "Please log in again"));
            tokens.put(client.getSessionId(), t.toString().trim());
            return AuthTokenResult.AuthTokenResultSuccess;
        });
        server.addDisconnectListener(client -> tokens.remove(client.getSessionId()));
        // An Engine.IO v4 client pings only to probe the websocket it upgrades to.
        server.addPingListener(client -> endPollsUntilUpgraded(((NamespaceClient) client).getBaseClient(), 50));
        server.addEventListener(EVENT, Map.class, (client, data, ack) -> {
            Res res;
            synchronized (st) {
                try {
                    res = new Res(0, "Success", StubServer.obj("chatInfo", send(st, client, data)));
                } catch (Fail f) {
                    res = new Res(f.code, f.getMessage(), null);
                }
                if (ack.isAckRequested()) ack.sendAckData(map(res));
            }
            if (res.resultCode == 1003) client.disconnect();
        });
        st.push = this::push;
        server.start();
    }

    static Sockets start(State st, int httpPort) {
        int port = httpPort + 1;
        if (httpPort == 0) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Sockets(st, port);
    }

    int port() {
        return port;
    }

    void stop() {
        server.stop();
        timer.shutdownNow();
    }

    /**
     * netty-socketio answers the probe with one noop on the open poll. A client that gets it before the probe's
     * pong opens another poll, and waits for that one to end before it upgrades, holding its emits until the
     * next ping (25 s). So, as Engine.IO's own server does, polls are ended with a noop until the upgrade.
     */
    private void endPollsUntilUpgraded(ClientHead client, int times) {
        if (times > 0 && client.isConnected() && client.getCurrentTransport() == Transport.POLLING) {
            client.send(new Packet(PacketType.NOOP, client.getEngineIOVersion()), Transport.POLLING);
            timer.schedule(() -> endPollsUntilUpgraded(client, times - 1), 100, TimeUnit.MILLISECONDS);
        }
    }

    /** A message from a member: checked, stored, pushed to the other member, answered in the ack. */
    private ChatInfo send(State st, SocketIOClient client, Map<?, ?> data) {
        Member me = member(st, tokens.get(client.getSessionId()));
        if (me == null) throw new Fail(1003, "Please log in again");
        Chat c = st.chatOf(number(data.get("chatId")), me);
        if (!me.mId.equals(number(data.get("memberId")))) throw StubServer.fail("Invalid sender");
        if (c.sysChat) throw StubServer.fail("You cannot reply to this chat");
        Member peer = st.other(c, me.mId);
        if (peer == null || peer.deleted) throw StubServer.fail("This member is no longer available");
        if (st.blocked(me.mId, peer.mId)) throw StubServer.fail("This member is blocked");
        Long type = number(data.get("contentType"));
        if (type == null || !(type == 0 || type == 1 || type == 2 || type == 6 || type == 9)) throw StubServer.fail("Unknown message type");
        String content = data.get("content") == null ? "" : data.get("content").toString().trim();
        if (type == 0 && content.isEmpty()) throw StubServer.fail("Message is empty");
        // Policy of this stand-in: video invitations are a premium feature.
        if (type == 9 && !me.vip) throw new Fail(2002, "Upgrade to premium to send video invitations");
        Object extras = data.get("extras");
        return st.post(c, me, type.intValue(), content, extras == null ? null : extras.toString(), false);
    }

    /** Sends a chat message to every connection of the member (called with the State lock held). */
    private void push(long memberId, ChatInfo info) {
        Object payload = map(info);
        for (SocketIOClient client : server.getAllClients()) {
            String t = tokens.get(client.getSessionId());
            Member m = t == null ? null : st.auth(t);
            if (t != null && m == null) {
                client.disconnect(); // logged out or deleted since it connected
            } else if (m != null && m.mId == memberId) {
                client.sendEvent(EVENT, payload);
            }
        }
    }

    private static Object map(Object o) {
        return TO_MAP.fromJson(StubServer.GSON.toJson(o), Map.class);
    }

    private static String token(HandshakeData d) {
        String t = d.getSingleUrlParam("token");
        if (t == null || t.trim().isEmpty()) t = d.getHttpHeaders().get("Authorization");
        return t == null || t.trim().isEmpty() ? null : t.trim();
    }

    private static Member member(State st, String token) {
        synchronized (st) {
            return st.auth(token);
        }
    }

    private static Long number(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? null : Long.valueOf(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
