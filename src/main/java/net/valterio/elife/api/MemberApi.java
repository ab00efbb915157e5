/*
 * Gathers the member-account calls of the server API as static one-line wrappers. Each wrapper
 * picks an endpoint address, chooses GET or POST and names the response class, then hands all of
 * them to RequestCenter. Most addresses come from RequestCenter.HttpConstants, and a few are built
 * here from BuildConfig.SERVER_URL. RequestCenter parses the reply into that class and calls the
 * given DisposeBusinessDataListener only for result code 0 or for an error code it does not handle
 * itself, so callers get no callback for codes such as 1003. blockMember and reportMember are the
 * only methods here that build their own RequestParams, and they adapt the listener to the simpler
 * OnClickListener.
 */
package net.valterio.elife.api;

import net.valterio.elife.BuildConfig;
import net.valterio.elife.api.response.AnchorApplyInfoRESP;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.BlockListRESP;
import net.valterio.elife.api.response.FollowRESP;
import net.valterio.elife.api.response.GiftTypeRESP;
import net.valterio.elife.api.response.GiftsListRESP;
import net.valterio.elife.api.response.MemberBaseInfoRESP;
import net.valterio.elife.api.response.MemberGoldCoinRecordsRESP;
import net.valterio.elife.api.response.MemberPhotoRESP;
import net.valterio.elife.api.response.MemberRESP;
import net.valterio.elife.api.response.MemberVerifyInfoRESP;
import net.valterio.elife.api.response.MemberVerifyMailRESP;
import net.valterio.elife.api.response.MyGoldCoinTotalRESP;
import net.valterio.elife.api.response.SexualOrientationRESP;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

/**
 * 会员相关接口
 */

public class MemberApi {

    /**
     * Callback that blockMember and reportMember forward to. onSuccess receives the parsed
     * BaseRESP object from RequestCenter, and onFailure receives the rebuilt OkHttpException
     * carrying either the server's result code or the transport error code.
     */
    public interface OnClickListener{
        void onSuccess(Object t);
        void onFailure(OkHttpException failuer);
    }

    /**
     * 登录
     */
    public static void loginMember(RequestParams params, DisposeBusinessDataListener listener) {
        // The reply is parsed as MemberRESP rather than BaseRESP, so the object passed to
        // onSuccess carries the member data returned by login.
        RequestCenter.post(RequestCenter.HttpConstants.publicLoginUrl, params, MemberRESP.class, listener);
    }

    /**
     * 验证邮箱是否有效
     */
    public static void checkEmailValid(RequestParams params, DisposeBusinessDataListener listener) {
        // A GET to the registration email check that reuses MemberRESP as its response type;
        // onSuccess receives a MemberRESP only when its result code was 0.
        RequestCenter.get(RequestCenter.HttpConstants.validEmailUrl, params, MemberRESP.class, listener);
    }


    /**
     * 修改邮箱通知
     */
    public static void updateEmailNotification(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.emailNotificationUpdateUrl, params, BaseRESP.class, listener);
    }

    /**
     * 删除profile
     */
    public static void deleteProfile(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.profileDeleteUrl, params, BaseRESP.class, listener);
    }
    /**
     * 删除相片
     */
    public static void deletePhoto(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.photosDeleteUrl, params, BaseRESP.class, listener);
    }
    /**
     * 获得主播申请的信息
     */
    public static void getAnchorApplyInfo(DisposeBusinessDataListener listener) {
        // Passes null params, which RequestCenter logs as the text "null" before it builds the
        // GET.
        RequestCenter.get(RequestCenter.HttpConstants.anchorInfoUrl, null, AnchorApplyInfoRESP.class, listener);
    }
    /**
     * 获得关注状态
     */
    public static void getFollowStatus(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.followWithFollowUrl, params, FollowRESP.class, listener);
    }

    /**
     * 获得礼物列表
     */
    public static void getGiftList(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.giftListGetUrl, params, GiftsListRESP.class, listener);
    }

    /**
     * 获得礼物类型
     */
    public static void getGiftTypes(DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.giftTypesUrl, null, GiftTypeRESP.class, listener);
    }

    /**
     * 获得会员基本信息
     */
    public static void getBaseInfo(RequestParams params, DisposeBusinessDataListener listener) {
        // Parsed as MemberBaseInfoRESP, the same class that
        // MemberCardApi.getRecommendedCardMembers uses for its reply.
        RequestCenter.get(RequestCenter.HttpConstants.baseInfoGetUrl, params, MemberBaseInfoRESP.class, listener);
    }

    /**
     * 获得待验证的邮箱
     */
    public static void getVerifyMail(DisposeBusinessDataListener listener) {
        // The address is concatenated here from BuildConfig.SERVER_URL instead of being read from
        // HttpConstants, so changing a constant there does not move this call. The same holds for
        // getCoinRecords, getCoinTotal, applyAnchor and applyMemberVerify.
        RequestCenter.get(BuildConfig.SERVER_URL + "/api/member/email", null, MemberVerifyMailRESP.class, listener);
    }

    /**
     * 获得屏蔽列表
     */
    public static void getBlockList(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.blockListGetUrl, params, BlockListRESP.class, listener);
    }
    /**
     * 获得金币记录
     */
    public static void getCoinRecords(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.get(BuildConfig.SERVER_URL + "/api/coin/records", params, MemberGoldCoinRecordsRESP.class, listener);
    }
    /**
     * 获得用户的金币值
     */
    public static void getCoinTotal(DisposeBusinessDataListener listener) {
        RequestCenter.get(BuildConfig.SERVER_URL + "/api/coin/total", null, MyGoldCoinTotalRESP.class, listener);
    }
    /**
     * 获得照片
     */
    public static void getPhotos(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.photosGetUrl, params, MemberPhotoRESP.class, listener);
    }
    /**
     * 获得性别取向
     */
    public static void getSexualOrientations(DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.sexualOrientationUrl, null, SexualOrientationRESP.class, listener);
    }
    /**
     * 获得会员验证信息
     */
    public static void getVerifyInfo(DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.verifyInfoUrl, null, MemberVerifyInfoRESP.class, listener);
    }
    /**
     * 添加照片
     */
    public static void addPhoto(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.photosAddUrl, params, BaseRESP.class, listener);
    }
    /**
     * 申请成为主播
     */
    public static void applyAnchor(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(BuildConfig.SERVER_URL + "/api/member/anchor/apply", params, BaseRESP.class, listener);
    }
    /**
     * 提交验证信息的申请
     */
    public static void applyMemberVerify(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(BuildConfig.SERVER_URL + "/api/member/verify/apply", params, BaseRESP.class, listener);
    }
    /**
     *提交反馈
     */
    public static void submitFeedback(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.feedbackAddUrl, params, BaseRESP.class, listener);
    }
    /**
     * 提交设备token
     */
    public static void uploadDeviceToken(DisposeBusinessDataListener listener) {
        // The POST is built with null params, so only the request itself, with nothing from a
        // RequestParams, goes to deviceTokenUrl from here.
        RequestCenter.post(RequestCenter.HttpConstants.deviceTokenUrl, null, BaseRESP.class, listener);
    }
    /**
     * 修改邮箱
     */
    public static void updateEmailBox(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.emailBoxModifyUrl, params, BaseRESP.class, listener);
    }

    /**
     * 提交举报
     */
    public static void submitMemberReport(RequestParams params, DisposeBusinessDataListener listener) {
        // reportMember below builds its params and reaches the server through this method.
        RequestCenter.post(RequestCenter.HttpConstants.reportAddUrl, params, BaseRESP.class, listener);
    }
    /**
     * 屏蔽会员
     */
    public static void blockMember(Long blockedMemberId, OnClickListener callback) {
        // String concatenation turns the Long into its decimal text, so 42 becomes "42"; a null id
        // becomes the text "null" instead of throwing.
        RequestParams params=new RequestParams();
        params.put("blockedMemberId",blockedMemberId+"");
        // Reuses markBlock, so the request goes to blockMarkUrl with BaseRESP parsing. The
        // anonymous listener only forwards to callback, and with a null callback the request still
        // runs and its outcome is dropped.
        markBlock(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                if (callback!=null) callback.onSuccess(responseObj);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                if (callback!=null) callback.onFailure(failuer);
            }
        });

    }

    /**
     * 举报会员
     */
    public static void reportMember(Long memberId, String reportReason, OnClickListener callback) {
        // memberId is turned into text the same way as in blockMember, while reportReason is put
        // in exactly as given.
        RequestParams params=new RequestParams();
        params.put("memberId",memberId+"");
        params.put("reportReason",reportReason);
        // Delegates to submitMemberReport, so the report goes to reportAddUrl. Both forwarding
        // methods check callback for null, so passing null is allowed.
        submitMemberReport(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                if (callback!=null) callback.onSuccess(responseObj);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                if (callback!=null) callback.onFailure(failuer);
            }
        });

    }


    /**
     * 验证应用内购买订单
     */
    public static void verifyIapOrder(RequestParams params, DisposeBusinessDataListener listener) {
        // Recurring-order verification uses iapOrderVerifyUrl, while verifyOneTimeIap below posts
        // to a separate one-time address with the same BaseRESP parsing.
        RequestCenter.post(RequestCenter.HttpConstants.iapOrderVerifyUrl, params, BaseRESP.class, listener);
    }
    /**
     * 关注
     */
    public static void sendFollow(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.followSendUrl, params, BaseRESP.class, listener);
    }
    /**
     * 发送礼物
     */
    public static void sendGift(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.giftSendUrl, params, BaseRESP.class, listener);
    }

    /**
     * 标记屏蔽
     */
    public static void markBlock(RequestParams params, DisposeBusinessDataListener listener) {
        // Shared with blockMember, which fills in blockedMemberId before calling it.
        RequestCenter.post(RequestCenter.HttpConstants.blockMarkUrl, params, BaseRESP.class, listener);
    }



    /**
     * 修改头像
     */
    public static void updateHead(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.headUpdateUrl, params, BaseRESP.class, listener);
    }

    /**
     * 更新基本信息
     */
    public static void updateBaseInfo(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.baseInfoUpdateUrl, params, BaseRESP.class, listener);
    }
    /**
     * 修改照片隐私程度
     */
    public static void updatePhotoPrivacy(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.photoPrivacyUpdateUrl, params, BaseRESP.class, listener);
    }

    /**
     *通知偏好修改
     */
    public static void updateNotification(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.notificationUpdateUrl, params, BaseRESP.class, listener);
    }
    /**
     * 验证一次性应用内购买订单
     */
    public static void verifyOneTimeIap(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.oneTimeIapVerifyUrl, params, BaseRESP.class, listener);
    }

    /**
     * 修改邮箱地址
     */
    public static void updateEmail(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.emailUpdateUrl, params, BaseRESP.class, listener);
    }

    /**
     * 修改密码
     */
    public static void changePassword(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.changePasswordUrl, params, BaseRESP.class, listener);
    }
    /**
     * 注销
     */
    public static void logout(DisposeBusinessDataListener listener) {
        // Posts with null params. Any clearing of local member data after logout is left to the
        // listener, since RequestCenter clears it only when a reply carries code 1003.
        RequestCenter.post(RequestCenter.HttpConstants.logoutUrl, null, BaseRESP.class, listener);
    }


}
