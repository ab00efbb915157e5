/*
 * Response model carrying the myLotteryRecords list and the remainingLotteryTimes value under
 * resultObject.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.LotteryRecord;

public class MyLotteryListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<LotteryRecord> myLotteryRecords;
        /**
         * A boxed Integer that stays null when unset, and unboxing it to an int then throws
         * NullPointerException.
         */
        private Integer remainingLotteryTimes;

        public List<LotteryRecord> getMyLotteryRecords() {
            return myLotteryRecords;
        }

        public Integer getRemainingLotteryTimes() {
            return remainingLotteryTimes;
        }
    }
}
