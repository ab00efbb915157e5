/*
 * A mutable holder for telecom objects with public fields and plain getters and setters, so any
 * caller can replace them. It does no work itself, and every field is null until set.
 */
package net.valterio.elife.utils.agora.connectionservice;

import android.telecom.PhoneAccount;

/**
 * The two phone accounts registered by Config and the telecom connection of the current call.
 */
public class OpenDuoCallSession {

    public PhoneAccount callInAccount;
    public PhoneAccount callOutAccount;
    /**
     * Only the latest connection is held; setting a new one drops the reference to the previous
     * one.
     */
    public OpenDuoConnection connection;

    public PhoneAccount getCallInAccount() {
        return callInAccount;
    }

    public void setCallInAccount(PhoneAccount callInAccount) {
        this.callInAccount = callInAccount;
    }

    public PhoneAccount getCallOutAccount() {
        return callOutAccount;
    }

    public void setCallOutAccount(PhoneAccount callOutAccount) {
        this.callOutAccount = callOutAccount;
    }

    public OpenDuoConnection getConnection() {
        return connection;
    }

    public void setConnection(OpenDuoConnection connection) {
        this.connection = connection;
    }
}
