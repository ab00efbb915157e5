/*
 * Groups the discover, comment, updates and report endpoints as static calls into RequestCenter,
 * each naming an endpoint constant, the response class passed with it and the caller's listener.
 * Reads go through get, and writes go through post with BaseRESP. Three convenience methods build
 * RequestParams from typed ids and then call their post counterpart. They pass an adapter that
 * relays failure and success to a DiscoverApi.OnClickListener and ignores both when that listener
 * is null.
 */
package net.valterio.elife.api;

import net.valterio.elife.api.response.AboutMeListRESP;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.DiscoverCommentsListRESP;
import net.valterio.elife.api.response.DiscoverListRESP;
import net.valterio.elife.api.response.DiscoverRecommendListRESP;
import net.valterio.elife.api.response.UpdatesTopicsRESP;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

/**
 * Discover网络请求
 */
public class DiscoverApi {
    /**
     * 获取关于我列表
     */
    public static void getAboutMeList(RequestParams params,
                                      DisposeBusinessDataListener reqCallBack) {
        RequestCenter.get(RequestCenter.HttpConstants.ABOUT_ME_LIST, params, AboutMeListRESP.class, reqCallBack);
    }

    /**
     * 获取评论列表
     */
    public static void getCommentsList(RequestParams params,
                                       DisposeBusinessDataListener reqCallBack) {
        RequestCenter.get(RequestCenter.HttpConstants.COMMENTS_LIST, params, DiscoverCommentsListRESP.class, reqCallBack);
    }

    /**
     * 获取Discover列表
     */
    public static void getDiscoverList(RequestParams params,
                                       DisposeBusinessDataListener reqCallBack) {
        RequestCenter.get(RequestCenter.HttpConstants.DISCOVER_LIST, params, DiscoverListRESP.class, reqCallBack);
    }

    /**
     * 获取推荐列表
     */
    public static void getRecommendList(RequestParams params,
                                        DisposeBusinessDataListener reqCallBack) {
        RequestCenter.get(RequestCenter.HttpConstants.RECOMMEND_LIST, params, DiscoverRecommendListRESP.class, reqCallBack);
    }

    /**
     * 获取updates话题列表
     */
    public static void getUpdatesTopics(DisposeBusinessDataListener reqCallBack) {
        // Null is passed for params, so the topic request carries only the endpoint constant.
        RequestCenter.get(RequestCenter.HttpConstants.UPDATES_TOPICS, null, UpdatesTopicsRESP.class, reqCallBack);
    }

    /**
     * 获取Discover feed列表
     */
    public static void getDiscoverFeed(RequestParams params, DisposeBusinessDataListener reqCallBack) {
        // This call is identical to getDiscoverList, with the same endpoint constant, response
        // class and params.
        RequestCenter.get(RequestCenter.HttpConstants.DISCOVER_LIST, params, DiscoverListRESP.class, reqCallBack);
    }


    public static void joinUpdates(Long updatesId, final OnClickListener callback) {
        RequestParams params = new RequestParams();
        // Concatenation turns the Long into text, so updatesId 7 is sent as "7" and a null id as
        // "null" instead of failing here.
        params.put("updatesId", updatesId + "");
        // The anonymous adapter is the same one used by toggleUpdatesLike and reportUpdates,
        // forwarding each outcome unchanged to callback.
        postJoinUpdates(params, new DisposeBusinessDataListener() {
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

    public static void postJoinUpdates(RequestParams params, DisposeBusinessDataListener reqCallBack) {
        RequestCenter.post(RequestCenter.HttpConstants.JOIN_UPDATES, params, BaseRESP.class, reqCallBack);
    }

    /**
     * This is the callback shape the convenience methods relay into. It hands over the raw
     * response Object, so callers must cast it to read any fields.
     */
    public interface OnClickListener {
        void onFailure(OkHttpException reason);
        void onSuccess(Object responseObj);
    }


    /**
     * Both ids are sent as strings, and the same request is posted on every call; nothing here
     * tracks whether the updates is already liked.
     */
    public static void toggleUpdatesLike(Long updatesId, Long memberId, final OnClickListener callback) {
        RequestParams params = new RequestParams();
        params.put("updatesId", updatesId + "");
        params.put("memberId", memberId + "");
        postUpdatesLike(params, new DisposeBusinessDataListener() {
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

    public static void postUpdatesLike(RequestParams params, DisposeBusinessDataListener reqCallBack) {
        RequestCenter.post(RequestCenter.HttpConstants.UPDATES_LIKE, params, BaseRESP.class, reqCallBack);
    }

    /**
     * Inside the adapter, onFailure's parameter named reason shadows the report text, so the value
     * relayed on failure is the OkHttpException.
     */
    public static void reportUpdates(Long updatesId, String reason, final OnClickListener callback) {
        RequestParams params = new RequestParams();
        params.put("updatesId", updatesId + "");
        // The report text is put as given, without the string concatenation used for the ids.
        params.put("reportReason", reason);
        postReport(params, new DisposeBusinessDataListener() {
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

    public static void postReport(RequestParams params, DisposeBusinessDataListener reqCallBack) {
        RequestCenter.post(RequestCenter.HttpConstants.REPORT_UPDATES, params, BaseRESP.class, reqCallBack);
    }

    /**
     * 提交评论
     */
    public static void postComment(RequestParams params,
                                       DisposeBusinessDataListener reqCallBack) {
        // The caller builds all params; the response is expected as a plain BaseRESP.
        RequestCenter.post(RequestCenter.HttpConstants.SEND_COMMENT, params, BaseRESP.class, reqCallBack);
    }


    /**
     * 发布updates
     */
    public static void publishUpdates(RequestParams params,
                                          DisposeBusinessDataListener reqCallBack) {
        // Like postComment, this sends caller-built params by post and expects a BaseRESP.
        RequestCenter.post(RequestCenter.HttpConstants.PUBLISH_UPDATES, params, BaseRESP.class, reqCallBack);
    }


}
