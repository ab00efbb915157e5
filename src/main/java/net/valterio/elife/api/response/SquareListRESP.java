/*
 * Response with member records two levels deep, read as
 * getResultObject().getMembers().getResult(); no field has an initializer, so each step may be
 * null.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.Member;

/**
 * 广场成员列表
 */
public class SquareListRESP extends BaseRESP {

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
         * Returns the public records field under a different name.
         */
        public List<Member> getResult() {
            return records;
        }

    }

}
