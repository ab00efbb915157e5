/*
 * Wraps the chat endpoints as static calls into RequestCenter, each pairing an endpoint constant
 * with the response class passed alongside it and the caller's listener. getChatIdAsync adapts a
 * Long member id and a ChatApi.OnClickListener onto getChatId, which puts the id into the CHAT_ID
 * path rather than sending it as a parameter.
 */
package net.valterio.elife.api;

import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.ChatIdRESP;
import net.valterio.elife.api.response.ChatInfoListRESP;
import net.valterio.elife.api.response.ChatMemberListRESP;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class ChatApi {

    public static void clearNotReadCounts(RequestParams params, DisposeBusinessDataListener reqCallBack) {
        RequestCenter.post(RequestCenter.HttpConstants.CLEAR_NOT_READ_COUNTS, params, BaseRESP.class, reqCallBack);
    }

    public static void getChatMembers(RequestParams params, DisposeBusinessDataListener callBack) {
        RequestCenter.get(RequestCenter.HttpConstants.CHAT_MEMBERS, params, ChatMemberListRESP.class, callBack);
    }

    public static void getChatInfoList(RequestParams params, DisposeBusinessDataListener callBack) {
        RequestCenter.get(RequestCenter.HttpConstants.CHAT_INFO_LIST, params, ChatInfoListRESP.class, callBack);
    }


    /**
     * Both outcomes go to callback unchanged and are dropped when callback is null; a null
     * memberId becomes the text "null" through string concatenation, so the path ends in "null".
     */
    public static void getChatIdAsync(Long memberId, final OnClickListener callback) {
        getChatId(memberId + "", new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }

            @Override
            public void onSuccess(Object responseObj) {
                if (callback != null) {
                    callback.onSuccess(responseObj);
                }
            }
        });
    }

    public static void getChatId(String memberId, DisposeBusinessDataListener reqCallBack) {
        // No separator is added here, so memberId "42" yields CHAT_ID followed directly by "42";
        // params are null because the id travels only in the path.
        RequestCenter.post(RequestCenter.HttpConstants.CHAT_ID + memberId, null, ChatIdRESP.class, reqCallBack);
    }

    public interface OnClickListener {
        void onFailure(OkHttpException reason);
        void onSuccess(Object responseObj);
    }

}
