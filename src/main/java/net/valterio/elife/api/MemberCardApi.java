/*
 * Wraps the card endpoints of the server API, with each method forwarding to RequestCenter.get or
 * post along with the response class RequestCenter parses the reply into. getCardList,
 * completeCardSwap and exchangeCard take a Long id and append it to an address ending in "/", so
 * the id becomes the last path segment and the params passed are null.
 */
package net.valterio.elife.api;

import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.CardsRESP;
import net.valterio.elife.api.response.MemberBaseInfoRESP;
import net.valterio.elife.api.response.MemberCardSwapListRESP;
import net.valterio.elife.api.response.MemberCardsRESP;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.request.RequestParams;

/**
 * Card相关接口
 */

public class MemberCardApi {

    /**
     * 合成卡片
     */
    public static void composeCard(DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.cardCompositeUrl, null, BaseRESP.class, listener);
    }
    /**
     * 交换列表
     */
    public static void getCardSwapList(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.cardSwapListUrl, params, MemberCardSwapListRESP.class, listener);
    }
    /**
     * 购买卡片
     */
    public static void buyCard(RequestParams params, DisposeBusinessDataListener listener) {
        // Unlike the other card posts, the reply is parsed as MemberCardsRESP rather than
        // BaseRESP, so onSuccess receives the card data the server returns.
        RequestCenter.post(RequestCenter.HttpConstants.cardBuyUrl, params, MemberCardsRESP.class, listener);
    }
    /**
     * 获得卡片列表
     */
    public static void getCardList(Long memberId, DisposeBusinessDataListener listener) {
        // For memberId 42 the address becomes cardListUrl followed by "42", that is
        // .../api/member/card/list/42. A null id is appended as the text "null".
        RequestCenter.get(RequestCenter.HttpConstants.cardListUrl+memberId, null, CardsRESP.class, listener);
    }
    /**
     * 获得可交换卡片的组
     */
    public static void getCardSwapGroups(DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.cardSwapGroupListUrl, null, CardsRESP.class, listener);
    }
    /**
     * 添加卡片交换
     */
    public static void addCardSwap(RequestParams params, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.cardSwapAddUrl, params, BaseRESP.class, listener);
    }
    /**
     * 获得推荐的会员列表
     */
    public static void getRecommendedCardMembers(DisposeBusinessDataListener listener) {
        RequestCenter.get(RequestCenter.HttpConstants.cardMemberRecommendUrl, null, MemberBaseInfoRESP.class, listener);
    }
    /**
     * 完成卡片交换
     */
    public static void completeCardSwap(Long cardSwapId, DisposeBusinessDataListener listener) {
        // The swap id becomes the last path segment of cardSwapCompleteUrl, and no body params are
        // supplied.
        RequestCenter.post(RequestCenter.HttpConstants.cardSwapCompleteUrl+cardSwapId, null, BaseRESP.class, listener);
    }
    /**
     * 交换卡片
     */
    public static void exchangeCard(Long cardId, DisposeBusinessDataListener listener) {
        RequestCenter.post(RequestCenter.HttpConstants.cardExchangeUrl+cardId, null, BaseRESP.class, listener);
    }
}
