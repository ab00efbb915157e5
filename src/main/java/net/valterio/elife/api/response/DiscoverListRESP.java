/*
 * Response model for a list of Updates reached as resultObject, then updates, then records.
 * Despite the field's name, the middle holder is ResultUpdateList, not the Updates bean.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.Updates;

public class DiscoverListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultUpdateList updates;

        public ResultUpdateList getUpdates() {
            return updates;
        }
    }

    public class ResultUpdateList implements Serializable {
        public List<Updates> records;

        /**
         * Returns records, which is null whenever it was never set.
         */
        public List<Updates> getResult() {
            return records;
        }
    }
}
