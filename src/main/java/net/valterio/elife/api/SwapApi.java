/*
 * Wraps four swap endpoints as static calls into RequestCenter, and each method forwards the
 * caller's params and listener unchanged. A method only picks the URL constant, the HTTP verb and
 * the response class. The three reads use GET and the like mark uses POST. Nothing is returned, so
 * results and failures reach the caller only through the listener.
 */
package net.valterio.elife.api;

import net.valterio.elife.api.response.LikesRESP;
import net.valterio.elife.api.response.MatchLikeRESP;
import net.valterio.elife.api.response.SwapMemberListRESP;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class SwapApi {
    /**
     * 获取交友会员列表
     *
     * @param params   请求参数
     * @param listener 回调监听
     */
    public static void fetchSwapMemberList(final RequestParams params, final DisposeBusinessDataListener listener) {
        // fetchSwapMemberListAlt names the same SwapMemberListRESP type, so replies from both URLs
        // are read into one model.
        RequestCenter.get(RequestCenter.HttpConstants.swapMembersGetUrl, params, SwapMemberListRESP.class, listener);
    }

    /**
     * 通过另一个接口获取交友会员列表
     *
     * @param params   请求参数
     * @param listener 回调监听
     */
    public static void fetchSwapMemberListAlt(final RequestParams params, final DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.swapNewGetUrl, params, SwapMemberListRESP.class, listener);
    }

    /**
     * 获取喜欢列表
     *
     * @param params   请求参数
     * @param listener 回调监听
     */
    public static void fetchLikes(final RequestParams params, final DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.swapLikesGetUrl, params, LikesRESP.class, listener);
    }

    /**
     * 标记喜欢与否，返回交友匹配信息模型
     *
     * @param params   请求参数
     * @param listener 回调监听
     */
    public static void markLike(final RequestParams params, final DisposeBusinessDataListener listener) {
        // Unlike the other three calls this is a POST, and its reply type MatchLikeRESP holds one
        // MemberLikesMatch rather than a list.
        RequestCenter.post(RequestCenter.HttpConstants.swapLikeMarkUrl, params, MatchLikeRESP.class, listener);
    }
}
