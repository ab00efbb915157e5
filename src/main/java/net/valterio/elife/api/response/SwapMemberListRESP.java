/*
 * Response with member records two levels deep, like the square list response, but with setters at
 * both inner levels, so a caller can replace the wrapper or its record list after reading.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.Member;

/**
 * 交换成员列表
 */
public class SwapMemberListRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {

        private ResultMemberList members;

        public ResultMemberList getMembers() {
            return members;
        }

        public void setMembers(ResultMemberList members) {
            this.members = members;
        }
    }

    public class ResultMemberList implements Serializable {

        public List<Member> records;

        public List<Member> getRecords() {
            return records;
        }

        /**
         * Stores the given list reference as is; records is also public and can be set directly.
         */
        public void setRecords(List<Member> records) {
            this.records = records;
        }

    }

}
