/*
 * Response whose resultObject carries one video id as a boxed Long, which stays null when absent
 * instead of defaulting to zero.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

/**
 * 视频 id
 */
public class VcIdRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private Long vciId;

        public Long getVciId() {
            return vciId;
        }
    }

}
