/*
 * Response model holding a Member and a token string under resultObject.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

import net.valterio.elife.bean.Member;

public class MemberRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    @Override
    public String toString() {
        // ResultObject does not override toString, so only its default class name and hash are
        // printed, or "MemberRESP{resultObject=null}" when unset. The member, the token and the
        // inherited code and message never appear.
        return "MemberRESP{" +
                "resultObject=" + resultObject +
                '}';
    }

    public class ResultObject implements Serializable {

        private Member member;
        private String token;

        public Member getMember() {
            return member;
        }

        public String getToken() {
            return token;
        }

        public void setMember(Member member) {
            this.member = member;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
