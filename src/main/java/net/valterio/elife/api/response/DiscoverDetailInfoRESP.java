/*
 * Response model carrying a single Updates object under resultObject. DiscoverListRESP holds a
 * records list of the same bean.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

import net.valterio.elife.bean.Updates;

public class DiscoverDetailInfoRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private Updates updates;

        public Updates getUpdates() {
            return updates;
        }
    }
}
