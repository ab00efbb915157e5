/*
 * Response whose result object carries one Integer number, which stays null rather than 0 when the
 * body has no value.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

public class StartLotteryRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private Integer number;

        public Integer getNumber() {
            return number;
        }
    }
}
