package net.valterio.elife.api;

import net.valterio.elife.api.response.AgoraTokenRESP;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.CardsRESP;
import net.valterio.elife.api.response.LocationRESP;
import net.valterio.elife.api.response.MemberRESP;
import net.valterio.elife.api.response.NotReadNumbersRESP;
import net.valterio.elife.api.response.SystemTimeRESP;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.request.RequestParams;

/**
 * 公共接口
 */

public class PublicApi {
    /**
     * 更新未读消息
     */
    public static void updateNotReadNumbers(RequestParams params, DisposeBusinessDataListener listener) {
        // Posts params and expects only a BaseRESP, while getNotReadNumbers below reads the counts
        // back as NotReadNumbersRESP.
        RequestCenter.post(RequestCenter.HttpConstants.notReadUpdateUrl, params, BaseRESP.class, listener);
    }

    /**
     * 忘记密码
     */
    public static void forgetPassword(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.forgetPasswordUrl, params, BaseRESP.class, listener);
    }
    /**
     * 获得声网Token
     */
    public static void getAgoraToken(String channelName,RequestParams params, DisposeBusinessDataListener listener) {
        // The channel name is appended to agoraTokenUrl, which ends in "/", so channel "room1"
        // gives .../api/common/agora/token/room1; params are passed to the GET as well.
        RequestCenter.get(RequestCenter.HttpConstants.agoraTokenUrl+channelName, params, AgoraTokenRESP.class, listener);
    }
    /**
     * 获得卡片列表
     */
    public static void getCards(DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.basedataCardsUrl, null, CardsRESP.class, listener);
    }
    /**
     * 获得未读消息
     */
    public static void getNotReadNumbers(DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.notReadGetUrl, null, NotReadNumbersRESP.class, listener);
    }
    /**
     * 获得根据子区域
     */
    public static void getSubLocations(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.subLocationsUrl, params, LocationRESP.class, listener);
    }
    /**
     * 获得系统时间
     */
    public static void getSystemTime(DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.systemTimeUrl, null, SystemTimeRESP.class, listener);
    }

    /**
     * 注册账号
     */
    public static void registerMember(RequestParams params, DisposeBusinessDataListener listener) {
        // Registration is parsed as MemberRESP, the same class loginMember uses, so onSuccess
        // receives member data.
        RequestCenter.post(RequestCenter.HttpConstants.registerMemberInfoUrl, params, MemberRESP.class, listener);
    }

    /**
     * 发送email验证码
     */
    public static void sendEmailCode(RequestParams params, DisposeBusinessDataListener listener) {
        // Uses GET, not POST, with params handed to CommonRequest.buildGet, and expects only a
        // BaseRESP back.
        RequestCenter.get(RequestCenter.HttpConstants.emailVerificationCodeSendUrl, params, BaseRESP.class, listener);
    }

}
