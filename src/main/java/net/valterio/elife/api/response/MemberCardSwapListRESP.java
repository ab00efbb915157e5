/*
 * Response model for MemberCardSwap entries reached as resultObject, then cardSwaps, then records.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.MemberCardSwap;

public class MemberCardSwapListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultList cardSwaps;

        public ResultList getCardSwaps() {
            return cardSwaps;
        }

        public void setCardSwaps(ResultList cardSwaps) {
            this.cardSwaps = cardSwaps;
        }
    }

    /**
     * Unlike most list holders here, its getter is getRecords, matching the field, and it has a
     * setter. records is also public, so code can set it directly as well.
     */
    public class ResultList implements Serializable {
        public List<MemberCardSwap> records;

        public List<MemberCardSwap> getRecords() {
            return records;
        }

        public void setRecords(List<MemberCardSwap> records) {
            this.records = records;
        }
    }
}
