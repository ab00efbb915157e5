/*
 * Response model for Member entries reached as resultObject, then members, then records.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.Member;

public class DiscoverRecommendListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultMemberList members;

        public ResultMemberList getMembers() {
            return members;
        }
    }

    public class ResultMemberList implements Serializable {
        public List<Member> records;

        /**
         * Returns the same list object the field holds, so changes made through it show in this
         * model.
         */
        public List<Member> getResult() {
            return records;
        }
    }
}
