/*
 * Builds an OpenDuoConnection for each incoming or outgoing request. It copies the request's
 * address with presentation allowed and hands the connection to the engine config's
 * handleConnection before returning it. The two directions differ only in the first state they
 * set: ringing for incoming, dialing for outgoing.
 */
package net.valterio.elife.utils.agora.connectionservice;

import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import net.valterio.elife.App;

/**
 * Telecom entry point for both phone accounts of Config ("cs-call-in" and "cs-call-out"). Each
 * connection it creates becomes the current one of Config's call session.
 */
public class OpenDuoConnectionService extends ConnectionService {

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle account, ConnectionRequest request) {
        OpenDuoConnection connection = createConnection(request);
        connection.setRinging();
        return connection;
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle account, ConnectionRequest request) {
        OpenDuoConnection connection = createConnection(request);
        connection.setDialing();
        return connection;
    }

    public final OpenDuoConnection createConnection(ConnectionRequest request) {
        OpenDuoConnection connection = new OpenDuoConnection();
        connection.setAddress(request.getAddress(), TelecomManager.PRESENTATION_ALLOWED);
        // Hand-off happens inside createConnection, so handleConnection sees the connection before
        // setRinging or setDialing has run.
        App.getInstance().getEngineConfig().handleConnection(connection);
        return connection;
    }
}
