/*
 * Exposes the lottery endpoints as static calls into RequestCenter, each pairing an endpoint
 * constant with its response class and the caller's listener. Only getLotteryList takes params,
 * while the personal list and startLottery send null.
 */
package net.valterio.elife.api;

import net.valterio.elife.api.response.LotteryListRESP;
import net.valterio.elife.api.response.MyLotteryListRESP;
import net.valterio.elife.api.response.StartLotteryRESP;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class LotteryApi {

    public static void getLotteryList(RequestParams params, DisposeBusinessDataListener reqCallBack) {
        RequestCenter.get(RequestCenter.HttpConstants.LOTTERY_LIST, params, LotteryListRESP.class, reqCallBack);
    }

    public static void getMyLotteryList(DisposeBusinessDataListener reqCallBack) {
        RequestCenter.get(RequestCenter.HttpConstants.MY_LOTTERY_LIST, null, MyLotteryListRESP.class, reqCallBack);
    }

    public static void startLottery(DisposeBusinessDataListener reqCallBack) {
        // Starting a lottery is a post with no parameters, and its answer is expected as a
        // StartLotteryRESP rather than a BaseRESP.
        RequestCenter.post(RequestCenter.HttpConstants.START_LOTTERY, null, StartLotteryRESP.class, reqCallBack);
    }
}
