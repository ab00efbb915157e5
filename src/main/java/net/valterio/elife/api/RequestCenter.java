/*
 * Forms the central request path for the API classes. get and post log their parameters, build a
 * request through CommonRequest, queue it on CommonOkHttpClient and wrap the caller's
 * DisposeBusinessDataListener in a listener from createResponseListener. That listener parses each
 * reply with Gson into the class the caller named and routes it by result code. Code 0 goes to
 * onSuccess, four codes are handled here by clearing the session, opening a screen or posting an
 * event, and any other code becomes onFailure. HttpConstants holds the endpoint addresses, each
 * prefixed with BuildConfig.SERVER_URL.
 */
package net.valterio.elife.api;

import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;

import net.valterio.elife.App;
import net.valterio.elife.BuildConfig;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.event.NoPhotoEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.member.bind.BindEmailActivity;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.lib_network.okhttp.CommonOkHttpClient;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.listener.DisposeDataHandle;
import net.valterio.lib_network.okhttp.listener.DisposeDataListener;
import net.valterio.lib_network.okhttp.request.CommonRequest;
import net.valterio.lib_network.okhttp.request.RequestParams;
import net.valterio.lib_network.okhttp.utils.MyLog;

import org.greenrobot.eventbus.EventBus;

public class RequestCenter {


    /**
     * 创建一个监听器，用于获取业务数据
     */
    public static DisposeDataListener createResponseListener(final DisposeBusinessDataListener listener, final Class<?> clazz) {
        // A fresh listener is made for each request, so the business listener and parsing class it
        // captures belong to that one call.
        return new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {

                // The JSON text comes from responseObj.toString(), so the parse depends on
                // responseObj rendering as the raw reply body.
                Gson gson = new Gson();
                // The cast requires clazz to be BaseRESP or a subclass; any other class still
                // parses but makes this cast throw ClassCastException.
                BaseRESP resp=(BaseRESP) gson.fromJson(responseObj.toString(), clazz);
                // Logs every parsed reply, error codes included, before its result code is
                // examined.
                Log.e("response:",resp.toString());
                int resultCode=resp.getResultCode();
                // The branches are exclusive. For codes 1003, 2002, 2008 and 2001 neither listener
                // method runs, so the caller receives no callback at all.
                if (resultCode==0){
                    //成功
                    listener.onSuccess(resp);
                }else if (resultCode==1003){
                    //需要重新登录
                    // Stored member data is cleared first, then the toast is shown, then the login
                    // screen opens.
                    MemberManager.getInstance().clearAll();
                    // For a reply with code 1003 the caller's listener is not told; the toast and
                    // the login screen are the only outcome it sees.
                    ToastUtils.showLong("Please log in again");
                    // The screen is started from App.getContext(), not from the Activity that
                    // issued the request.
                    LoginActivity.start(App.getContext());
                }else if (resultCode==2002){
                    //跳转到高级会员页面
                    MyPremiumActivity.start(App.getContext());
                }else if(resultCode==2008){
                    //跳转到绑定邮箱页面
                    BindEmailActivity.start(App.getContext());
                }else if(resultCode==2001){
                    //通知没有照片
                    EventBus.getDefault().post(new NoPhotoEvent(resp.getReturnMsg()));
                }else {
                    //异常交给业务层处理
                    listener.onFailure(new OkHttpException(resp.getResultCode(), resp.getReturnMsg()));
                }
            }

            // Transport failures skip the result-code routing entirely and reach the business
            // listener as a new OkHttpException with the same code and message.
            @Override
            public void onFailure(OkHttpException failuer) {
                //异常交给业务层处理
                listener.onFailure(new OkHttpException(failuer.getEcode(),failuer.getEmsg()));
            }
        };
    }


    /**
     * 打印请求参数
     */
    public static void logRequest(String tag,RequestParams params){
        // A null params value is logged as the text "null", so requests without parameters still
        // leave a log line.
        if(params!=null){
            MyLog.log(tag,params.toString());
        }else{
            MyLog.log(tag,"null");
        }
    }

    /**
     * 发送get请求
     */
    public static void get(String urlString, RequestParams params,
                           Class<?> clazz, DisposeBusinessDataListener listener) {
        // get is the only sender here that queues with CommonOkHttpClient.enqueue; the three post
        // variants use enqueueJson.
        logRequest("getRequest params",params);
        CommonOkHttpClient.enqueue(CommonRequest
                        .buildGet(urlString, params),
                new DisposeDataHandle(createResponseListener(listener, clazz)));
    }

    /**
     * 发送multipart post请求，图片先压缩
     */
    public static void postCompressedMultipart(String urlString, RequestParams params,
                                  Class<?> clazz, DisposeBusinessDataListener listener) {
        // Unlike get and post, this variant logs no parameters. The body comes from
        // buildCompressedMultipartPost, and the reply goes through the same result-code routing.
        CommonOkHttpClient.enqueueJson(CommonRequest
                        .buildCompressedMultipartPost(urlString, params),
                new DisposeDataHandle(createResponseListener(listener, clazz)));
    }

    /**
     * 发送post请求
     */
    public static void post(String urlString, RequestParams params,
                            Class<?> clazz, DisposeBusinessDataListener listener) {
        logRequest("postRequest params",params);
        // The body comes from CommonRequest.buildPost, and the reply is parsed and routed by the
        // same kind of listener as a GET reply.
        CommonOkHttpClient.enqueueJson(CommonRequest
                        .buildPost(urlString, params),
                new DisposeDataHandle(createResponseListener(listener, clazz)));
    }

    /**
     * 发送post请求
     */
    public static void postMultipart(String urlString, RequestParams params,
                                     Class<?> clazz, DisposeBusinessDataListener listener) {
        // Same as postCompressedMultipart except that the body comes from buildMultipartPost; no
        // parameters are logged.
        CommonOkHttpClient.enqueueJson(CommonRequest
                        .buildMultipartPost(urlString, params),
                new DisposeDataHandle(createResponseListener(listener, clazz)));
    }


    /**
     * Endpoint addresses are public static fields, each set when the class initialises by
     * prefixing serverUrl. They are not final, so any code may reassign one, and every later
     * request built from that field would use the new value.
     */
    public static class HttpConstants{
        /**
         * Every address below starts with this value, so all of them point at the server
         * configured in BuildConfig for the build.
         */
        private static final String serverUrl=BuildConfig.SERVER_URL;

        public static String LOTTERY_LIST=serverUrl+"/api/member/lottery/list/get.json";
        public static String MY_LOTTERY_LIST=serverUrl+"/api/member/lottery/my/list.json";
        public static String START_LOTTERY=serverUrl+"/api/member/lottery/lottery.json";
        public static String squareMembersGetUrl=serverUrl+"/api/square/members/get.json";
        public static String squareRecommendUrl=serverUrl+"/api/square/members/recommend.json";
        public static String swapNewGetUrl=serverUrl+"/api/swap/member/new/get.json";
        public static String swapLikesGetUrl=serverUrl+"/api/swap/member/likes/get.json";
        public static String swapMembersGetUrl=serverUrl+"/api/swap/members/get.json";
        public static String swapLikeMarkUrl=serverUrl+"/api/swap/member/like/mark.json";
        public static String DISCOVER_LIST=serverUrl+"/api/member/discover/updates/getPageable.json";
        public static String UPDATES_TOPICS=serverUrl+"/api/basedata/updates/topic/getForSelect.json";
        public static String discoverUpdateGetUrl=serverUrl+"/api/member/discover/update/get.json";
        public static String COMMENTS_LIST=serverUrl+"/api/member/discover/comments/get.json";
        public static String ABOUT_ME_LIST=serverUrl+"/api/member/discover/about/me/list/get.json";
        public static String RECOMMEND_LIST=serverUrl+"/api/member/discover/recommend/get.json";
        public static String UPDATES_LIKE=serverUrl+"/api/member/discover/add/cancel/updates/likes/send.json";
        public static String REPORT_UPDATES=serverUrl+"/api/member/discover/report/send.json";
        public static String SEND_COMMENT=serverUrl+"/api/member/discover/comment/send.json";
        public static String PUBLISH_UPDATES=serverUrl+"/api/member/discover/send.json";
        public static String JOIN_UPDATES=serverUrl+"/api/member/discover/join.json";
        public static String CHAT_MEMBERS=serverUrl+"/api/member/chats/get.json";
        public static String CHAT_INFO_LIST=serverUrl+"/api/member/chats/info/get.json";
        /**
         * Ends in "/", so a value appended by the caller becomes the last path segment.
         */
        public static String CHAT_ID=serverUrl+"/api/chat/chat-id/generate/";
        public static String CLEAR_NOT_READ_COUNTS=serverUrl+"/api/member/chats/notReadCounts/clear.json";
        public static String giftListGetUrl=serverUrl+"/api/member/gift/list/get.json";
        public static String giftSendUrl=serverUrl+"/api/member/gift/send.json";
        public static String giftTypesUrl=serverUrl+"/api/basedata/gift/type/getForSelect.json";
        public static String registerMemberInfoUrl=serverUrl+"/api/public/register/member/info.json";
        public static String photosAddUrl=serverUrl+"/api/member/photos/add.json";
        public static String photosGetUrl=serverUrl+"/api/member/photos/get.json";
        //file
        public static String FILE_LIST=serverUrl+"/fileapi/file/upload";
        /**
         * Holds the same address as FILE_LIST.
         */
        public static String FILES=serverUrl+"/fileapi/file/upload";
        public static String fileViewUrl=serverUrl+"/fileapi/file/view/";
        public static String validEmailUrl=serverUrl+"/api/public/register/valid/email.json";
        public static String cardSwapListUrl=serverUrl+"/api/member/card/swap/list";
        public static String cardSwapGroupListUrl=serverUrl+"/api/member/card/swap/group-list";
        public static String cardMemberRecommendUrl=serverUrl+"/api/member/card/member/recommend";
        /**
         * Prefix used by MemberCardApi.getCardList, which appends the member id directly.
         */
        public static String cardListUrl=serverUrl+"/api/member/card/list/";
        public static String cardSwapAddUrl=serverUrl+"/api/member/card/swap/add";
        /**
         * This address and cardExchangeUrl below are prefixes for MemberCardApi.completeCardSwap
         * and exchangeCard, which append the swap id or card id.
         */
        public static String cardSwapCompleteUrl=serverUrl+"/api/member/card/swap/complete/";
        public static String cardExchangeUrl=serverUrl+"/api/member/card/exchange/";
        public static String basedataCardsUrl=serverUrl+"/api/basedata/cards";
        public static String headUpdateUrl=serverUrl+"/api/member/head/update.json";
        public static String baseInfoUpdateUrl=serverUrl+"/api/member/baseInfo/update.json";
        public static String sexualOrientationUrl=serverUrl+"/api/basedata/sexual/orientation/getForSelect.json";
        public static String baseInfoGetUrl=serverUrl+"/api/member/baseInfo/get.json";
        public static String notificationUpdateUrl=serverUrl+"/api/member/notification/update.json";
        public static String photosDeleteUrl=serverUrl+"/api/member/photos/delete.json";
        public static String photoPrivacyUpdateUrl=serverUrl+"/api/member/photoPrivacy/update.json";
        public static String profileDeleteUrl=serverUrl+"/api/member/profile/delete.json";
        public static String emailNotificationUpdateUrl=serverUrl+"/api/member/email/notification/update.json";
        public static String reportAddUrl=serverUrl+"/api/square/member/reports/add.json";
        public static String blockListGetUrl=serverUrl+"/api/member/bolck/list/get.json";
        public static String blockMarkUrl=serverUrl+"/api/member/bolck/mark.json";
        public static String followWithFollowUrl=serverUrl+"/api/member/follow/with/follow/or/followed.json";
        public static String followSendUrl=serverUrl+"/api/member/follow/with/send.json";
        public static String verifyInfoUrl=serverUrl+"/api/member/verify/info";
        public static String anchorInfoUrl=serverUrl+"/api/member/anchor/info";
        public static String notReadGetUrl=serverUrl+"/api/common/notread/get.json";
        public static String notReadUpdateUrl=serverUrl+"/api/common/notread/update.json";
        public static String feedbackAddUrl=serverUrl+"/api/member/feedback/add.json";
        public static String iapOrderVerifyUrl=serverUrl+"/api/android/iap/order/verify.json";
        public static String oneTimeIapVerifyUrl=serverUrl+"/api/android/one-time-iap/order/verify";
        public static String changePasswordUrl=serverUrl+"/api/member/change/password.json";
        public static String emailUpdateUrl=serverUrl+"/api/member/email/update";
        public static String emailBoxModifyUrl=serverUrl+"/api/member/modify/email/box.json";
        public static String logoutUrl=serverUrl+"/api/member/login/out.json";
        public static String publicLoginUrl=serverUrl+"/api/public/member/login.json";
        public static String emailVerificationCodeSendUrl=serverUrl+"/api/public/email/verification/code/send.json";
        public static String forgetPasswordUrl=serverUrl+"/api/public/member/forget/password.json";
        public static String systemTimeUrl=serverUrl+"/api/public/systime/get.json";
        public static String subLocationsUrl=serverUrl+"/api/public/basedata/location/getSubLocations.json";
        /**
         * Prefix used by PublicApi.getAgoraToken, which appends the channel name.
         */
        public static String agoraTokenUrl=serverUrl+"/api/common/agora/token/";
        /**
         * The video-chat addresses also end in "/", so each takes a value appended by its caller
         * as the last path segment.
         */
        public static String videoChatCreateUrl=serverUrl+"/api/video-chat/create/";
        public static String videoChatEndUrl=serverUrl+"/api/video-chat/end/";
        public static String videoChatDurationNeverBoughtUrl=serverUrl+"/api/video-chat/duration/never-bought/";
        public static String videoChatRemindDurationUrl=serverUrl+"/api/video-chat/remind/duration/";
        public static String videoChatCallHandlingUrl=serverUrl+"/api/video-chat/call-handling/";

        public static String deviceTokenUrl=serverUrl+"/api/member/device/token";

        public static String cardBuyUrl=serverUrl+"/api/member/card/buy";
        public static String cardCompositeUrl=serverUrl+"/api/member/card/composite";

    }

}
