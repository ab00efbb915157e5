package net.valterio.elife.api;

import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.VcIdRESP;
import net.valterio.elife.api.response.VideoRemindDurationRESP;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class VideoChatApi {
    /**
     * 获取视频通话ID
     *
     * @param chatId   拼接到请求地址的ID
     * @param listener 回调监听
     */
    public static void fetchVcId(Long chatId, final DisposeBusinessDataListener listener) {
        // chatId is joined onto the URL by string concatenation, so a null chatId puts the text
        // "null" into the path. No params are sent.
        RequestCenter.post(RequestCenter.HttpConstants.videoChatCreateUrl + chatId, null, VcIdRESP.class, listener);
    }

    /**
     * 更新视频通话状态，不处理结果
     *
     * @param vciId      视频通话ID
     * @param callStatus 状态
     */
    public static void updateCallStatus(Long vciId, int callStatus) {
        RequestParams requestParams = new RequestParams();
        // The int is sent as its decimal text, so 3 becomes "3".
        requestParams.put("callStatus", callStatus + "");
        // Both callbacks are empty, so the result and any failure are dropped without a signal to
        // the caller.
        postCallStatus(vciId, requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
            }
        });
    }

    /**
     * 更新视频通话状态
     *
     * @param vciId      视频通话ID
     * @param params     参数
     * @param listener   回调监听
     */
    public static void postCallStatus(Long vciId, final RequestParams params, final DisposeBusinessDataListener listener) {
        // Both status updates above call this. As in fetchVcId, the id is appended to the URL, so
        // null becomes "null".
        RequestCenter.post(RequestCenter.HttpConstants.videoChatCallHandlingUrl + vciId, params, BaseRESP.class, listener);
    }

    /**
     * 将通话状态更新为-2，并上报isTrueCall，不处理结果
     *
     * @param vciId       视频通话ID
     * @param isTrueCall  是否为真实通话
     */
    public static void updateTrueCallStatus(Long vciId, boolean isTrueCall) {
        RequestParams requestParams = new RequestParams();
        // The status is always -2 here, whatever value the caller holds.
        requestParams.put("callStatus", "-2");
        // The flag is sent as the text "true" or "false".
        if (isTrueCall) {
            requestParams.put("isTrueCall", "true");
        } else {
            requestParams.put("isTrueCall", "false");
        }
        postCallStatus(vciId, requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
            }
        });
    }

    /**
     * 取消视频通话
     *
     * @param vciId    视频通话ID
     * @param listener 回调监听
     */
    public static void cancelVideoCall(Long vciId, final DisposeBusinessDataListener listener) {
        // Only the ID in the path identifies the call. No params are sent.
        RequestCenter.post(RequestCenter.HttpConstants.videoChatEndUrl + vciId, null, BaseRESP.class, listener);
    }

    /**
     * 获取视频通话提醒时长
     *
     * @param listener 回调监听
     */
    public static void fetchVideoRemindDuration(final DisposeBusinessDataListener listener) {
        // This sends no params. fetchVideoRemindDurationWithParams calls a different URL but
        // expects the same reply type.
        RequestCenter.get(RequestCenter.HttpConstants.videoChatDurationNeverBoughtUrl, null, VideoRemindDurationRESP.class, listener);
    }

    /**
     * 带参数获取视频通话提醒时长
     *
     * @param params   请求参数
     * @param listener 回调监听
     */
    public static void fetchVideoRemindDurationWithParams(final RequestParams params, final DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.videoChatRemindDurationUrl, params, VideoRemindDurationRESP.class, listener);
    }
}
