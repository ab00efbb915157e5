/*
 * Response model for MemberGiftLog entries reached as resultObject, then giftList, then records.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.MemberGiftLog;

public class GiftsListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultGiftList giftList;

        public ResultGiftList getGiftList() {
            return giftList;
        }
    }

    public class ResultGiftList implements Serializable {
        public List<MemberGiftLog> records;

        /**
         * Returns the public records field, so the field and this getter reach the same list.
         */
        public List<MemberGiftLog> getResult() {
            return records;
        }
    }
}
