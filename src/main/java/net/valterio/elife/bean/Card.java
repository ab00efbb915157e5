/*
 * Serializable card bean with an id, name, type and count; every field is a nullable wrapper or
 * String, and with getters only, values come from deserialization.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class Card implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long cId;

    private String name;

    private String type;

    private Integer cardNums;

    public Long getcId() {
        return cId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Integer getCardNums() {
        return cardNums;
    }
}
