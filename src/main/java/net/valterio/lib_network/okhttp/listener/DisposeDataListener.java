/*
 * Per request, CommonOkHttpClient calls exactly one of these two methods, always on the main
 * thread.
 */
package net.valterio.lib_network.okhttp.listener;

import net.valterio.lib_network.okhttp.exception.OkHttpException;

public interface DisposeDataListener {

    /**
     * responseObj is the response body as a String.
     */
    void onSuccess(Object responseObj);

    void onFailure(OkHttpException e);
}
