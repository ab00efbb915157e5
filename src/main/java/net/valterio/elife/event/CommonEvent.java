/*
 * A mutable pair of ints, type and code, both 0 until their setters run; no constants for their
 * values are defined here.
 */
package net.valterio.elife.event;

/**
 * Tells subscribers that member data (coins, premium, profile, cards) changed.
 */
public class CommonEvent {

    private int type;

    private int code;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
