/*
 * Response model carrying one MemberNotReadNumbers under resultObject. The inner holder has both a
 * getter and a setter for it, while getResultObject has no setter counterpart.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

import net.valterio.elife.bean.MemberNotReadNumbers;

public class NotReadNumbersRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private MemberNotReadNumbers notReadNumbers;

        public MemberNotReadNumbers getNotReadNumbers() {
            return notReadNumbers;
        }

        public void setNotReadNumbers(MemberNotReadNumbers notReadNumbers) {
            this.notReadNumbers = notReadNumbers;
        }
    }
}
