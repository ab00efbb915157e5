/*
 * Response model carrying one MemberVerify under resultObject, on top of BaseRESP's code and
 * message. The holder's setter replaces that object outright.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

import net.valterio.elife.bean.MemberVerify;

public class MemberVerifyInfoRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private MemberVerify memberVerify;

        public MemberVerify getMemberVerify() {
            return memberVerify;
        }

        public void setMemberVerify(MemberVerify memberVerify) {
            this.memberVerify = memberVerify;
        }
    }
}
