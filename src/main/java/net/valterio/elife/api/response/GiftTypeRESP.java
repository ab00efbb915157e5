/*
 * Response model whose resultObject holds a flat List of GiftType, with a getter and a setter. A
 * list that was never set reads as null through getGiftTypes.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.GiftType;

public class GiftTypeRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<GiftType> giftTypes;

        public List<GiftType> getGiftTypes() {
            return giftTypes;
        }

        public void setGiftTypes(List<GiftType> giftTypes) {
            this.giftTypes = giftTypes;
        }
    }
}
