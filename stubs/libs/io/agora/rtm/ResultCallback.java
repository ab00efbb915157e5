// Stand-in for the Agora RTM SDK 1.x (io.agora.rtm): not served here, and the real one is native
// and needs Agora's signalling service.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
