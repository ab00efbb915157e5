/*
 * Response carrying a system time as an unparsed string in resultObject.systime, so callers handle
 * its format themselves.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

/**
 * 系统时间
 */
public class SystemTimeRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {

        private String systime;

        public String getSystime() {
            return systime;
        }
    }

}
