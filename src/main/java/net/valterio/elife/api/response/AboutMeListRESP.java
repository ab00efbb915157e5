/*
 * Response model for a list of UpdatesAboutMe nested two levels deep, reached as resultObject,
 * then aboutmes, then records. Any getter in that chain returns null when its field was never set.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.UpdatesAboutMe;

public class AboutMeListRESP extends BaseRESP {
    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private ResultAboutMeList aboutmes;

        public ResultAboutMeList getAboutmes() {
            return aboutmes;
        }
    }

    public class ResultAboutMeList implements Serializable {
        public List<UpdatesAboutMe> records;

        /**
         * Named getResult but returns the records field.
         */
        public List<UpdatesAboutMe> getResult() {
            return records;
        }
    }
}
