/*
 * Response model for a list of BlockList reached as resultObject, then blockList, then records.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.BlockList;

public class BlockListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultBlockList blockList;

        public ResultBlockList getBlockList() {
            return blockList;
        }
    }

    public class ResultBlockList implements Serializable {
        public List<BlockList> records;

        /**
         * Reads the public records field, so the field and this getter reach one list under two
         * names. Each step of the chain may be null.
         */
        public List<BlockList> getResult() {
            return records;
        }
    }
}
