package stubserver;

import java.net.URI;

/** The one stubs/server of a test run, on the address the app is given (-Delife.server.url). */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(URI.create(System.getProperty("elife.server.url")).getPort());
        }
        return server;
    }
}
