/*
 * Response model for a list of UpdatesComments reached as resultObject, then updatesComments, then
 * records.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.UpdatesComments;

public class DiscoverCommentsListRESP extends BaseRESP {
    /**
     * Written as DiscoverCommentsListRESP.ResultObject, which names the same inner class as plain
     * ResultObject.
     */
    private DiscoverCommentsListRESP.ResultObject resultObject;

    public DiscoverCommentsListRESP.ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultCommentsList updatesComments;

        public ResultCommentsList getUpdatesComments() {
            return updatesComments;
        }
    }

    public class ResultCommentsList implements Serializable {
        public List<UpdatesComments> records;

        /**
         * Exposes the records field under a different name.
         */
        public List<UpdatesComments> getResult() {
            return records;
        }
    }
}
