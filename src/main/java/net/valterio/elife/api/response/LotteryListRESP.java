/*
 * Response model carrying a list of LotteryRecord and the myRanking value under resultObject.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.LotteryRecord;

public class LotteryListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<LotteryRecord> lotteryRecords;
        /**
         * A boxed Integer, so it can be null, and unboxing a null into an int throws
         * NullPointerException.
         */
        private Integer myRanking;

        public List<LotteryRecord> getLotteryRecords() {
            return lotteryRecords;
        }

        public Integer getMyRanking() {
            return myRanking;
        }
    }
}
