/*
 * Response whose resultObject wraps a list of SexualOrientation entries; both levels expose
 * getters only, and either may be null if never filled.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.SexualOrientation;

/**
 * 性取向
 */
public class SexualOrientationRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<SexualOrientation> sexualOrientations;

        public List<SexualOrientation> getSexualOrientations() {
            return sexualOrientations;
        }
    }

}
