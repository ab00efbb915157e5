/*
 * Callback pair through which a request hands back its parsed response object or the
 * OkHttpException it failed with.
 */
package net.valterio.elife.listener;

import net.valterio.lib_network.okhttp.exception.OkHttpException;

public interface DisposeBusinessDataListener {
        /**
         * 请求成功回调事件处理
         */
        void onSuccess(Object responseObj);

        /**
         * 请求失败回调事件处理
         */
        void onFailure(OkHttpException exception);

}
