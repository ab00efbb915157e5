/*
 * Response model for a list of FollowList reached as resultObject, then follows, then records. The
 * ResultObject setter swaps in a whole ResultFollowList, while records itself is a public field
 * that has only a getter.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.FollowList;

public class FollowRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultFollowList follows;

        public ResultFollowList getFollows() {
            return follows;
        }

        public void setFollows(ResultFollowList follows) {
            this.follows = follows;
        }
    }

    public class ResultFollowList implements Serializable {
        public List<FollowList> records;

        public List<FollowList> getResult() {
            return records;
        }
    }
}
