/*
 * Response model for MemberLikesMatch entries reached as resultObject, then members, then records.
 * SwapApi.fetchLikes names this class as its response type.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.MemberLikesMatch;

public class LikesRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultLikeList members;

        public ResultLikeList getMembers() {
            return members;
        }
    }

    public class ResultLikeList implements Serializable {
        public List<MemberLikesMatch> records;

        /**
         * Hands back records under a different name.
         */
        public List<MemberLikesMatch> getResult() {
            return records;
        }
    }
}
