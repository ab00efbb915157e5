/*
 * Adapts a DisposeBusinessDataListener onto the FileApi.OnClickListener held in its public field,
 * forwarding each outcome unchanged; results that arrive while that field is null are dropped.
 */
package net.valterio.elife.api;

import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

class FileApiListener implements DisposeBusinessDataListener {
    public FileApi.OnClickListener listener;

    @Override
    public void onFailure(OkHttpException reason) {
        if (this.listener != null) {
            this.listener.onFailure(reason);
        }
    }

    @Override
    public void onSuccess(Object responseObj) {
        if (this.listener != null) {
            this.listener.onSuccess(responseObj);
        }
    }

}
