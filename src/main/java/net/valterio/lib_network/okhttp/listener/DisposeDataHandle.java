/*
 * Wraps the listener that CommonOkHttpClient calls back on the main thread.
 */
package net.valterio.lib_network.okhttp.listener;

public class DisposeDataHandle {

    public DisposeDataListener mListener;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }
}
