/*
 * Common base for the response models here, each of which inherits resultCode and returnMsg
 * alongside its own payload. resultCode is a primitive int, so it reads 0 when never set.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

public class BaseRESP implements Serializable {
    private int resultCode;
    private String returnMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}
