/*
 * Response model for MemberGoldCoinRecords entries. Reaching them takes
 * getResultObject().getRecords().getRecords(), since both the holder field and the list field are
 * named records.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.MemberGoldCoinRecords;

public class MemberGoldCoinRecordsRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultMemberGoldCoinRecords records;

        public ResultMemberGoldCoinRecords getRecords() {
            return records;
        }

        public void setRecords(ResultMemberGoldCoinRecords records) {
            this.records = records;
        }
    }

    /**
     * ResultObject.records is this holder while this class's records is a List, so the two getters
     * named getRecords return different types.
     */
    public class ResultMemberGoldCoinRecords implements Serializable {
        public List<MemberGoldCoinRecords> records;

        public List<MemberGoldCoinRecords> getRecords() {
            return records;
        }
    }
}
