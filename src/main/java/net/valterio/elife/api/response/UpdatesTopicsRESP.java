/*
 * Response whose resultObject holds a list of UpdatesTopic entries; the list and its wrapper are
 * null until filled, and only getters are exposed.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.UpdatesTopic;

/**
 * 更新话题
 */
public class UpdatesTopicsRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<UpdatesTopic> updatesTopics;

        public List<UpdatesTopic> getUpdatesTopics() {
            return updatesTopics;
        }
    }

}
