/*
 * Response model whose resultObject is a GoldCoin bean directly, with no inner holder class in
 * between.
 */
package net.valterio.elife.api.response;

import net.valterio.elife.bean.GoldCoin;

public class MyGoldCoinTotalRESP extends BaseRESP {
    private GoldCoin resultObject;

    public GoldCoin getResultObject() {
        return resultObject;
    }

    public void setResultObject(GoldCoin resultObject) {
        this.resultObject = resultObject;
    }
}
