package net.valterio.elife;

public final class BuildConfig {
    /** The app's server; runs and tests point it at stubs/server with -Delife.server.url=http://127.0.0.1:PORT. */
    public static final String SERVER_URL = System.getProperty("elife.server.url", "https://server.example");
    /** The chat socket.io server; the same host unless -Delife.socket.url says otherwise. */
    public static final String SOCKET_URL = System.getProperty("elife.socket.url", SERVER_URL);
}
