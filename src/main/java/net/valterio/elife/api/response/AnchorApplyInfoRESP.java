/*
 * Response model that carries one MemberAnchor under resultObject, on top of the result code and
 * message inherited from BaseRESP. The inner holder also has a setter that replaces that object.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

import net.valterio.elife.bean.MemberAnchor;

public class AnchorApplyInfoRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private MemberAnchor memberAnchor;

        public MemberAnchor getMemberAnchor() {
            return memberAnchor;
        }

        public void setMemberAnchor(MemberAnchor memberAnchor) {
            this.memberAnchor = memberAnchor;
        }
    }
}
