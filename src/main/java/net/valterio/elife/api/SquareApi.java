/*
 * Wraps the two square listing calls. Both send their RequestParams as a GET through RequestCenter
 * and parse the reply as SquareListRESP, so success and errors follow RequestCenter's result-code
 * routing.
 */
package net.valterio.elife.api;

import net.valterio.elife.api.response.SquareListRESP;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.request.RequestParams;

/**
 * 广场相关接口
 */

public class SquareApi {

    /**
     * 请求广场数据
     */
    public static void getSquareMembers(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.squareMembersGetUrl, params, SquareListRESP.class, listener);
    }

    /**
     * 请求广场推荐数据
     */
    public static void getRecommendedSquareMembers(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.squareRecommendUrl, params, SquareListRESP.class, listener);
    }
}
