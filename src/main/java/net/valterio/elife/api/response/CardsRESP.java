/*
 * Response whose result object carries a list of Card beans; either level is null when the body
 * left it out.
 */
package net.valterio.elife.api.response;

import java.io.Serializable;
import java.util.List;

import net.valterio.elife.bean.Card;

public class CardsRESP extends BaseRESP {

    private ResultObject resultObject;

    public ResultObject getResultObject() {
        return resultObject;
    }

    public class ResultObject implements Serializable {
        private List<Card> cards;

        public List<Card> getCards() {
            return cards;
        }
    }
}
