/*
 * Response with a duration in raw and formatted form, a coin count and a unit inside resultObject;
 * only coins and unit have setters, so those two can be changed after reading.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;

public class VideoRemindDurationRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {

        private Integer coins;
        private String formattedRemindDuration;
        private Long remindDuration;
        /**
         * Primitive boolean, so it reads false when never filled, unlike the boxed fields beside
         * it, which read null.
         */
        private boolean isNeverBought;
        private Integer unit;

        public Integer getCoins() {
            return coins;
        }

        public String getFormattedRemindDuration() {
            return formattedRemindDuration;
        }

        public Long getRemindDuration() {
            return remindDuration;
        }

        public Integer getUnit() {
            return unit;
        }

        public boolean isNeverBought() {
            return isNeverBought;
        }

        public void setCoins(Integer coins) {
            this.coins = coins;
        }

        public void setUnit(Integer unit) {
            this.unit = unit;
        }
    }

}
