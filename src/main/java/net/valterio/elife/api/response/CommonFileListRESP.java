/*
 * Response model whose resultObject holds a List of CommonFiles directly. getCommonFiles returns
 * null, not an empty list, when the field was never filled, so callers must check before
 * iterating.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.CommonFiles;

public class CommonFileListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<CommonFiles> commonFiles;

        public List<CommonFiles> getCommonFiles() {
            return commonFiles;
        }

        public void setCommonFiles(List<CommonFiles> commonFiles) {
            this.commonFiles = commonFiles;
        }
    }
}
