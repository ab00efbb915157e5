/*
 * Serializable bean holding one coin count, null when never set.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class GoldCoin implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer coins;

    public Integer getCoins() {
        return coins;
    }
}
