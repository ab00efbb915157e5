/*
 * Lazily starts one stub server shared by all tests and publishes its HTTP and socket addresses as
 * system properties.
 */
package stubserver;

/**
 * The one stubs/server of a test run, on free ports of this machine; the app is pointed at it through the
 * elife.server.url and elife.socket.url properties that BuildConfig reads.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    /**
     * Synchronized so two tests calling at once cannot both see null and start two servers.
     */
    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("elife.server.url", server.baseUrl());
            System.setProperty("elife.socket.url", "http://127.0.0.1:" + server.socketPort());
        }
        return server;
    }
}
