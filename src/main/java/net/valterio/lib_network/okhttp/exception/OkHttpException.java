/*
 * Carries a numeric code and a message object to failure listeners. The code is NETWORK_ERROR (-1)
 * or an HTTP status. The message also goes to Exception as String.valueOf(emsg), so getMessage
 * reads "null" when emsg is null.
 */
package net.valterio.lib_network.okhttp.exception;

/**
 * A failed request: a transport error, an HTTP error status, or a nonzero result code.
 */
public class OkHttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private int ecode;

    private Object emsg;

    public OkHttpException(int ecode, Object emsg) {
        super(String.valueOf(emsg));
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public int getEcode() {
        return ecode;
    }

    public Object getEmsg() {
        return emsg;
    }
}
