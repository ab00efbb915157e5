/*
 * Response whose result object carries one email string; getResultObject is null when the body had
 * no result object.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

public class MemberVerifyMailRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private String email;

        public String getEmail() {
            return email;
        }
    }
}
